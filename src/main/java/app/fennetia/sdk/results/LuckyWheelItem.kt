/*
 * Represents one lucky-wheel slot as a positional list and reads its type, amount and color from
 * fixed indexes, falling back to defaults for missing or bad entries.
 */
package app.fennetia.sdk.results

import android.graphics.Color

// Index 0 holds the type code, 1 the amount, 2 the color string.
class LuckyWheelItem() : ArrayList<Any>() {
    constructor(gift: Double, rate: Double, color: String) : this() {
        add(gift)
        add(rate)
        add(color)
    }

    /**
     * Codes are compared as Doubles, so an Integer 1 would not match; any other value, including a
     * missing entry, yields GEMS.
     */
    val type get() = when (getOrNull(0)) {
        1.0 -> LuckyWheelItemType.DOLLARS
        10.0 -> LuckyWheelItemType.GIFT_GEMS_BACK
        else -> LuckyWheelItemType.GEMS
    }

    val color: Int get() {
        // A missing, non-string or unparseable color falls back to white instead of throwing.
        val color = getOrNull(2) as? String ?: return Color.WHITE
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Color.WHITE
        }
    }

    val amount: Double get() {
        // A list without an amount entry reports 0.0.
        return if (size > 1) {
            get(1) as Double
        } else 0.0
    }

    override fun removeAt(index: Int): Any {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
