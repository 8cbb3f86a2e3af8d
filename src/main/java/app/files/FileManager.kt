package app.files

import android.content.Context
import android.util.Base64
import com.fenrivel.base.callbacks.CompletionCallback
import java.io.File
import java.io.InputStream

/**
 * The app's files: the web content, its environment file and voice recordings.
 */
class FileManager(private val context: Context) {

    /** The file's bytes in Base64, as the voice panels send a recording to the page. */
    fun encodeFileToBase64(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.DEFAULT)

    /**
     * Answers false when nothing was deleted, e.g. when the file is missing.
     */
    fun deleteVoiceRecording(path: String) = File(path).delete()

    /** The environment template the web content ships with. */
    val environmentFilepath: String
        get() = getWwwPath() + "/environment.template.json"

    /** The environment JSON the web page reads, written from the template. */
    val envJsonPath: String
        get() = getWwwPath() + "/environment.json"

    /** The folder the local web server serves: the unzipped web content. */
    fun getWwwPath(): String = context.getDir("www", Context.MODE_PRIVATE).path

    /** The zip files at the top of the app's assets. */
    fun listZipAssets(): MutableList<String> =
        (context.assets.list("") ?: emptyArray()).filter { it.endsWith(".zip") }.toMutableList()

    /**
     * The caller closes the stream.
     */
    fun openAsset(name: String): InputStream = context.assets.open(name)

    fun deleteRecursively(file: File, callback: CompletionCallback) {
        // The callback runs whether or not every file was removed.
        file.deleteRecursively()
        callback.onCompleted()
    }
}
