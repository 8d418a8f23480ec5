/*
 * Tracks a building's passive gem generation locally between server updates. Gson fills the gem,
 * progress, duration and limit fields, with progress and duration in seconds. The first sync
 * converts those two values to milliseconds. Every read of gems, duration or progress runs sync,
 * which adds whole gems for the elapsed time, keeps the remainder as progress and caps the count
 * at the limit. getFullTime works from these synced values, and each subclass decides isBuilt.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

abstract class BuildingStatus {
    @SerializedName("passive_gems")
    private var _passiveGems: Int = 0

    var passiveGems: Int
        get() {
            sync()
            return _passiveGems
        }
        set(value) {
            _passiveGems = value
            timeStamp = System.currentTimeMillis()
        }

    private var timeStamp: Long = System.currentTimeMillis()

    @SerializedName("passive_gems_generation_progress")
    private var passiveGemsGenerationProgress: Long = 0

    @SerializedName("passive_gems_limit")
    var passiveGemsLimit: Int = 0

    @SerializedName("passive_gems_generation_duration")
    private var passiveGemsGenerationDuration: Long = 1

    private var hasInitialized = false

    /**
     * Returns the milliseconds left until the limit is reached. For example, with a limit of 5, 2
     * gems, a 60000 ms duration and 10000 ms of progress, it returns 2 * 60000 + 50000 = 170000.
     */
    fun getFullTime(): Long {
        if (!isBuilt) {
            return Long.MAX_VALUE
        }
        if (passiveGems == passiveGemsLimit) {
            return 0
        }

        return (passiveGemsLimit - passiveGems - 1) * durationMs + (durationMs - progressMs)
    }

    val durationMs: Long
        get() {
            sync()
            return passiveGemsGenerationDuration
        }

    /**
     * @return the ms
     */
    val progressMs: Long
        get() {
            sync()
            return passiveGemsGenerationProgress
        }

    /**
     * Runs once, on the first sync, because the guard keeps it from running again; without the
     * guard, every sync would multiply the values again. A zero duration becomes 86400000 ms so
     * the division in sync never divides by zero.
     */
    private fun initialize() {
        passiveGemsGenerationDuration *= 1000
        passiveGemsGenerationProgress *= 1000
        hasInitialized = true

        if (passiveGemsGenerationDuration == 0L) {
            passiveGemsGenerationDuration = 86400000
        }
    }

    abstract val isBuilt: Boolean

    // Adds the gems generated since the last sync, capped at the limit.
    private fun sync() {
        if (!hasInitialized) {
            initialize()
        }
        val currentTime = System.currentTimeMillis()
        // A gap under 10 ms changes nothing and keeps the old timestamp, so that time still counts
        // at the next sync.
        if (currentTime - timeStamp < 10) return

        val progress = passiveGemsGenerationProgress
        val generationDuration = passiveGemsGenerationDuration
        // For example, 30000 ms of progress plus 100000 ms elapsed with a 60000 ms duration adds 2
        // gems and leaves 10000 ms of progress.
        _passiveGems += ((progress + (currentTime - timeStamp)) / generationDuration).toInt()
        passiveGemsGenerationProgress =
            (progress + (currentTime - timeStamp)) % generationDuration

        // Reaching or passing the limit clamps the gem count and clears progress, so generation
        // stops while the building is full.
        if (_passiveGems >= passiveGemsLimit) {
            _passiveGems = passiveGemsLimit
            passiveGemsGenerationProgress = 0
        }

        timeStamp = currentTime
    }
}
