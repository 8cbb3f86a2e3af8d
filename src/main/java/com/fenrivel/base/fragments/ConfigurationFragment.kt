package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.device.SystemUiHelper
import app.util.SentryEventStore
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.binding.ConfigurationBinding

class ConfigurationFragment : Fragment() {
    private lateinit var binding: ConfigurationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConfigurationBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = "Configurations"

        SystemUiHelper(requireContext()).applyUiFlags()

        // Rows start from the stored values; apply writes them back only from this displayed text.
        binding.tvURL.text = SentryEventStore.targetUrl
        binding.tvAPI.text = SentryEventStore.apiUrl
        binding.tvSocket.text = SentryEventStore.socketUrl
        binding.tvIDFA.text = SentryEventStore.advertId

        // Edited values come back through the saved state of the current back stack entry
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("URL")?.observe(viewLifecycleOwner) { newText ->
            binding.tvURL.text = newText
        }
        binding.trURL.setOnClickListener {
            val action = EditFieldFragmentDirections.actionEditField("URL", SentryEventStore.targetUrl)
            findNavController().navigate(action)
        }

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("API")?.observe(viewLifecycleOwner) { newText ->
            binding.tvAPI.text = newText
        }
        binding.trAPI.setOnClickListener {
            val action = EditFieldFragmentDirections.actionEditField("API", SentryEventStore.apiUrl)
            findNavController().navigate(action)
        }

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("Socket")
            ?.observe(viewLifecycleOwner) { newText ->
                binding.tvSocket.text = newText
            }
        binding.trSocket.setOnClickListener {
            val action = EditFieldFragmentDirections.actionEditField("Socket", SentryEventStore.socketUrl)
            findNavController().navigate(action)
        }

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("IDFA")
            ?.observe(viewLifecycleOwner) { newText ->
                binding.tvIDFA.text = newText
            }
        binding.trIDFA.setOnClickListener {
            val action = EditFieldFragmentDirections.actionEditField("IDFA", SentryEventStore.advertId)
            findNavController().navigate(action)
        }

        binding.trCrash.setOnClickListener {
            // Deliberately uncaught so a crash reaches the crash reporter.
            throw RuntimeException("This is a test crash")
        }

        binding.trAdsTest.setOnClickListener {

        }

        // Apply stores whatever the rows show, including edits returned from the edit screen, so
        // values not yet applied are lost if the screen is left.
        binding.trApply.setOnClickListener {
            SentryEventStore.targetUrl = binding.tvURL.text.toString()
            SentryEventStore.setApiUrlValue(binding.tvAPI.text.toString())
            SentryEventStore.socketUrl = binding.tvSocket.text.toString()
            SentryEventStore.advertId = binding.tvIDFA.text.toString()

            Toast.makeText(
                requireContext(),
                "Successfully applied data. Please reload!",
                Toast.LENGTH_LONG
            ).show()
        }

        // Clearing the top and starting a new task relaunches InitialActivity so the stored URL,
        // API, socket and IDFA are read again.
        binding.trReload.setOnClickListener {
            val intent = Intent(requireContext(), InitialActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            requireActivity().finish()
        }

        return binding.root
    }
}
