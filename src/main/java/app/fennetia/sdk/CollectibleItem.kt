/*
 * Holds a drawable resource id, a target point and a vector flag.
 */
package app.fennetia.sdk

import androidx.annotation.DrawableRes

data class CollectibleItem(
    @DrawableRes val imgRes: Int,
    val targetX: Float = 0f,
    val targetY: Float = 0f,
    val isVector: Boolean,
)
