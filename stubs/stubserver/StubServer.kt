/*
 * Stand-in for three outside servers the app talks to, none of which can be had here:
 *  - the app's own game server (the form-encoded POSTs of the Retrofit `Service` interfaces:
 *    user/..., giveaways_center/..., deadline_gift/..., in_app_mail/..., free_gift/..., ...);
 *  - the promotion server of the app/request Task classes (/prod/client/..., /prod/iaastatistics/actionlog);
 *  - the assets host of CookieRetrofitClient (SDK_related/server_list_jp.json), plus static/ files
 *    for the pictures and pages the answers name.
 * A game's server and an ad server are not rebuilt: this is a plain stand-in that lets the project's
 * code run. Each call gets JSON of the shape its result class reads, computed from the request and a
 * small in-memory state seeded from seed.json beside this file. It listens on 127.0.0.1 and a port
 * the OS picks; start() sets the system property app.server.url, read by app.fennetia.sdk.ServerConfig.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Random
import java.util.UUID
import java.util.concurrent.Executors

class StubServer private constructor(private val seed: JsonObject) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val pool = Executors.newSingleThreadExecutor { Thread(it, "stubserver").apply { isDaemon = true } }
    private val routes = HashMap<String, Call.() -> Any>()
    private val players = ArrayList<JsonObject>()
    private val sessions = HashMap<String, JsonObject>()
    private val hits = HashMap<String, Int>()
    private val gifts = seed.a("gifts")
    private val promo = seed.o("promotion")
    private val random = Random(seed.i("random_seed").toLong())

    /** Base URL, "http://127.0.0.1:PORT/". */
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    /** Bodies of the promotion action logs received, in order. */
    val actionLogs = ArrayList<JsonObject>()

    /** How many requests reached [path] (e.g. "user/game_center_login_v1"). */
    fun hits(path: String): Int = synchronized(this) { hits[path] ?: 0 }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    private inner class Call(val path: String, private val form: Map<String, String>, val json: JsonObject?,
                             val player: JsonObject?, private val out: Headers) {
        val p: JsonObject get() = player!!
        fun str(k: String) = form[k] ?: json?.s(k) ?: ""
        fun int(k: String) = str(k).toDoubleOrNull()?.toInt() ?: 0
        fun session(p: JsonObject) = token().also { sessions[it] = p; out.add("Set-Cookie", "sid=$it; Path=/") }
    }

    private class Status(val code: Int) : Exception()

    private fun on(vararg paths: String, handler: Call.() -> Any) = paths.forEach { routes[it] = handler }

    private fun open(path: String) = path.startsWith("prod/") || path in setOf("user/game_center_register_v1",
        "user/game_center_login_v1", "SDK_related/server_list_jp.json", "geo.json")

    private fun serve(x: HttpExchange) = synchronized(this) {
        try {
            val path = x.requestURI.rawPath.trimStart('/')
            val body = x.requestBody.readBytes().toString(Charsets.UTF_8)
            val isForm = x.requestHeaders.getFirst("Content-Type").orEmpty().contains("form")
            val form = listOfNotNull(x.requestURI.rawQuery, body.takeIf { isForm }).flatMap { it.split('&') }
                .filter { it.isNotEmpty() }.associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
            val json = body.takeIf { it.trimStart().startsWith("{") }?.let { JsonParser.parseString(it).asJsonObject }
            val sid = x.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
                .firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
            hits[path] = (hits[path] ?: 0) + 1
            val call = Call(path, form, json, sessions[sid], x.responseHeaders)
            val route = routes[path] ?: routes[path.substringBeforeLast('/') + "/{id}"]
            var code = 200
            val result: Any = when {
                path.startsWith("static/") -> if (path.endsWith(".html")) "<html><body><h1>$path</h1></body></html>" else PNG
                path.endsWith(".mp4") -> SILENCE
                route == null -> fail("NOT_FOUND").also { code = 404 }
                call.player == null && !open(path) -> fail("NOT_LOGGED_IN")
                else -> try { route(call) } catch (e: Status) { code = e.code; fail("NOT_FOUND") }
            }
            val (type, bytes) = when (result) {
                is ByteArray -> (if (result === SILENCE) "audio/wav" else "image/png") to result
                is String -> "text/html; charset=utf-8" to result.toByteArray()
                else -> "application/json; charset=utf-8" to gson.toJson(result as JsonElement).replace("{base}", url).toByteArray()
            }
            x.responseHeaders.add("Content-Type", type)
            x.sendResponseHeaders(code, bytes.size.toLong())
            x.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { x.sendResponseHeaders(500, -1) }
        } finally {
            x.close()
        }
    }

    // ---- shared pieces of player state ----

    private val JsonObject.gc: JsonObject get() = o("giveaways_center")
    private fun game(p: JsonObject, pkg: String?) = p.a("games_status_list").objs().firstOrNull { it.s("package_name") == pkg }
    private fun gift(id: Int) = gifts.find("id", id)
    private fun win(p: JsonObject, id: Int, index: Int? = null) =
        p.a("lucky_histories").objs().firstOrNull { it.i("id") == id && (index == null || it.i("index") == index) }
    private fun mails(p: JsonObject) = p.a("mail_list").objs().filter { it.i("mail_status") < 3 }
    private fun mail(p: JsonObject, id: Int) = mails(p).firstOrNull { it.i("mail_id") == id }
    private fun hasRewards(m: JsonObject) = m.o("rewards").entrySet().any { it.value.asDouble > 0 }
    private fun deletable(m: JsonObject) = m.i("mail_status") >= if (hasRewards(m)) 2 else 1
    private fun friends(p: JsonObject) = p.o("friends")
    private fun friend(p: JsonObject, id: Int) = friends(p).a("friend_list").find("friend_user_id", id)
    private fun ids(p: JsonObject, list: String, key: String) = friends(p).a(list).objs().map { it.i(key) }

    /** Adds a reward (gems, tickets, dollar, prize wheels, free gashapon, slot machines, piggy coins) to the player. */
    private fun grant(p: JsonObject, r: JsonObject): JsonObject {
        val wheels = r.i("prize_wheel_num") + r.i("prize_wheel")
        p.gc.inc("gems", r.i("gems")); p.gc.inc("tickets", r.i("tickets")); p.gc.incF("dollar", r.n("dollar"))
        p.gc.inc("prize_wheel_num", wheels); p.gc.inc("free_gashapon", r.i("free_gashapon"))
        p.gc.inc("slot_machine_num", r.i("slot_machine"))
        val piggy = p.o("piggy_bank")
        if (piggy.i("status") == 0) piggy.addProperty("dollar", minOf(piggy.n("dollar_limit"), piggy.n("dollar") + r.n("piggy")))
        return obj("gems" to r.i("gems"), "dollar" to r.n("dollar"), "tickets" to r.i("tickets"), "prize_wheel_num" to wheels)
    }

    /** A mission's rewards, its battle and collaboration points, and what those points unlock. */
    private fun reward(p: JsonObject, m: JsonObject) {
        grant(p, obj("gems" to m.i("reward_gems"), "tickets" to m.i("reward_ticket_num"),
            "dollar" to m.n("reward_dollar"), "prize_wheel_num" to m.i("reward_prize_wheel_num"), "piggy" to m.n("reward_piggy_bank_dollar")))
        val battle = p.o("one_on_one_pk").o("result")
        val self = battle.o("self").apply { inc("points", m.i("one_on_one_pk_points")) }.i("points")
        battle.addProperty("has_reached_participant_points_threshold", self >= battle.i("participant_points_threshold"))
        battle.addProperty("is_winner", self > battle.o("opponent").i("points"))
        val tc = p.o("team_collaboration").o("current_status")
        tc.o("self").inc("points", m.i("team_collaboration_points"))
        val total = tc.o("self").i("points") + tc.o("teammate").i("points")
        tc.a("rewards_list").objs().filter { it.i("rewards_status") == 0 && it.i("points") <= total }
            .forEach { it.addProperty("rewards_status", 1) }
    }

    /** Prize wheel item [type, amount, colour]: type 1 is coins, 10 gives its amount in percent of the entered gems back, else gems. */
    private fun wheelReward(item: JsonArray, gemsEntered: Int = 0) = when (item[0].asInt) {
        1 -> obj("dollar" to item[1].asDouble)
        10 -> obj("gems" to gemsEntered * item[1].asInt / 100)
        else -> obj("gems" to item[1].asInt)
    }

    /** Counters that derive from the rest of the state. */
    private fun refresh(p: JsonObject) {
        p.o("user_settings").addProperty("in_app_mail_num", mails(p).count { it.i("mail_status") == 0 })
        p.o("user_settings").addProperty("friend_tab_notifications_diff", friends(p).a("pending_request").size())
        val reminder = p.o("team_collaboration").o("current_status").o("reminder")
        reminder.addProperty("next_reminder_count_down", maxOf(0.0, (reminder.n("next_reminder_at") - now()) / 1000))
    }

    /** First call of a day: login streaks move on, daily counters start again. */
    private fun newDay(p: JsonObject) {
        val today = today()
        val last = p.i("last_login_day")
        if (today <= last) return
        p.addProperty("last_login_day", today)
        val streak = p.o("continuous_login_gc")
        if (today == last + 1 && streak.i("days") < streak.a("reward_list").size()) streak.inc("days", 1)
        else { streak.addProperty("days", 1); streak.a("reward_list").objs().forEach { it.addProperty("status", 0) } }
        val cumulative = p.o("cumulative_login_activity_data")
        cumulative.addProperty("stage_index", minOf(cumulative.i("stage_index") + 1, cumulative.a("rewards").size() - 1))
        cumulative.addProperty("last_login_date", now())
        p.o("boomerang").addProperty("sent_daily_boomerang_num", 0)
        friends(p).a("friend_list").objs().forEach { it.addProperty("has_sent_boomerang", false) }
        p.o("daily_gems_collection").addProperty("collected_gems", 0)
        p.addProperty("free_entries", 0); p.addProperty("tv_entries", 0); p.add("earned_events", JsonObject())
    }

    /** The account answer (register, login, connect): the player's state less its secrets. */
    private fun account(p: JsonObject, vararg extra: Pair<String, Any?>): JsonObject {
        refresh(p)
        return p.deepCopy().apply {
            remove("password"); remove("game_accounts")
            addProperty("status", "SUCCESS"); addProperty("gems", p.gc.i("gems")); addProperty("token", p.gc.s("token"))
            extra.forEach { (k, v) -> add(k, tree(v)) }
        }
    }

    private fun gamesDetail(p: JsonObject) = p.a("games_status_list").objs().filter { it.i("game_connect_status") in 1..2 }.map {
        val login = p.o("game_accounts").get(it.s("package_name"))?.asJsonObject ?: JsonObject()
        obj(*login.all(), *it.pick("game_id", "package_name", "game_connect_status"))
    }

    private fun recommend(p: JsonObject, n: Int): List<JsonObject> {
        val known = ids(p, "friend_list", "friend_user_id") + ids(p, "pending_request", "from_user_id") + ids(p, "sent_request", "to_user_id")
        return seed.a("users").objs().filter { it.i("friend_user_id") !in known }.take(n).map { obj(*it.all(), "block" to false) }
    }

    private fun participated(p: JsonObject, entered: Int) = ok("participate" to entered, "entered_times" to entered,
        "free_entry_limit" to seed.i("free_entry_limit"), "reset_timestamp" to midnight(),
        "player_status" to obj("gems" to p.gc.i("gems")), "giveaways_center" to p.gc)

    private fun addMail(p: JsonObject, title: String, content: String?, rewards: JsonObject) {
        val id = (p.a("mail_list").objs().maxOfOrNull { it.i("mail_id") } ?: 0) + 1
        p.a("mail_list").add(obj("mail_id" to id, "mail_status" to 0, "title" to title, "content" to content,
            "send_time" to now(), "available_time" to now() + 30 * DAY, "rewards" to rewards))
    }

    init {
        http.createContext("/") { serve(it) }
        http.executor = pool

        // ---- account ----
        on("user/game_center_register_v1") {
            val p = seed.o("player").deepCopy()
            val uid = 1001 + players.size
            p.addProperty("uid", uid); p.addProperty("username", "user$uid"); p.addProperty("password", token().take(12))
            p.addProperty("user_code", "GC$uid"); p.addProperty("package_name", str("package_name"))
            p.addProperty("country_code", str("country_code").ifEmpty { "JP" }); p.gc.addProperty("token", token())
            p.gc.inc("gems", seed.i("newbie_gift_gems")); p.addProperty("last_login_day", today())
            p.o("cumulative_login_activity_data").addProperty("last_login_date", now())
            players += p
            session(p)
            account(p, "username" to p.s("username"), "password" to p.s("password"), "reply_string" to "",
                "newbie_gift" to obj("gems" to seed.i("newbie_gift_gems")), "transfer_success" to false)
                .apply { remove("one_on_one_pk_prev_result") } // a finished battle is told at the next login, once
        }
        on("user/game_center_login_v1") {
            val p = players.firstOrNull { it.s("username") == str("username") && it.s("password") == str("password") }
                ?: return@on fail("LOGIN_FAILED")
            newDay(p)
            session(p)
            account(p).also { p.remove("one_on_one_pk_prev_result") }
        }
        on("user/game_center_third_party_connect") {
            val token = str("access_token").ifEmpty { str("oauth_token") }
            if (token.isEmpty()) return@on fail("INVALID_TOKEN")
            val first = !p.has("login_method")
            p.addProperty("login_method", int("connect_method"))
            account(p, "login_method" to int("connect_method"), "third_party_id" to token.take(16),
                "third_party_token" to token, "first_time_connect" to first)
        }
        on("user/game_center_third_party_connect_v2") {
            if (listOf("oauth_token", "id_token", "third_party_id", "access_token").all { str(it).isEmpty() }) return@on fail("INVALID_TOKEN")
            val first = !p.has("connect_method")
            p.addProperty("connect_method", int("connect_method"))
            if (str("email").isNotEmpty()) p.add("email_subscription", obj("email_status" to 3, "email_address" to str("email")))
            ok("connect_method" to int("connect_method"), "uid" to p.i("uid").toString(), "first_time_connect" to first,
                "email_subscription" to p.o("email_subscription"))
        }
        on("user/set_basic_information") {
            val name = str("nickname").trim()
            val taken = seed.a("users").objs().any { it.s("nickname") == name } || players.any { it !== p && it.s("nickname") == name }
            when {
                name.isEmpty() || name.length > 12 -> fail("BAD_NICKNAME", "errors" to obj("bad_nickname" to name))
                taken -> fail("DUPLICATED_NICKNAME", "errors" to obj("duplicated_nickname" to true))
                else -> {
                    p.addProperty("nickname", name)
                    p.o("one_on_one_pk").o("result").o("self").addProperty("nickname", name)
                    p.o("team_collaboration").o("current_status").o("self").addProperty("nickname", name)
                    ok("nickname" to name, "avatar" to p.s("avatar_picture"), "avatar_picture" to p.s("avatar_picture"))
                }
            }
        }
        on("user/set_firebase_instance_id") { p.addProperty("firebase_instance_id", str("firebase_instance_id")); ok() }
        on("user/update_tenjin_user_info") {
            val info = obj(*listOf("advertising_id", "ad_network", "campaign_id", "campaign_name").map { it to str(it) }.toTypedArray())
            p.add("tenjin", info)
            ok("result" to info)
        }
        on("user/update_utm_medium") {
            if (int("user_id") != p.i("uid")) return@on fail("INVALID_USER")
            p.addProperty("utm_medium", str("utm_medium")); p.addProperty("utm_medium_needed", false)
            ok("giveaways_center" to p.gc)
        }
        on("log/send", "user/click_iaa") { ok() }
        on("geo.json") { ok("data" to obj("geo" to obj("country_code" to (player?.s("country_code") ?: "JP")))) }
        on("qa/get_list") { ok("qa_list" to seed.a("qa_list")) }

        // ---- e-mail: type 2 connects (status 0, then 3), else subscribes (status 1, then 2) ----
        on("user/game_center_email_subscription") {
            val email = str("email").trim()
            val type = int("type")
            val other = players.firstOrNull { it !== p && it.o("email_subscription").s("email_address") == email }
            when {
                !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> fail("INVALID_EMAIL")
                type == 2 && other == null -> fail("ACCOUNT_NOT_FOUND", "reason" to 2)
                type != 2 && other != null -> fail("EMAIL_ALREADY_EXISTS",
                    "reason" to if (other.o("email_subscription").ni("email_status") == 1) 4 else 3,
                    "subscribed_by_user_id" to other.i("uid"), "subscribed_by_user_nickname" to other.s("nickname"))
                else -> {
                    val status = if (type == 2) 0 else 1
                    p.add("email_subscription", obj("email_status" to status, "email_address" to email,
                        "remain_resend_num" to 3, "resent_at" to now()))
                    ok("email_status" to status, "first_time_connect" to true, "subscribed_by_user_nickname" to other?.s("nickname"))
                }
            }
        }
        on("user/game_center_email_subscription_resend") {
            val e = p.o("email_subscription")
            val wait = 60 - (now() - e.n("resent_at").toLong()) / 1000
            when {
                e.ni("email_status") !in setOf(0, 1) -> fail("WRONG_STATUS", "reason" to 3)
                wait > 0 -> fail("CALL_TOO_OFTEN", "reason" to 1, "resend_countdown" to wait)
                e.i("remain_resend_num") <= 0 -> fail("REACH_LIMIT", "reason" to 2)
                else -> {
                    e.inc("remain_resend_num", -1); e.addProperty("resent_at", now())
                    ok("remain_resend_num" to e.i("remain_resend_num"), "resend_countdown" to 60)
                }
            }
        }
        on("user/game_center_email_verification") {
            // Stands in for the user opening the link in the mail: a pending address is confirmed.
            val e = p.o("email_subscription")
            when (e.ni("email_status")) { 1 -> e.addProperty("email_status", 2); 0 -> e.addProperty("email_status", 3) }
            ok(*e.pick("email_status", "email_address"))
        }

        // ---- game center ----
        on("giveaways_center/on_resume") {
            newDay(p)
            refresh(p)
            ok(*p.pick("giveaways_center", "games_status_list", "mission_list", "cross_promotion_list", "user_settings",
                "is_power_failure", "power_failure_data", "solitaire_2020_rewards_available", "group", "cumulative_login_activity_data"),
                "games_detail" to gamesDetail(p), "ems" to p.o("email_subscription"))
        }
        on("giveaways_center/get_games_status_list") { ok(*p.pick("giveaways_center", "games_status_list")) }
        on("giveaways_center/get_games_detail") { ok("games_detail" to gamesDetail(p)) }
        on("giveaways_center/connect_game") {
            val pkg = str("package_name")
            val g = game(p, pkg) ?: return@on fail("INVALID_GAME")
            if (!g.b("registered")) { p.gc.inc("gems", g.i("registration_gems")); g.addProperty("registered", true) }
            g.addProperty("game_connect_status", 2)
            val login = p.o("game_accounts").get(pkg)?.asJsonObject
            p.o("game_accounts").add(pkg, obj(
                "username" to str("username").ifEmpty { login?.s("username") ?: "${p.s("username")}_${g.i("game_id")}" },
                "password" to str("password").ifEmpty { login?.s("password") ?: token().take(8) }))
            ok("msg" to "", "gems" to p.gc.i("gems"), "game_status" to g, "games_status_list" to p.a("games_status_list"),
                "game_data" to g.s("game_data"))
        }
        on("giveaways_center/transfer_gems") {
            val g = game(p, str("package_name")) ?: return@on fail("INVALID_GAME")
            val n = int("gems_to_transfer")
            if (n <= 0 || g.i("gems") < n) return@on fail("NOT_ENOUGH_GEMS")
            g.inc("gems", -n); p.gc.inc("gems", n)
            ok("gems" to p.gc.i("gems"), "game_status" to g)
        }
        on("giveaways_center/claim_passive_gems") {
            val pkg = str("package_name")
            val building = game(p, pkg) ?: p.gc.takeIf { pkg.isEmpty() || pkg == p.s("package_name") } ?: return@on fail("INVALID_GAME")
            val n = building.i("passive_gems")
            if (n <= 0) return@on fail("NOTHING_TO_CLAIM")
            building.addProperty("passive_gems", 0); p.gc.inc("gems", n)
            ok("gems" to p.gc.i("gems"), "game_status" to building.takeIf { it !== p.gc }, "giveaways_center" to p.gc)
        }
        on("giveaways_center/uninstalled_game") {
            val g = game(p, str("package_name")) ?: return@on fail("INVALID_GAME")
            g.addProperty("game_connect_status", 3)
            ok()
        }
        on("giveaways_center/build_giveaways_center") {
            if (p.gc.i("status") == 1) return@on fail("ALREADY_BUILT")
            p.gc.addProperty("status", 1)
            ok("giveaways_center" to p.gc)
        }
        on("giveaways_center/remove_obstacles") {
            val gems = int("gems_earned")
            val tickets = int("tickets_earned")
            val daily = p.o("daily_gems_collection")
            if (gems < 0 || tickets < 0 || daily.i("collected_gems") + gems > daily.i("collection_limit")) return@on fail("DAILY_LIMIT_EXCEEDED")
            daily.inc("collected_gems", gems); p.gc.inc("gems", gems); p.gc.inc("tickets", tickets)
            ok("gems" to p.gc.i("gems"), "tickets" to p.gc.i("tickets"))
        }
        on("giveaways_center/earn_dollar") {
            val event = str("event_enum")
            val amount = seed.o("earn_dollar").get(event)?.asDouble ?: return@on fail("INVALID_EVENT")
            if (p.o("earned_events").has(event)) return@on fail("ALREADY_EARNED")
            p.o("earned_events").addProperty(event, now()); p.gc.incF("dollar", amount)
            ok("dollar_num" to p.gc.n("dollar"), "dollar_earned" to amount)
        }

        // ---- missions (the stand-in trusts the app's own progress count) ----
        on("giveaways_center/get_mission_list") { ok(*p.pick("mission_list", "cross_promotion_list")) }
        on("giveaways_center/claim_mission_rewards") {
            val m = (p.a("mission_list").find("mission_id", int("mission_id"))
                ?: p.o("mission_challenge").a("challenge_mission_list").find("mission_id", int("mission_id")))?.takeUnless { it.b("claimed") }
                ?: return@on fail("INVALID_MISSION")
            m.addProperty("claimed", true); m.addProperty("completed", true)
            reward(p, m)
            ok("gems" to p.gc.i("gems"), "game_status" to game(p, m.s("package_name")),
                *p.pick("giveaways_center", "mission_list", "games_status_list", "group", "mission_challenge"))
        }
        on("giveaways_center/claim_offer_wall_rewards") {
            if (str("validation_hash") != p.o("validation_check").s("hash")) return@on fail("INVALID_HASH")
            p.gc.inc("gems", int("gems_earned"))
            p.add("validation_check", obj("hash" to token().take(16), "begin_idx" to random.nextInt(4), "end_idx" to 8 + random.nextInt(8)))
            ok(*p.pick("validation_check"))
        }
        on("giveaways_center/claim_pf_mission_reward") {
            val pf = p.get("power_failure_data")?.takeIf { it.isJsonObject }?.asJsonObject
                ?.takeIf { it.i("power_failure_log_id") == int("power_failure_log_id") }
            val m = pf?.a("power_failure_mission_list")?.find("mission_id", int("mission_id"))?.takeUnless { it.b("claimed") }
                ?: return@on fail("INVALID_MISSION")
            m.addProperty("claimed", true)
            reward(p, m)
            val recovered = pf.a("power_failure_mission_list").objs().all { it.b("claimed") }
            if (recovered) p.addProperty("is_power_failure", false)
            ok("is_power_recovery" to recovered, *p.pick("power_failure_data", "giveaways_center", "games_status_list"))
        }
        on("giveaways_center/recover_power") {
            val pf = p.get("power_failure_data")?.takeIf { it.isJsonObject }?.asJsonObject
            if (pf == null || pf.i("power_failure_log_id") != int("power_failure_mission_log_id")) return@on fail("INVALID_POWER_FAILURE")
            p.addProperty("is_power_failure", false)
            ok(*p.pick("giveaways_center", "games_status_list"))
        }
        on("giveaways_center/claim_solitaire_2020_rewards") {
            if (!p.b("solitaire_2020_rewards_available")) return@on fail("NOT_AVAILABLE")
            p.addProperty("solitaire_2020_rewards_available", false); p.gc.inc("gems", int("reward_num"))
            ok(*p.pick("giveaways_center", "games_status_list"))
        }
        on("tv_gift/earn_entry") {
            val n = int("entry_num")
            if (int("uid") != p.i("uid") || n <= 0) return@on fail("INVALID_REQUEST")
            if (p.i("tv_entries") + n > 10) return@on fail("EXCEEDED_DAILY_LIMIT")
            p.inc("tv_entries", n)
            ok("entry_earned" to n, "free_entry_limit" to 10, "refilled_period" to 86400, "entered_times" to p.i("tv_entries"))
        }

        // ---- login streaks, piggy bank ----
        on("giveaways_center/claim_continuous_login_rewards") {
            val streak = p.o("continuous_login_gc")
            val due = streak.a("reward_list").objs().filter { it.i("day") <= streak.i("days") && it.i("status") == 0 }
            if (!streak.b("enable") || due.isEmpty()) return@on fail("NOTHING_TO_CLAIM")
            val sum = JsonObject()
            due.forEach {
                val key = listOf("gems", "dollar", "tickets", "prize_wheel_num")[it.i("reward_type")]
                sum.addProperty(key, sum.n(key) + it.n("num")); it.addProperty("status", 1)
            }
            ok("rewards_claimed" to grant(p, sum), "continuous_login_gc" to streak, "giveaways_center" to p.gc)
        }
        on("giveaways_center/claim_cumulative_login_activity_reward") {
            val c = p.o("cumulative_login_activity_data")
            val index = int("claim_stage_index")
            if (index != c.i("claimed_index") + 1 || index > c.i("stage_index")) return@on fail("INVALID_STAGE")
            grant(p, c.a("rewards")[index].asJsonObject); c.addProperty("claimed_index", index)
            ok("giveaways_center" to p.gc)
        }
        on("giveaways_center/get_piggy_bank_status") {
            val piggy = p.o("piggy_bank").takeIf { it.i("event_id") == int("piggy_bank_event_id") } ?: return@on fail("INVALID_EVENT")
            ok("piggy_bank" to piggy)
        }
        on("giveaways_center/claim_piggy_bank_reward") {
            val piggy = p.o("piggy_bank").takeIf { it.i("event_id") == int("piggy_bank_event_id") } ?: return@on fail("INVALID_EVENT")
            if (piggy.i("status") != 0 || piggy.n("dollar") <= 0) return@on fail("NOTHING_TO_CLAIM")
            p.gc.incF("dollar", piggy.n("dollar")); piggy.addProperty("status", 1)
            ok("piggy_bank" to piggy, "giveaways_center" to p.gc)
        }

        // ---- wheel, slot machine, battle, team collaboration ----
        on("giveaways_center/spin_prize_wheel") {
            if (p.gc.i("prize_wheel_num") <= 0) return@on fail("NO_PRIZE_WHEEL")
            p.gc.inc("prize_wheel_num", -1)
            val items = p.o("prize_wheel_settings").a("items")
            val won = items[random.nextInt(items.size())].asJsonArray
            grant(p, wheelReward(won))
            ok("prize_wheel_settings" to p.o("prize_wheel_settings"), "prize_wheel_item_won" to won, "giveaways_center" to p.gc)
        }
        on("giveaways_center/play_slot_machine") {
            if (p.gc.i("slot_machine_num") <= 0) return@on fail("NO_SLOT_MACHINE")
            p.gc.inc("slot_machine_num", -1)
            val table = seed.a("slot_machine")
            val r = table[random.nextInt(table.size())].asJsonObject
            grant(p, r)
            ok("giveaways_center" to p.gc,
                "result" to obj("name" to r.s("name"), "gems" to r.i("gems"), "dollar" to r.n("dollar"), "tickets" to r.i("tickets")))
        }
        on("giveaways_center/get_one_on_one_pk_status") {
            val battle = p.o("one_on_one_pk").takeIf { it.i("id") == int("pk_id") } ?: return@on fail("INVALID_PK")
            battle.deepCopy().apply { addProperty("status", "SUCCESS") }
        }
        on("giveaways_center/get_team_collaboration_status", "giveaways_center/send_team_collaboration_reminder",
            "giveaways_center/claim_team_collaboration_rewards") {
            val tc = p.o("team_collaboration").takeIf { it.i("id") == int("tc_id") } ?: return@on fail("INVALID_TEAM_COLLABORATION")
            val status = tc.o("current_status")
            if (path.endsWith("reminder")) {
                val reminder = status.o("reminder")
                if (reminder.n("next_reminder_at") > now()) return@on fail("TOO_OFTEN")
                reminder.addProperty("next_reminder_at", now() + DAY)
            }
            if (path.endsWith("rewards")) {
                val r = status.a("rewards_list").objs().firstOrNull { it.i("rewards_status") == 1 } ?: return@on fail("NOTHING_TO_CLAIM")
                r.addProperty("rewards_status", 2)
                grant(p, r.o("rewards"))
            }
            refresh(p)
            ok("current_status" to status, "giveaways_center" to p.gc)
        }

        // ---- gifts ----
        on("deadline_gift/get_list") {
            val start = int("start")
            val list = gifts.objs().filter { (it.i("status") == 1) != (str("list_type") == "opened") }
            val page = list.drop(start).take(20)
                .map { g -> g.deepCopy().apply { listOf("hunt_histories", "gift_winners", "gashapon").forEach { remove(it) } } }
            ok("gift_list" to page, "lucky_user_count" to seed.get("lucky_user_count"),
                "next" to if (start + 20 < list.size) start + 20 else 0)
        }
        on("deadline_gift/participate_v2", "deadline_gift/participate_ticket") {
            val g = gift(int("d_gift_id")) ?: return@on fail("INVALID_GIFT")
            val ticket = path.endsWith("ticket")
            val n = int(if (ticket) "ticket_num" else "enter_entry_num")
            val free = !ticket && str("no_consumption").toBoolean()
            val wallet = if (ticket) "tickets" else "gems"
            val error = when {
                g.i("status") != 1 -> return@on obj("status" to "CLOSED", "msg" to "GIFT_CLOSED")
                g.b("is_ticket_gift") != ticket || n <= 0 -> "INVALID_ENTRY"
                free && p.i("free_entries") + n > seed.i("free_entry_limit") -> "FREE_ENTRY_LIMIT"
                !free && p.gc.i(wallet) < n -> if (ticket) "NOT_ENOUGH_TICKETS" else "NOT_ENOUGH_GEMS"
                else -> null
            }
            if (error != null) return@on fail(error)
            if (free) p.inc("free_entries", n) else p.gc.inc(wallet, -n)
            val id = g.i("id").toString()
            p.o("entries").addProperty(id, p.o("entries").i(id) + n)
            g.inc("entry_count", n)
            g.a("hunt_histories").asList().add(0, obj("ip" to "127.0.0.*", "time" to fmt(now()),
                "user" to obj("nickname" to p.s("nickname"), "avatar_picture" to p.s("avatar_picture"))))
            participated(p, n).apply { addProperty("entered_times", p.o("entries").i(id)) }
        }
        on("deadline_gift/get_info") {
            val g = gift(int("d_gift_id")) ?: return@on fail("INVALID_GIFT")
            // A drawn gift's winners are the players holding a win of it; the player's own win marks the gift.
            val winners = players.filter { win(it, g.i("id")) != null }
                .map { obj("ip" to "127.0.0.*", *it.pick("username", "nickname", "avatar_picture")) }
            val drawn = if (g.i("status") == 3) listOf(obj("gift_name" to g.s("name"), "winners" to winners)) else g.get("gift_winners")
            val gift = win(p, g.i("id"))?.let { w -> obj(*g.all(), "lucky_gift_id" to w.i("id"), *w.pick("in_app_dollar_claimed")) } ?: g
            ok("gift" to gift, *g.pick("restriction", "description", "pictures", "hunt_histories"), "gift_winners" to drawn)
        }
        on("deadline_gift/get_entry_records") {
            ok("records" to p.o("entries").entrySet().mapNotNull { (id, count) ->
                gift(id.toInt())?.let { obj(*it.pick("id", "status", "name", "main_picture", "is_ticket_gift"), "count" to count) }
            })
        }
        on("deadline_gift/get_lucky_histories") { ok("lucky_histories" to p.a("lucky_histories")) }
        on("deadline_gift/claim_in_app_dollar_gift") {
            val w = win(p, int("d_gift_id"))?.takeIf { it.n("in_app_dollar") > 0 && it.i("shipping_status") != 2 }
                ?: return@on fail("INVALID_GIFT")
            w.addProperty("shipping_status", 2); w.addProperty("in_app_dollar_claimed", true); p.gc.incF("dollar", w.n("in_app_dollar"))
            ok("in_app_dollar_claimed" to w.n("in_app_dollar"), "user_items" to obj("dollar" to p.gc.n("dollar")))
        }
        on("deadline_gift/get_shipping_address", "deadline_gift/update_shipping_address") {
            val w = win(p, int("d_gift_id"), int("index")) ?: return@on fail("INVALID_GIFT")
            val key = "${w.i("id")}-${w.i("index")}"
            if (path.endsWith("get_shipping_address")) return@on ok(
                "user_information_needed_list" to gift(w.i("id"))?.get("user_information_needed_list"),
                "shipping_address" to (p.o("shipping_addresses").get(key) ?: obj("id" to w.i("id"), "status" to 0)))
            if (str("full_name").isBlank() || str("street_address").isBlank()) return@on fail("MISSING_FIELDS")
            val form = runCatching { JsonParser.parseString(str("question_form")) }.getOrNull()?.takeIf { it.isJsonObject }
            p.o("shipping_addresses").add(key, obj("id" to w.i("id"), "status" to 1, "question_form" to form,
                *listOf("mail", "full_name", "street_address", "street_address_2", "city", "region", "zip", "phone", "cellphone")
                    .map { it to str(it) }.toTypedArray()))
            w.addProperty("shipping_status", 1)
            ok()
        }
        on("deadline_gift/get_social_sharing_reward") {
            val w = win(p, int("d_gift_id"))?.takeIf { it.i("social_sharing_reward") > 0 } ?: return@on fail("NO_REWARD")
            p.gc.inc("gems", w.i("social_sharing_reward")); w.addProperty("social_sharing_reward", 0)
            participated(p, 0)
        }
        on("deadline_gift/get_gashapon_info", "deadline_gift/get_gashapon_info_v2") {
            val g = gift(int("d_gift_id"))?.takeIf { it.has("gashapon") } ?: return@on fail("INVALID_GIFT")
            ok("last_update_time" to now(), "gift_list" to g.a("gashapon"))
        }
        on("deadline_gift/participate_gashapon", "deadline_gift/participate_gashapon_v2") {
            val g = gift(int("d_gift_id"))?.takeIf { it.has("gashapon") } ?: return@on fail("INVALID_GIFT")
            val balls = g.a("gashapon").objs().filter { it.i("remain_winners") > 0 }
            val cost = g.i("gashapon_participate_entry_num")
            when {
                g.i("status") != 1 -> return@on obj("status" to "CLOSED", "msg" to "GIFT_CLOSED")
                balls.isEmpty() -> return@on fail("NO_PRIZE_LEFT")
                p.gc.i("free_gashapon") > 0 -> p.gc.inc("free_gashapon", -1)
                p.gc.i("tickets") >= cost -> p.gc.inc("tickets", -cost)
                else -> return@on fail("NOT_ENOUGH_TICKETS")
            }
            val ball = balls[random.nextInt(balls.size)]
            ball.inc("remain_winners", -1)
            ball.a("winners_id").add(p.i("uid").toString()); ball.a("winners_nickname").add(p.s("nickname"))
            ball.get("reward")?.let { addMail(p, ball.s("name") ?: "", ball.s("description"), it.asJsonObject) }
            ok("result" to obj("ball_color" to ball.s("ball_color"), "gift_name" to ball.s("name"), "gift_category" to ball.i("category")),
                "giveaways_center" to p.gc)
        }
        on("winner/get_comments") { ok("comment_list" to seed.a("comments")) }

        // ---- coins cash-out ----
        val addressFields = listOf("full_name", "street_address", "zip", "phone", "mail")
        on("free_gift/cash_out") {
            val n = int("cash_out_num")
            val rule = p.o("cash_out")
            val error = when {
                !rule.b("enable") -> "CASH_OUT_DISABLED"
                n < rule.i("minimum") || n % rule.i("interval") != 0 -> "INVALID_AMOUNT"
                p.gc.n("dollar") < n -> "NOT_ENOUGH_DOLLAR"
                addressFields.any { str(it).isBlank() } -> "MISSING_FIELDS"
                else -> null
            }
            if (error != null) return@on fail(error)
            p.gc.incF("dollar", -n.toDouble())
            p.a("cash_out_history").add(obj("id" to p.a("cash_out_history").size() + 1, "cash_out_num" to n, "status" to 0,
                "cash_out_time" to fmt(now()), "reply" to "", *addressFields.map { it to str(it) }.toTypedArray()))
            ok("user_items" to obj("dollar" to p.gc.n("dollar")))
        }
        on("free_gift/get_cash_out_history") { ok("cash_out_history" to p.a("cash_out_history")) }
        on("free_gift/update_cash_out_shipping_address") {
            val h = p.a("cash_out_history").find("id", int("cash_out_history_id"))?.takeIf { it.i("status") == 0 }
                ?: return@on fail("INVALID_HISTORY")
            if (addressFields.any { str(it).isBlank() }) return@on fail("MISSING_FIELDS")
            addressFields.forEach { h.addProperty(it, str(it)) }
            ok()
        }

        // ---- mail ----
        on("in_app_mail/get_mail_list") { ok("mail_list" to mails(p)) }
        on("in_app_mail/read_mail") {
            val m = mail(p, int("mail_id")) ?: return@on fail("INVALID_MAIL")
            if (m.i("mail_status") == 0) { m.addProperty("mail_status", 1); m.addProperty("read_time", now()) }
            m.deepCopy().apply { addProperty("status", "SUCCESS") }
        }
        on("in_app_mail/claim_mail_rewards") {
            val m = mail(p, int("mail_id"))?.takeIf { it.i("mail_status") < 2 && hasRewards(it) } ?: return@on fail("INVALID_MAIL")
            m.addProperty("mail_status", 2)
            val wheel = m.get("gems_back_wheel_settings")
                ?.takeIf { it.isJsonObject && m.o("rewards").i("gems_back_wheel_gift_id") > 0 }?.asJsonObject
            val back = wheel?.let { w ->
                val won = w.a("items")[random.nextInt(w.a("items").size())].asJsonArray
                val r = grant(p, wheelReward(won, w.i("gems_entered")))
                w.addProperty("available", false)
                w.deepCopy().apply { addProperty("gems_returned", r.i("gems")); add("item_won", won) }
            }
            ok("rewards_claimed" to grant(p, m.o("rewards")), "giveaways_center" to p.gc, "gems_back_wheel_settings" to back)
        }
        on("in_app_mail/delete_mail") {
            val m = mail(p, int("mail_id"))?.takeIf { deletable(it) } ?: return@on fail("INVALID_MAIL")
            m.addProperty("mail_status", 3)
            ok()
        }
        on("in_app_mail/delete_all_read_mails") {
            mails(p).filter { deletable(it) }.forEach { it.addProperty("mail_status", 3) }
            ok("mail_list" to mails(p))
        }
        on("in_app_mail/claim_all_static_mail_rewards") {
            val due = mails(p).filter { it.i("mail_status") < 2 && hasRewards(it) && it.o("rewards").i("gems_back_wheel_gift_id") == 0 }
            if (due.isEmpty()) return@on fail("NOTHING_TO_CLAIM")
            val sum = JsonObject()
            due.forEach { m ->
                m.addProperty("mail_status", 2)
                m.o("rewards").entrySet().forEach { (k, v) -> sum.addProperty(k, sum.n(k) + v.asDouble) }
            }
            ok("rewards_claimed" to grant(p, sum), "giveaways_center" to p.gc, "mail_list" to mails(p))
        }

        // ---- friends and frisbees (boomerangs) ----
        on("user/get_friends_list") {
            ok(*friends(p).pick("friend_list", "pending_request", "sent_request"), *p.o("boomerang").all(),
                "friend_recommend_list" to recommend(p, 10), "user_code" to p.s("user_code"), "avatar" to p.s("avatar_picture"),
                "nickname" to p.s("nickname"), "friends_limit" to p.i("friends_limit"))
        }
        on("user/get_recommended_friend_list") { ok("recommended_friend_list" to recommend(p, int("recommend_num"))) }
        on("user/add_friend") {
            val user = seed.a("users").objs().firstOrNull { it.s("friend_user_code").equals(str("friend_user_code").trim(), true) }
                ?: return@on fail("INVALID_FRIEND_CODE")
            val id = user.i("friend_user_id")
            val error = when {
                id in ids(p, "friend_list", "friend_user_id") || id in ids(p, "sent_request", "to_user_id") -> "ALREADY_REQUESTED"
                id in ids(p, "pending_request", "from_user_id") -> "ALREADY_REQUESTED_FROM_FRIEND"
                friends(p).a("friend_list").size() >= p.i("friends_limit") -> "EXCEEDED_FRIEND_LIMIT"
                else -> null
            }
            if (error != null) return@on fail(error)
            friends(p).a("sent_request").add(obj("to_user_id" to id, "from_user_id" to p.i("uid"), "nickname" to user.s("nickname"),
                "invite_time" to fmt(now()), "invite_timestamp" to now(), "avatar" to user.s("avatar")))
            ok(*friends(p).pick("friend_list", "pending_request"), "msg" to "")
        }
        on("user/respond_friend_request") {
            val pending = friends(p).a("pending_request")
            val r = pending.objs().firstOrNull { it.i("from_user_id") == int("request_friend_id") } ?: return@on fail("INVALID_REQUEST")
            val accept = int("result") == 1
            if (accept && friends(p).a("friend_list").size() >= p.i("friends_limit")) return@on fail("FRIEND_LIMIT_EXCEEDED")
            pending.remove(r)
            if (accept) friends(p).a("friend_list").add(obj("channel_id" to "c-${r.i("from_user_id")}", "friend_user_id" to r.i("from_user_id"),
                "nickname" to r.s("nickname"), "avatar" to r.s("avatar"), "invite_time" to r.s("invite_time"),
                "invite_timestamp" to r.n("invite_timestamp").toLong(),
                "respond_time" to fmt(now()), "respond_timestamp" to now(), "last_time_send_you_boomerang_timestamp" to -1))
            ok(*friends(p).pick("friend_list", "pending_request"), "msg" to "")
        }
        on("user/revoke_friend_request") {
            val sent = friends(p).a("sent_request")
            val r = sent.objs().firstOrNull { it.i("to_user_id") == int("friend_user_id") } ?: return@on fail("INVALID_REQUEST")
            sent.remove(r)
            ok("revoked_friend_user_id" to r.i("to_user_id"), *friends(p).pick("friend_list", "pending_request", "sent_request"))
        }
        on("user/delete_friend") {
            val f = friend(p, int("friend_user_id")) ?: return@on fail("INVALID_FRIEND")
            friends(p).a("friend_list").remove(f)
            ok("delete_friend_result" to obj("deleted_user_id" to f.i("friend_user_id"), "deleted_user_nickname" to f.s("nickname")),
                *friends(p).pick("friend_list", "pending_request", "sent_request"))
        }
        on("user/send_boomerang", "user/claim_boomerang_reward") {
            val f = friend(p, int("friend_user_id")) ?: return@on fail("INVALID_FRIEND")
            val b = p.o("boomerang")
            val canSend = !f.b("has_sent_boomerang") && b.i("sent_daily_boomerang_num") < b.i("daily_boomerang_limit")
            if (path.endsWith("send_boomerang")) {
                if (!canSend) return@on fail(if (f.b("has_sent_boomerang")) "ALREADY_SENT" else "DAILY_LIMIT_EXCEEDED")
                f.addProperty("has_sent_boomerang", true); b.inc("sent_daily_boomerang_num", 1)
                return@on ok(
                    "send_boomerang_result" to obj("friend_user_id" to f.i("friend_user_id"), "status" to 1, "timestamp" to now().toString()),
                    *b.all(), *friends(p).pick("friend_list"))
            }
            if (!f.b("has_claimable_reward")) return@on fail("NO_REWARD")
            val gems = b.i("boomerang_reward_num")
            p.gc.inc("gems", gems)
            f.addProperty("has_claimable_reward", false); f.addProperty("has_pending_boomerang", false)
            if (int("return_boomerang") == 1 && canSend) { f.addProperty("has_sent_boomerang", true); b.inc("sent_daily_boomerang_num", 1) }
            ok("claim_boomerang_reward_result" to
                    obj("friend_user_id" to f.i("friend_user_id"), "gems_claimed" to gems, "timestamp" to now().toString()),
                *b.all(), *friends(p).pick("friend_list", "sent_request", "pending_request"), "nickname" to f.s("nickname"))
        }

        // ---- assets host and promotion server ----
        on("SDK_related/server_list_jp.json") {
            obj("default" to "JP", "list" to listOf(obj("country_code" to "JP", "base_url" to url)))
        }
        on("prod/client/register") { promo.o("register") }
        on("prod/client/getconfig") { promo.o("config") }
        on("prod/client/getiaa") {
            val list = promo.a("promotions")
            val run = json?.i("runCount") ?: 0
            val config = promo.s("config_key")!! to list.objs().last()
            // A promotion is offered from an install's from_run-th start on (none at its first starts).
            if (run < promo.i("from_run")) obj(config) else obj(promo.s("iaa_key")!! to list[run % list.size()], config)
        }
        on("prod/client/getiaa/{id}") { promo.a("promotions").find("iaaId", path.substringAfterLast('/').toIntOrNull() ?: -1) ?: throw Status(404) }
        on("prod/iaastatistics/actionlog") { actionLogs += json ?: JsonObject(); JsonPrimitive("send") }
    }

    companion object {
        private const val DAY = 86_400_000L
        private val gson = Gson()
        private val zone = ZoneId.of("Asia/Tokyo")
        private val PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        /** The placeholder for a promotion video: a tenth of a second of silence (WAV, 8 kHz, 16-bit mono), which a player can prepare. */
        private val SILENCE: ByteArray = java.nio.ByteBuffer.allocate(44 + 1600).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + 1600); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(1600)
        }.array()

        /** Starts a fresh stand-in (state from seed.json, changed by [edit] first) and points app.server.url at it. */
        @JvmStatic
        fun start(edit: JsonObject.() -> Unit = {}): StubServer {
            val text = StubServer::class.java.getResourceAsStream("seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: File(System.getProperty("user.dir"), "stubs/stubserver/seed.json").readText()
            return StubServer(JsonParser.parseString(text).asJsonObject.apply(edit)).also {
                it.http.start()
                System.setProperty("app.server.url", it.url)
            }
        }

        private fun now() = System.currentTimeMillis()
        private fun today() = LocalDate.now(zone).toEpochDay().toInt()
        private fun midnight() = LocalDate.now(zone).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        private fun fmt(ms: Long) = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone).format(Instant.ofEpochMilli(ms))
        private fun token() = UUID.randomUUID().toString().replace("-", "")
        private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

        // ---- JSON helpers ----
        private fun JsonObject.o(k: String): JsonObject = getAsJsonObject(k)
        private fun JsonObject.a(k: String): JsonArray = getAsJsonArray(k)
        private fun JsonObject.n(k: String): Double = get(k)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
        private fun JsonObject.i(k: String): Int = n(k).toInt()
        private fun JsonObject.ni(k: String): Int? = get(k)?.takeIf { it.isJsonPrimitive }?.asInt
        private fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
        private fun JsonObject.b(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
        private fun JsonObject.inc(k: String, by: Int) = addProperty(k, i(k) + by)
        private fun JsonObject.incF(k: String, by: Double) = addProperty(k, n(k) + by)
        private fun JsonObject.pick(vararg k: String): Array<Pair<String, Any?>> = k.map { it to get(it) }.toTypedArray()
        private fun JsonObject.all(): Array<Pair<String, Any?>> = entrySet().map { it.key to it.value }.toTypedArray()
        private fun JsonArray.objs(): List<JsonObject> = map { it.asJsonObject }
        private fun JsonArray.find(k: String, v: Int): JsonObject? = objs().firstOrNull { it.i(k) == v }

        private fun tree(v: Any?): JsonElement = when (v) {
            is JsonElement -> v
            is List<*> -> JsonArray().apply { v.forEach { add(tree(it)) } }
            else -> gson.toJsonTree(v)
        }
        private fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply { kv.forEach { (k, v) -> add(k, tree(v)) } }
        private fun ok(vararg kv: Pair<String, Any?>) = obj("status" to "SUCCESS", *kv)
        private fun fail(msg: String, vararg kv: Pair<String, Any?>) = obj("status" to "FAILED", "msg" to msg, *kv)
    }
}
