package app.files

import android.content.Context

/**
 * The app's files: the web content, its environment file and voice recordings.
 */
class FileManager(private val context: Context)
