/*
 * Builds the navigation action that opens the field editor, packing the label and placeholder into
 * a Bundle under the keys that EditFieldFragmentArgs.fromBundle reads.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alliedbloom.dagesh.R

class EditFieldFragmentDirections private constructor() {
    private data class ActionEditField(
        val editLabel: String,
        val valuePlaceholder: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.actionEditField

        override fun getArguments(): Bundle = Bundle().apply {
            putString("editLabel", this@ActionEditField.editLabel)
            // Written even when null, so the key is still present and fromBundle does not throw
            // for a missing placeholder.
            putString("valuePlaceholder", this@ActionEditField.valuePlaceholder)
        }
    }

    companion object {
        fun actionEditField(editLabel: String, valuePlaceholder: String?): NavDirections =
            ActionEditField(editLabel, valuePlaceholder)
    }
}
