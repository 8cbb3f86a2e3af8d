package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Returns whether the active network can carry traffic over a known transport.
 */
fun Context.isConnected(): Boolean {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetwork and getNetworkCapabilities exist only from API 23; older devices use the
    // deprecated NetworkInfo.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // if the api's ver is >= 23
        // With no active network or no capabilities for it, the device counts as offline.
        val network = connectivityManager.activeNetwork ?: return false

        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only Wi-Fi, cellular, Bluetooth, Ethernet and VPN transports count; any other transport
        // reports offline.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
            else -> false
        }
    } else {
        // if api ver lowerthan 23, below code is taking care of it
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }
}
