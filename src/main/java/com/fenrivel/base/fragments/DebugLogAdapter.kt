package com.fenrivel.base.fragments

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alliedbloom.dagesh.R
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Shows log lines and filters them by substring. logs always holds the full set, while
 * filteredLogs holds the subset currently shown.
 */
class DebugLogAdapter(private val logs: List<String>) :
    RecyclerView.Adapter<DebugLogAdapter.LogViewHolder>(), Filterable {
    var filteredLogs = logs

    inner class LogViewHolder(logView: View) : RecyclerView.ViewHolder(logView) {
        private val textView = logView.findViewById<TextView>(R.id.tvLog)
        fun bindLog(log: String) {
            val tags = mutableListOf<String>()
            // Captures each bracketed group non-greedily, so "[A][B] text [C]" yields A, B and C.
            // The first two are coloured as the leading tags and the third is appended after them.
            // Exception lines have no third group; their message follows the "]: " instead.
            val pattern = Pattern.compile("\\[(.*?)]")
            val matcher = pattern.matcher(log)

            while (matcher.find()) {
                tags.add(matcher.group(1))
            }
            // A line without the two leading tags, such as the second line of a multi-line
            // message, is shown as it is.
            if (tags.size < 2) return textView.setText(log)
            // The two-argument Html.fromHtml with a mode flag exists from API 24 (N) onwards.
            // Older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                textView.setText(
                    Html.fromHtml(
                        "[<b><font color=#f4a31d>${tags[0]}</font></b>][<b><font color=#3ca05c>${tags[1]}</font></b>]${tags.getOrElse(2) { log.substringAfter("]: ") }}",
                        Html.FROM_HTML_MODE_LEGACY
                    ), TextView.BufferType.SPANNABLE
                )
            else {
                textView.setText(
                    Html.fromHtml(
                        "[<b><font color=#f4a31d>${tags[0]}</font></b>][<b><font color=#3ca05c>${tags[1]}</font></b>]${tags.getOrElse(2) { log.substringAfter("]: ") }}"
                    ), TextView.BufferType.SPANNABLE
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.debug_log_item, parent, false)
        return LogViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        holder.bindLog(filteredLogs[position])
    }

    override fun getItemCount(): Int {
        return filteredLogs.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty constraint restores the full list. Otherwise matching is a
                // case-sensitive substring test. This runs on a worker thread, so the shown list
                // is only replaced in publishResults.
                val filtered = if (constraint.toString().isEmpty()) {
                    logs
                } else {
                    logs.filter {
                        it.contains(constraint)
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Null results are replaced with an empty list, so the adapter then shows no rows.
                filteredLogs =
                    if (results.values == null) arrayListOf() else results.values as ArrayList<String>
                notifyDataSetChanged()
            }
        }
    }
}
