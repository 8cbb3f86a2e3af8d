package app.template

import com.fenrivel.base.callback.ResultCallback
import java.io.File

/**
 * Fills {{NAME}} placeholders in template files and writes the results.
 */
class TemplateProcessor {

    /** The template file's text with each {{key}} replaced by its value from params. */
    fun placeholders(path: String, params: Map<String, String>): String {
        var text = File(path).readText()
        for ((key, value) in params) {
            // Replaced in the order of params; a placeholder with no key in params stays in the
            // text.
            text = text.replace("{{$key}}", value)
        }
        return text
    }

    /** Writes content to path; the callback gets true when the write failed. */
    fun writeFile(content: String, path: String, callback: ResultCallback) {
        val failed = try {
            File(path).writeText(content)
            false
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
        // Runs on the calling thread, after the write has finished or failed.
        callback.onResult(failed)
    }
}
