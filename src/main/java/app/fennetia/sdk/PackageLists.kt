/*
 * Sorts app package names into fixed groups and answers membership questions by exact string
 * match. Each per-game getter builds a new list on every call. The matching is-in check scans that
 * list, and the Jp check first keeps only the entries that contain "jp". isPartnerAppPackage ORs
 * several single-name checks together. The two arrays and the start-time list are returned as the
 * stored instances themselves, so every caller shares them.
 */
package app.fennetia.sdk

internal class PackageLists {
    companion object {
        /**
         * Holds the same five names, in the same order, as packageNames, but as a separate array
         * instance.
         */
        private val defaultPackages = arrayOf(
            "com.clubroomchat.android",
            "com.mixerbox.news",
            "com.mixerbox.browser",
            "com.mixerbox.android.news_us",
            "com.move.point",
        )

        private val packageNames = arrayOf(
            "com.clubroomchat.android",
            "com.mixerbox.news",
            "com.mixerbox.browser",
            "com.mixerbox.android.news_us",
            "com.move.point"
        )

        /**
         * Seven entries in a fixed order, returned unchanged by getStartTimeNames.
         */
        private val startTimeNames = listOf(
            "StartTimeGameCenter",
            "StartTimeSolitaire",
            "StartTimeQuiz",
            "StartTimeDart",
            "StartTimeMatch3",
            "",
            "StartTimeBlackjack"
        )

        /**
         * Matches one exact name that belongs to none of the lists below.
         */
        fun isPokerPackage(packageName: String): Boolean {
            return packageName == "rewards.money.poker.game.us"
        }

        fun isQuizPackage(packageName: String): Boolean {
            return getQuizPackages().contains(packageName)
        }

        /**
         * The "jp" test is a substring match, so "app.free.gift.quiz.jp.debug" passes.
         * isQuizPackage accepts "app.free.lucky.quiz.us" but this check rejects it.
         */
        fun isQuizJpPackage(packageName: String): Boolean {
            return getQuizPackages()
                .filter { it.contains("jp") }
                .contains(packageName)
        }

        /**
         * Two names outside the list are also accepted here, so "rewards.money.solitaire.game.jp"
         * passes this check but fails isSolitaireJpPackage.
         */
        fun isSolitairePackage(packageName: String): Boolean {
            return isInSolitaireList(packageName) ||
                    packageName == "rewards.money.solitaire.game.us" ||
                    packageName == "rewards.money.solitaire.game.jp"
        }

        fun isTomodokoPackage(packageName: String): Boolean {
            return packageName == "com.mixerbox.tomodoko"
        }

        /**
         * Accepts eight names, because the news check covers two. The weather and coin names are
         * not included.
         */
        fun isPartnerAppPackage(packageName: String): Boolean {
            return isBrowserPackage(packageName)
                    || isNewsPackage(packageName)
                    || isMovePointPackage(packageName)
                    || isClockPackage(packageName)
                    || isCalculatorPackage(packageName)
                    || isPhotoPackage(packageName)
                    || isTomodokoPackage(packageName)
        }

        /**
         * Stands alone and is not part of the partner check.
         */
        fun isWeatherPackage(packageName: String): Boolean {
            return packageName == "weather.forecast.radar.alert"
        }

        /**
         * This partner name is the only one that does not start with the prefix checked by
         * isMixerBoxPackage.
         */
        fun isMovePointPackage(packageName: String): Boolean {
            return packageName == "com.move.point"
        }

        /**
         * Returns the stored array and not a copy, so a write by one caller changes what every
         * later caller sees.
         */
        internal fun getPackageNames(): Array<String> {
            return packageNames
        }

        internal fun getDefaultPackages(): Array<String> {
            return defaultPackages
        }

        /**
         * Eight entries; "rewards.money.blackjack.game.us" is the only one without "jp".
         */
        fun getBlackjackPackages(): List<String> {
            return listOf(
                "rewards.money.blackjack.game.jp",
                "free.blackjack.poker.game.jp",
                "rewards.money.blackjack.game.us",
                "free.blackjack.card.games.jp",
                "free.blackjack.card.games.lite.jp",
                "free.blackjack.poker.game.jp.debug",
                "free.blackjack.card.games.jp.debug",
                "free.blackjack.card.games.lite.jp.debug"
            )
        }

        /**
         * "free.online.bowling.game.jp.debug" appears twice. contains and the jp filter are
         * unaffected, but the list's size counts both.
         */
        fun getBowlingPackages(): List<String> {
            return listOf(
                "rewards.money.bowling.game.jp",
                "rewards.money.bowling.game.jp.debug",
                "free.online.bowling.game.jp",
                "free.online.bowling.game.jp.debug",
                "rewards.money.bowling.game.us",
                "free.bowling.game.jp",
                "free.bowling.game.lite.jp",
                "free.online.bowling.game.jp.debug",
                "free.bowling.game.jp.debug",
                "free.bowling.game.lite.jp.debug"
            )
        }

        /**
         * Eight entries; only "rewards.money.darts.game.us" lacks "jp".
         */
        fun getDartsPackages(): List<String> {
            return listOf(
                "rewards.money.darts.game.jp",
                "free.darts.game.jp",
                "rewards.money.darts.game.us",
                "free.darts.casual.game.jp",
                "free.darts.casual.game.lite.jp",
                "free.darts.game.jp.debug",
                "free.darts.casual.game.jp.debug",
                "free.darts.casual.game.lite.jp.debug"
            )
        }

        /**
         * isCoinGamePackage compares against the same literal directly instead of using this list.
         */
        fun getCoinPackages(): List<String> {
            return listOf(
                "spin.coin.game"
            )
        }

        /**
         * All seven entries contain "jp", so isMatch3JpPackage and isInMatch3List always give the
         * same answer.
         */
        fun getMatch3Packages(): List<String> {
            return listOf(
                "rewards.money.match3.game.jp",
                "match3game.casual.puzzle.jp",
                "app.free.match3.game.jp",
                "app.free.match3.game.standard.jp",
                "app.free.match3.game.lite.jp",
                "app.free.match3.game.jp.debug",
                "app.free.match3.game.lite.jp.debug"
            )
        }

        /**
         * Nine entries; "app.free.lucky.quiz.us" is the only one without "jp".
         */
        fun getQuizPackages(): List<String> {
            // DO NOT REMOVE ANY PACKAGES
            return listOf(
                "app.free.gift.quiz.jp",
                "app.quiz.jp",
                "app.trivia.jp",
                "app.free.gift.quiz.jp.debug",
                "app.free.lucky.quiz.us",
                "app.free.quiz.jp",
                "app.free.quiz.lite.jp",
                "app.free.quiz.jp.debug",
                "app.free.quiz.lite.jp.debug"
            )
        }

        fun getStartTimeNames(): List<String> {
            return startTimeNames
        }

        /**
         * The first entry has no "jp", so isSolitaireJpPackage rejects it even though
         * isInSolitaireList accepts it.
         */
        fun getSolitairePackages(): List<String> {
            return listOf(
                "com.free.klondike.classic.solitaire.easy.card.game",
                "free.solitaire.card.game.jp",
                "free.solitaire.card.games.jp",
                "free.solitaire.card.games.lite.jp",
                "free.solitaire.card.game.jp.debug",
                "free.solitaire.card.games.jp.debug",
                "free.solitaire.card.games.lite.jp.debug"
            )
        }

        /**
         * Rebuilds the list on each call and scans it linearly.
         */
        fun isInSolitaireList(packageName: String): Boolean {
            return getSolitairePackages().contains(packageName)
        }

        fun isSolitaireJpPackage(packageName: String): Boolean {
            return getSolitairePackages()
                .filter { it.contains("jp") }
                .contains(packageName)
        }

        fun isInBlackjackList(packageName: String): Boolean {
            return getBlackjackPackages().contains(packageName)
        }

        /**
         * Returns false for the one "us" entry and for names outside the list.
         */
        fun isBlackjackJpPackage(packageName: String): Boolean {
            return getBlackjackPackages()
                .filter { it.contains("jp") }
                .contains(packageName)
        }

        fun isInBowlingList(packageName: String): Boolean {
            return getBowlingPackages().contains(packageName)
        }

        /**
         * Because of the substring test, a debug entry such as "free.bowling.game.jp.debug" still
         * counts as jp.
         */
        fun isBowlingJpPackage(packageName: String): Boolean {
            return getBowlingPackages()
                .filter { it.contains("jp") }
                .contains(packageName)
        }

        fun isBrowserPackage(packageName: String): Boolean {
            return packageName == "com.mixerbox.browser"
        }

        fun isCalculatorPackage(packageName: String): Boolean {
            return packageName == "com.mixerbox.calculator"
        }

        fun isClockPackage(packageName: String): Boolean {
            return packageName == "com.mixerbox.android.clock"
        }

        fun isInDartsList(packageName: String): Boolean {
            return getDartsPackages().contains(packageName)
        }

        /**
         * Rejects "rewards.money.darts.game.us" and accepts the other seven.
         */
        fun isDartsJpPackage(packageName: String): Boolean {
            return getDartsPackages()
                .filter { it.contains("jp") }
                .contains(packageName)
        }

        fun isCoinGamePackage(packageName: String): Boolean {
            return packageName == "spin.coin.game"
        }

        fun isInMatch3List(packageName: String): Boolean {
            return getMatch3Packages().contains(packageName)
        }

        /**
         * Keeps the same pattern as the other Jp checks, although no entry here is filtered out.
         */
        fun isMatch3JpPackage(packageName: String): Boolean {
            return getMatch3Packages()
                .filter { it.contains("jp") }
                .contains(packageName)
        }

        /**
         * The only single check that accepts two names.
         */
        fun isNewsPackage(packageName: String): Boolean {
            return packageName == "com.mixerbox.news" || packageName == "com.mixerbox.android.news_us"
        }

        /** The partner apps of one maker, all under the "com.mixerbox." prefix (news, browser, photo, calculator, clock). */
        fun isMixerBoxPackage(packageName: String): Boolean = packageName.startsWith("com.mixerbox.")

        /**
         * One of the eight names accepted by isPartnerAppPackage.
         */
        fun isPhotoPackage(packageName: String): Boolean {
            return packageName == "com.mixerbox.android.photo"
        }
    }
}
