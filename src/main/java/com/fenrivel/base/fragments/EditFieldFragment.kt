/*
 * Shows one text field for editing a named value passed in through navigation arguments, prefilled
 * with the passed placeholder. Three shortcut labels replace the text with a string resource
 * chosen by an environment prefix and the uppercased label. Every change to the field is written
 * into the saved state of the previous back stack entry, keyed by the label, so the screen that
 * navigated here can read the edited value after returning.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.device.SystemUiHelper
import com.alliedbloom.dagesh.R
import com.fenrivel.base.binding.EditFieldBinding
import java.util.Locale

class EditFieldFragment : Fragment() {
    private val args: EditFieldFragmentArgs by navArgs()
    private lateinit var binding: EditFieldBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditFieldBinding.inflate(
            inflater,
            container, false
        )
        (activity as AppCompatActivity).supportActionBar?.let {
            it.title = "Edit ${args.editLabel}"
        }
        SystemUiHelper(requireContext()).applyUiFlags()
        // Uppercased once, so a label of "Host" makes the shortcuts look up names such as
        // "LOAD_HOST", "STAGING_HOST" and "PRODUCTION_HOST".
        val fieldLabel = args.editLabel.uppercase(Locale.getDefault())

        binding.tlEditFieldLabel.apply {
            hint = args.editLabel
        }

        // The placeholder is set before the watcher is attached below, so it is not written back
        // to the previous screen until the user or a shortcut changes the text.
        binding.teEditFieldValue.setText(args.valuePlaceholder)
        updateVisibility(binding.tvConfigurationLocalHost, args.editLabel)
        updateVisibility(binding.tvConfigurationStaging, args.editLabel)
        updateVisibility(binding.tvConfigurationProduction, args.editLabel)

        binding.tvConfigurationLocalHost.setOnClickListener {
            // setText fires the watcher, so a shortcut tap also publishes the new value to the
            // previous screen.
            binding.teEditFieldValue.setText(resolveString("LOAD_$fieldLabel"))
        }

        binding.tvConfigurationStaging.setOnClickListener {
            binding.teEditFieldValue.setText(
                resolveString(
                    "STAGING_$fieldLabel"
                )
            )
        }

        binding.tvConfigurationProduction.setOnClickListener {
            binding.teEditFieldValue.setText(
                resolveString(
                    "PRODUCTION_$fieldLabel"
                )
            )
        }

        binding.teEditFieldValue.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // With no previous entry the chain yields null and nothing is stored.
                findNavController().previousBackStackEntry?.savedStateHandle?.set(
                    args.editLabel,
                    s.toString()
                )
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }
        })


        return binding.root
    }

    // The environment shortcuts are hidden while editing the IDFA field
    private fun updateVisibility(view: TextView, editLabel: String) {
        // The match is exact and case-sensitive, so a label of "idfa" keeps the shortcuts visible.
        view.visibility =
            if (editLabel == "IDFA") View.GONE else View.VISIBLE
    }

    private fun resolveString(identifier: String): String {

        // getIdentifier returns 0 when no string has that name, and getString then throws
        // Resources.NotFoundException.
        val resId: Int = resources.getIdentifier(identifier, "string", requireActivity().packageName)
        return getString(resId)
    }
}
