package app.config

import app.files.FileManager
import app.template.TemplateProcessor
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.FileReader

class EnvironmentConfigLoader {

    /**
     * Fills the JSON parameters from a template.
     */
    private fun buildFromTemplate(fileManager: FileManager, apiUrl: String, socketUrl: String, sentryEnvironment: String):String {
        val processor = TemplateProcessor()
        val params = HashMap<String, String>()
        params["API_URL"] = apiUrl
        params["SOCKET_URL"] = socketUrl
        params["SENTRY_ENVIRONMENT"] = sentryEnvironment
        return processor.placeholders(fileManager.environmentFilepath, params)
    }

    /**
     * Load the environment JSON data.
     * @param fileManager FileManager to load the file from.
     * @param apiUrl API URL to be placed inside the environment.
     * @return The environment JSON data.
     */
    fun loadEnvironmentJson(fileManager: FileManager, apiUrl: String, socketUrl: String, sentryEnvironment: String): String {
        val templatePath = fileManager.environmentFilepath
        val gson = Gson()
        return try {
            // A missing or unparsable file falls back to filling placeholders in the same file. An
            // empty file gives null here, which fails below and is caught the same way.
            val environment = BufferedReader(FileReader(templatePath)).use { gson.fromJson(it, EnvironmentModel::class.java) }
            val sentryConfig = environment.sentryConfig
            // The environment is only set when the file already has a sentryConfig block; none is
            // created.
            if (sentryConfig != null) {
                sentryConfig.environment = sentryEnvironment
            }
            environment.apiUrl = apiUrl
            environment.socketServer = socketUrl
            // apiUrl is joined with no separator, so "x/" gives "x/config" and "x" gives
            // "xconfig".
            environment.configUrl = "${apiUrl}config"
            environment.sentryConfig = sentryConfig
            gson.toJson(environment)
        } catch (e: Exception) {
            buildFromTemplate(fileManager, apiUrl, socketUrl, sentryEnvironment)
        }
    }
}
