package app.config

import com.google.gson.annotations.SerializedName

/**
 * Data class for aspect ratio.
 *
 * @property lockOrientation Flag to lock orientation.
 * @property landscape Flag for landscape orientation.
 */
data class AspectRatio(
    @SerializedName("lockOrientation")
    private val lockOrientation: String? = null,

    @SerializedName("landscape")
    private val landscape: String? = null
)
