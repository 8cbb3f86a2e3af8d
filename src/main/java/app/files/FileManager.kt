package app.files

import android.content.Context
import android.util.Base64
import java.io.File

/**
 * The app's files: the web content, its environment file and voice recordings.
 */
class FileManager(private val context: Context) {

    /** The file's bytes in Base64, as the voice panels send a recording to the page. */
    fun encodeFileToBase64(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.DEFAULT)

    fun deleteVoiceRecording(path: String) = File(path).delete()
}
