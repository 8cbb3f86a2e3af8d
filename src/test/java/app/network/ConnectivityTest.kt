package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Each call builds a fresh capabilities object holding only this transport and sets it on the
     * active network, so it replaces whatever an earlier call set.
     */
    private fun withTransport(transport: Int) {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun knownTransportsCountAsConnected() {
        withTransport(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(context.isConnected())
        withTransport(NetworkCapabilities.TRANSPORT_VPN)
        assertTrue(context.isConnected())
    }

    @Test
    fun otherTransportOrNoNetworkIsOffline() {
        // A transport the check does not accept must read as offline even though a network is
        // active.
        withTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
        assertFalse(context.isConnected())
        // With no active network at all the result must also be offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(context.isConnected())
    }
}
