/*
 * Rebuilds the edit screen's two arguments from a navigation Bundle and throws
 * IllegalArgumentException when either key is absent. Only the placeholder may hold null.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class EditFieldFragmentArgs(
    val editLabel: String,
    val valuePlaceholder: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditFieldFragmentArgs {
            bundle.setClassLoader(EditFieldFragmentArgs::class.java.classLoader)
            val __editLabel : String?
            if (bundle.containsKey("editLabel")) {
                __editLabel = bundle.getString("editLabel")
                // A key that is present but mapped to null is rejected, because editLabel is
                // non-null.
                if (__editLabel == null) {
                    throw IllegalArgumentException("Argument \"editLabel\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"editLabel\" is missing and does not have an android:defaultValue")
            }
            val __valuePlaceholder : String?
            if (bundle.containsKey("valuePlaceholder")) {
                // Unlike editLabel, a present key mapped to null is accepted here and yields a
                // null placeholder rather than an exception.
                __valuePlaceholder = bundle.getString("valuePlaceholder")
            } else {
                throw IllegalArgumentException("Required argument \"valuePlaceholder\" is missing and does not have an android:defaultValue")
            }
            return EditFieldFragmentArgs(__editLabel, __valuePlaceholder)
        }
    }
}
