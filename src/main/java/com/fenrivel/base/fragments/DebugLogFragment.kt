package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.SystemUiHelper
import app.log.DebugLog
import com.alliedbloom.dagesh.R
import com.fenrivel.base.binding.DebugViewBinding

class DebugLogFragment : Fragment() {
    private lateinit var logsAdapter: DebugLogAdapter
    private lateinit var binding: DebugViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.debug_view_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DebugViewBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = "Debug Logs"
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_configuration -> {
                // Opens the configuration screen, where stored endpoints and IDFA can be edited.
                findNavController().navigate(R.id.actionShowConfigurations)
            }
            R.id.action_share -> {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // Same file the list below is loaded from, so the shared text matches what is
                    // shown.
                    val logPath = "${requireActivity().filesDir.path}/log.txt"
                    val lineList = DebugLog.readLogLines(this@DebugLogFragment, logPath)
                    // One log line per text line, as in the file.
                    val text = lineList.joinToString("\n")
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Debug log")
                    putExtra(Intent.EXTRA_TEXT, text)
                }

                val shareIntent = Intent.createChooser(sendIntent, "Share via")
                startActivity(shareIntent)
            }
            R.id.action_search -> {
                // The listener is attached only when the search item is selected, so typing
                // filters only after that tap.
                val searchView = item.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        logsAdapter.filter.filter(query)
                        // Returning false lets SearchView keep its default handling, such as
                        // hiding the keyboard on submit.
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        logsAdapter.filter.filter(newText)
                        return false
                    }
                })
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        // Handled items report true so the activity does not process them again.
        return true
    }

    override fun onResume() {
        super.onResume()

        // Applied on every resume, because returning from the share chooser can reset the system
        // UI flags.
        SystemUiHelper(requireContext()).applyUiFlags()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val logPath = "${requireActivity().filesDir.path}/log.txt"
        // The log is read once when the view is created; lines written later appear only when the
        // view is built again.
        logsAdapter = DebugLogAdapter(DebugLog.readLogLines(this, logPath))
        binding.rvLogs.adapter = logsAdapter
        binding.rvLogs.layoutManager = LinearLayoutManager(requireContext())
        binding.rvLogs.addItemDecoration(DividerItemDecoration(binding.rvLogs.context, DividerItemDecoration.VERTICAL))
    }
}
