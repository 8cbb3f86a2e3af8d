/*
 * Starts the Google Mobile Ads SDK through a companion initialize call, which hands the SDK only
 * the given context.
 */
package com.fenrivel.base.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds

class Ads {
    companion object {

        /**
         * Singleton instance of Ads
         */

        private val instance by lazy { InstanceHolder.instance }

        /**
         * Instance holder
         */

        private object InstanceHolder {
            val instance = Ads()
        }

        /**
         * Initialise Admob.
         */
        fun initialize(context: Context, activity: Activity?) {
            // The SDK starts asynchronously, and this call returns before it finishes.
            MobileAds.initialize(context)
        }
    }

}
