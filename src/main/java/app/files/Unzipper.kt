package app.files

import android.os.Handler
import android.os.Looper
import com.fenrivel.base.callbacks.BooleanCallback
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Unzips a zip (the stream, or the file at zipPath when no stream is given) into a folder on a
 * background thread, then reports on the main thread: onResult(true) when it failed, false when
 * every entry is in.
 */
class Unzipper(zipPath: String?, stream: InputStream?, location: String, callback: BooleanCallback) {

    init {
        Thread {
            val failed = try {
                // The given stream wins; zipPath must be non-null only when stream is null.
                unzip(stream ?: FileInputStream(zipPath!!), File(location))
                false
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
            // The callback always runs on the main thread, after success or after any exception.
            Handler(Looper.getMainLooper()).post { callback.onResult(failed) }
        }.start()
    }

    private fun unzip(stream: InputStream, folder: File) {
        ZipInputStream(stream).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(folder, entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // Entries may come without their directory entries, so parent folders are made
                    // here.
                    target.parentFile?.mkdirs()
                    // copyTo reads only the current entry; use closes the file, not the zip
                    // stream.
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
