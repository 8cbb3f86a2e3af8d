package app.util

/**
 * Compares dotted version names ("1.0.0.22") part by part as numbers.
 */
object BundleVersionCompare {

    /**
     * True only when remote is newer than local. A missing part counts as 0, and so does a part
     * that is not a number (an empty remote version never asks for an update).
     */
    @JvmStatic
    fun shouldUpdate(remote: String, local: String): Boolean {
        val remoteParts = remote.split(".")
        val localParts = local.split(".")
        for (i in 0 until maxOf(remoteParts.size, localParts.size)) {
            val remotePart = remoteParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val localPart = localParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (remotePart != localPart) {
                // The first differing part decides.
                return remotePart > localPart
            }
        }
        return false
    }
}
