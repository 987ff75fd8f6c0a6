// Stand-in for the app's backend, which can't be had here: an HTTP server on this machine that
// keeps its state in memory, seeded from stubs/server/seed.json, and answers the app's calls.
package com.jalvelin.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.Deflater

class User(val mobile: String, var username: String, var pin: String, var balance: Int) {
    var blocked = false
    /** Set when the admin signs the user out of every device. */
    var loggedOut = false
    var notificationStatus = "1"
    var bank: JsonObject? = null
    var upi: JsonObject? = null
    val bankHistory = mutableListOf<JsonObject>()
    val deposits = mutableListOf<JsonObject>()
    val withdrawals = mutableListOf<JsonObject>()
    val bids = mutableListOf<Pair<LocalDate, JsonObject>>()
    val transactions = mutableListOf<JsonObject>()
}

object StandInServer {
    private val seed: JsonObject = JsonParser().parse(File("stubs/server/seed.json").readText()).asJsonObject
    private val time = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
    private val stamp = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm:ss a", Locale.ENGLISH)
    private val digitsByGameType = mapOf(
        1 to "single_digit single_digit_bulk odd_even",
        2 to "Jodi_digit Jodi_digit_bulk group_jodi digit_based_jodi cross_jodi left_right_jodi_digit colomn_jodi red_bracket two_digit_panel",
        3 to "single_pana single_pana_bulk double_pana double_pana_bulk triple_pana penel_group sp_dt_tp choice_pana_sp_dp sp_motor dp_motor",
        4 to "half_sangam_a half_sangam_b",
        6 to "full_sangam"
    ).flatMap { (n, types) -> types.split(" ").map { it to n } }.toMap()

    lateinit var baseUrl: String
    /** The key issued by AppKeyget, as the app's Encrypt turns it. */
    var expectedKey = ""
    val users = mutableMapOf<String, User>()
    val tokens = mutableMapOf<String, User>()
    val ideas = mutableListOf<JsonObject>()
    val notifications = mutableListOf<JsonObject>()
    /** The version AppKeyget reports, the app being in maintenance, and the server being unreachable. */
    var currentVersion = ""
    var maintenance = false
    var offline = false
    /** An HTTP status that every call answers with, without a body, in place of its JSON; 0 for none. */
    var httpStatus = 0
    private var withdrawCount = 0

    /** Starts the server once per process and points the app's base-URL setting at it. */
    fun start(): StandInServer {
        if (!::baseUrl.isInitialized) {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange -> exchange.use { serve(it) } }
            server.start()
            baseUrl = "http://127.0.0.1:${server.address.port}/"
            System.setProperty("api.base.url", baseUrl)
        }
        reset()
        return this
    }

    /** Back to the seeded state. */
    fun reset() {
        users.clear(); tokens.clear(); ideas.clear(); expectedKey = ""
        notifications.clear(); seed.getAsJsonArray("notifications").forEach { notifications.add(it.asJsonObject) }
        currentVersion = seed.o("version").s("user_current_version"); maintenance = false; offline = false; httpStatus = 0
        for (u in seed.getAsJsonArray("users").map { it.asJsonObject }) {
            users[u.s("mobile")] = User(u.s("mobile"), u.s("username"), u.s("pin"), u.get("balance").asInt)
        }
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (offline) return
        if (exchange.requestMethod == "GET") {
            val (type, body) = if (path.startsWith("banner/")) "image/png" to png(path.filter { it.isDigit() }.toInt())
            else "text/html" to chartPage(path.removePrefix("chart/")).toByteArray()
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            return
        }
        if (httpStatus != 0) return exchange.sendResponseHeaders(httpStatus, -1)
        val request = JsonParser().parse(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        val answer = answer(path, request)
        val bytes = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(call: String, r: JsonObject): JsonObject {
        if (call == "AppKeyget") {
            if (maintenance) return fail(settings().s("maintaince_msg").ifEmpty { "The app is under maintenance" })
            val key = UUID.randomUUID().toString().replace("-", "").substring(0, 20)
            expectedKey = encode(key)
            return ok("App key issued").apply {
                addProperty("app_key", key)
                addProperty("user_current_version", currentVersion)
                addProperty("app_link", baseUrl + seed.o("version").s("app_link"))
            }
        }
        if (expectedKey.isEmpty() || r.s("app_key") != expectedKey) return fail("Invalid app key")
        val user = if (r.has("unique_token")) tokens[r.s("unique_token")] ?: return fail("Session expired, please log in again") else null
        return when (call) {
            "checkmobilenumber" -> if (users.containsKey(r.s("mobile"))) fail("Number already registered") else ok("New number")
            "check_username" -> if (users.values.any { it.username.equals(r.s("username"), true) }) ok("Username already taken") else fail("Username available")
            "send_otp" -> ok("OTP sent").apply { addProperty("otp", (1000..9999).random().toString()) }
            "create_new_user" -> createUser(r)
            "set_new_pin" -> users[r.s("mobile")]?.let { it.pin = r.s("new_pin"); ok("M-PIN updated") } ?: fail("Number not registered")
            "user_mpin_login" -> login(r)
            else -> if (user == null) publicCall(call, r) else userCall(call, r, user)
        }
    }

    private fun createUser(r: JsonObject): JsonObject {
        if (users.containsKey(r.s("mobile")) || users.values.any { it.username.equals(r.s("username"), true) }) return fail("Account already exists")
        if (!r.s("mobile").matches(Regex("\\d{10}")) || !r.s("new_pin").matches(Regex("\\d{4}"))) return fail("Invalid mobile number or M-PIN")
        val user = User(r.s("mobile"), r.s("username"), r.s("new_pin"), 0)
        users[user.mobile] = user
        credit(user, settings().s("welcome_bonus").toInt(), "Welcome bonus", "Credit")
        return ok("Account created, log in with your M-PIN")
    }

    private fun login(r: JsonObject): JsonObject {
        val user = users[r.s("mobile")] ?: return fail("Number not registered")
        if (user.pin != r.s("new_pin")) return fail("Wrong M-PIN")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return ok("Login successful").apply { addProperty("unique_token", token); addProperty("user_name", user.username) }
    }

    private fun publicCall(call: String, r: JsonObject): JsonObject = when (call) {
        "realstarlinegamedata" -> games("starline").apply { addProperty("web_starline_chart_url", baseUrl + "chart/starline") }
        "starlinegamedata" -> games("jackpot").apply { addProperty("web_galidessar_chart_url", baseUrl + "chart/jackpot") }
        "realstarlinegamerates" -> ok("").apply { add("game_rates", JsonArray().apply { add(seed.o("starline_rates")) }) }
        "starlinegamerates" -> ok("").apply { add("game_rates", JsonArray().apply { add(seed.o("jackpot_rates")) }) }
        "appnotifications" -> ok("").apply { add("notification_content", JsonArray().apply { notifications.forEach { add(it) } }) }
        "SubmitMYIdea" -> { ideas.add(r); ok("Thank you ${r.s("user_name")}, your idea has been sent") }
        else -> fail("Log in first")
    }

    private fun userCall(call: String, r: JsonObject, user: User): JsonObject = when (call) {
        "getdashboardData" -> dashboard(user)
        "refreshAmtApi" -> ok("").apply { addProperty("wallet_amt", user.balance.toString()) }
        "GetDataSetting" -> ok("").apply { add("settings", JsonArray().apply { add(settings()) }) }
        "SliderimageApi" -> ok("").apply {
            add("banners", JsonArray().apply { for (i in 1..seed.get("banners").asInt) add(obj("image", "${baseUrl}banner/$i.png")) })
        }
        "notification_status" -> { user.notificationStatus = r.s("notification_status"); ok("Notification setting saved") }
        "SaveUserBAnk" -> saveBank(r, user)
        "CheckuserUpinumberAPI" -> paymentDetails(user)
        "AddusernumberAPI" -> {
            user.upi = obj("paytm_number", r.s("paytm"), "google_pay_number", r.s("googlepay"), "phone_pay_number", r.s("phonepe"))
            ok("UPI number saved")
        }
        "GameRatesApi" -> ok("").apply { add("game_rates", seed.get("main_rates")) }
        "walletTranHistoryApi" -> list(user.transactions.reversed(), "transaction_history", "No transactions").apply { addProperty("wallet_amt", user.balance.toString()) }
        "GetGamesResult" -> results(r.s("game"), r.s("result_date"))
        "bidhistoryApi" -> bidHistory(r, user)
        "AddfundbankdetailsApi" -> ok("").apply { add("bank_details", JsonArray().apply { add(seed.o("admin_bank")) }) }
        "Addfund_lastfundrequest_Api" -> (if (user.deposits.isEmpty()) fail("No deposit yet") else ok("").apply {
            add("last_req_detail", JsonArray().apply { add(user.deposits.last()) })
        }).apply {
            addProperty("min_amt", settings().s("min_deposite")); addProperty("max_amt", settings().s("max_deposite"))
            for ((k, v) in seed.o("upi_options").entrySet()) add(k, v)
        }
        "Addfund_fundAdded_Api" -> deposit(r, user)
        "Addfund_fundAdded_HistoryApi" -> list(user.deposits.reversed(), "result", "No deposit history")
        "SubmitBidApi" -> placeBids(r, user)
        "WithdrawFundApi" -> withdraw(r, user)
        "WithdrawHistoryApi" -> list(user.withdrawals.reversed(), "result", "No withdraw history")
        "BankChangeHistoryApi" -> list(user.bankHistory.reversed(), "result", "No bank changes")
        else -> fail("Unknown call $call")
    }

    private fun dashboard(user: User) = ok("").apply {
        for ((k, v) in seed.o("dashboard").entrySet()) add(k, v)
        addProperty("wallet_amt", user.balance.toString())
        addProperty("app_link", settings().s("app_link"))
        addProperty("account_block_status", if (user.blocked) "0" else "1")
        addProperty("logout_status", if (user.loggedOut) "1" else "0")
        addProperty("security_pin_status", "0")
        add("result", JsonArray().apply {
            for (m in seed.getAsJsonArray("markets").map { it.asJsonObject.deepCopy() }) {
                m.addProperty("web_chart_url", baseUrl + "chart/" + m.s("market_id"))
                add(m)
            }
        })
    }

    private fun games(kind: String) = ok("").apply {
        add("result", JsonArray().apply {
            for (g in seed.getAsJsonArray(kind).map { it.asJsonObject.deepCopy() }) {
                val open = LocalTime.now() < LocalTime.parse(g.s("open_time"), time)
                g.addProperty("msg_status", if (open) "1" else "2")
                g.addProperty("msg", if (open) "Betting is running" else "Betting is closed for today")
                g.add("open_time_sort", g.get("open_time"))
                add(g)
            }
        })
    }

    private fun saveBank(r: JsonObject, user: User): JsonObject {
        if (!r.s("ac_number").matches(Regex("\\d{9,18}")) || !r.s("ifsc_code").matches(Regex("[A-Z]{4}0[A-Z0-9]{6}"))) return fail("Invalid bank details")
        val bank = obj("ac_holder_name", r.s("ac_holder_name"), "ac_number", r.s("ac_number"), "ifsc_code", r.s("ifsc_code"), "is_verify", "0")
        user.bank = bank
        user.bankHistory.add(bank.deepCopy().apply { addProperty("insert_date", now()) })
        return ok("Bank details saved")
    }

    private fun paymentDetails(user: User): JsonObject {
        if (user.bank == null && user.upi == null) return fail("No payment details saved")
        // Both screens read the same object: every key is there, "" where that part isn't saved,
        // except is_verify, which is "0" (not verified), as for a newly saved bank account.
        val details = obj("ac_holder_name", "", "ac_number", "", "ifsc_code", "", "is_verify", "0", "paytm_number", "", "google_pay_number", "", "phone_pay_number", "")
        for (part in listOfNotNull(user.bank, user.upi)) for ((k, v) in part.entrySet()) details.add(k, v)
        return ok("").apply { add("payment_details", JsonArray().apply { add(details) }) }
    }

    private fun results(game: String, date: String): JsonObject {
        val kind = when (game) { "MARKET RESULT HISTORY" -> "markets"; "KING STARLINE RESULT HISTORY" -> "starline"; else -> "jackpot" }
        val day = day(date)
        val rows = seed.getAsJsonArray(kind).map { it.asJsonObject }.mapNotNull { g ->
            val name = g.s(if (kind == "markets") "market_name" else "game_name")
            val result = when (day) {
                LocalDate.now() -> listOf(g.s("open_result"), g.s("close_result")).filter { it.isNotEmpty() }.joinToString("-")
                LocalDate.now().minusDays(1) -> seed.o("yesterday_results").get(name)?.asString ?: return@mapNotNull null
                else -> return@mapNotNull null
            }
            obj("gamename", name, "result", result)
        }
        return list(rows, "result", "No result found for $date")
    }

    private fun bidHistory(r: JsonObject, user: User): JsonObject {
        val kind = when (r.s("game_type")) { "KING STARLINE BID HISTORY" -> "STARLINE"; "KING JACKPOT BID HISTORY" -> "JACKPOT"; else -> "MAIN_MARKET" }
        val from = day(r.s("bid_from"))
        val to = day(r.s("bid_to"))
        val rows = user.bids.filter { (d, b) -> b.s("kind") == kind && d >= from && d <= to }.map { it.second }
        return list(rows.reversed(), "bid_data", "No bids found")
    }

    private fun deposit(r: JsonObject, user: User): JsonObject {
        // The amount asked for is request_amount, as in a withdraw request.
        val amount = r.s("request_amount").toIntOrNull() ?: return fail("Invalid amount")
        if (amount < settings().s("min_deposite").toInt() || amount > settings().s("max_deposite").toInt()) return fail("Amount is outside the deposit limits")
        if (users.values.any { u -> u.deposits.any { it.s("txn_id") == r.s("txn_id") } }) return fail("This payment was already added")
        val method = when { r.s("upigpay") == "1" -> "Google Pay"; r.s("upiphonepe") == "1" -> "PhonePe"; else -> "Other UPI" }
        user.deposits.add(obj("amount", amount.toString(), "txn_id", r.s("txn_id"), "payment_method", method, "insert_date", now(),
            "fund_status", "Approved", "deposit_type", "UPI", "reject_remark", ""))
        credit(user, amount, "Deposit by $method", "Credit")
        return ok("\u20B9 $amount added to your wallet")
    }

    private fun placeBids(r: JsonObject, user: User): JsonObject {
        val kind = r.s("market_type")
        val game = seed.getAsJsonArray(mapOf("MAIN_MARKET" to "markets", "STARLINE" to "starline", "JACKPOT" to "jackpot")[kind] ?: return fail("Unknown market"))
            .map { it.asJsonObject }.firstOrNull { it.s(if (kind == "MAIN_MARKET") "market_id" else "game_id") == r.s("game_id") } ?: return fail("Unknown game")
        val bids = r.getAsJsonArray("bids").map { it.asJsonObject }
        for (b in bids) {
            val length = digitsByGameType[b.s("game_type")] ?: return fail("Unknown game type ${b.s("game_type")}")
            if (!b.s("digits").matches(Regex("\\d{$length}"))) return fail("${b.s("digits")} is not a valid ${b.s("game_type")} bid: it takes $length digit(s)")
            if ((b.s("points").toIntOrNull() ?: 0) <= 0) return fail("Invalid points")
        }
        val total = bids.sumOf { it.s("points").toInt() }
        if (total > user.balance) return fail("Insufficient balance")
        val at = now()
        for (b in bids) {
            user.bids.add(LocalDate.now() to obj("kind", kind, "market_name", r.s("game_name"), "market_type", b.s("session"), "filter", b.s("game_type"),
                "win_status", "Pending", "bid_date", at, "amount", b.s("points"), "digits", b.s("digits"), "closedigits", ""))
            credit(user, -b.s("points").toInt(), "Played*${r.s("game_name")}*${b.s("game_type")}*${b.s("digits")}*${b.s("points")}", "Debit", at)
        }
        return ok("Bids placed successfully").apply { addProperty("wallet_amt", user.balance.toString()) }
    }

    private fun withdraw(r: JsonObject, user: User): JsonObject {
        val amount = r.s("request_amount").toIntOrNull() ?: return fail("Invalid amount")
        if (amount < settings().s("min_withdrawal").toInt() || amount > settings().s("max_withdrawal").toInt()) return fail("Amount is outside the withdraw limits")
        if (amount > user.balance) return fail("Insufficient balance")
        val number = "WD" + (++withdrawCount).toString().padStart(5, '0')
        user.withdrawals.add(obj("request_amount", amount.toString(), "request_number", number, "payment_method", if (user.bank != null || user.upi == null) "Bank Transfer" else "UPI",
            "insert_date", now(), "request_status", "Pending", "remark", ""))
        credit(user, -amount, "Withdraw request $number", "Debit")
        return ok("Withdraw request $number received").apply { addProperty("wallet_amt", user.balance.toString()) }
    }

    private fun credit(user: User, amount: Int, note: String, type: String, at: String = now()) {
        val before = user.balance
        user.balance += amount
        user.transactions.add(obj("amount", Math.abs(amount).toString(), "transaction_note", note, "insert_date", at, "amount_status", type,
            "transaction_type", type, "previous_amount", before.toString(), "updated_amount", user.balance.toString()))
    }

    private fun chartPage(name: String): String {
        val kind = when (name) { "starline" -> "starline"; "jackpot" -> "jackpot"; else -> "markets" }
        val rows = seed.getAsJsonArray(kind).map { it.asJsonObject }.filter { kind != "markets" || it.s("market_id") == name }.joinToString("") { g ->
            val label = g.s(if (kind == "markets") "market_name" else "game_name")
            "<tr><td>$label</td><td>${seed.o("yesterday_results").get(label)?.asString ?: ""}</td><td>${g.s("open_result")}-${g.s("close_result")}</td></tr>"
        }
        return "<html><body><table><tr><th>Game</th><th>Yesterday</th><th>Today</th></tr>$rows</table></body></html>"
    }

    /** The app's Encrypt: the first 15 characters kept, each later one shifted by -3 and wrapped by 26. */
    fun encode(key: String): String = key.take(15) + key.drop(15).map { c ->
        val code = c.code - 3
        (if (code > 'z'.code || (code > 'Z'.code && code < 'a'.code) || code < 'A'.code) code + 26 else code).toChar()
    }.joinToString("")

    /** A yyyy-M-d date as the app sends it. */
    private fun day(date: String): LocalDate {
        val (y, m, d) = date.split("-").map { it.toInt() }
        return LocalDate.of(y, m, d)
    }

    private fun png(shade: Int): ByteArray {
        val raw = ByteArray(8 * (1 + 8 * 3)) { i -> if (i % 25 == 0) 0 else (40 * shade + i % 3 * 60).toByte() }
        fun chunk(type: String, data: ByteArray): ByteArray {
            val crc = CRC32().apply { update(type.toByteArray()); update(data) }.value
            return java.nio.ByteBuffer.allocate(12 + data.size).putInt(data.size).put(type.toByteArray()).put(data).putInt(crc.toInt()).array()
        }
        val deflater = Deflater().apply { setInput(raw); finish() }
        val out = ByteArray(1024).let { it.copyOf(deflater.deflate(it)) }
        val header = java.nio.ByteBuffer.allocate(13).putInt(8).putInt(8).put(8).put(2).put(0).put(0).put(0).array()
        return byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10) + chunk("IHDR", header) + chunk("IDAT", out) + chunk("IEND", ByteArray(0))
    }

    private fun list(rows: List<JsonObject>, key: String, none: String) =
        if (rows.isEmpty()) fail(none) else ok("").apply { add(key, JsonArray().apply { rows.forEach { add(it) } }) }

    private fun settings() = seed.o("settings")
    private fun now() = LocalDateTime.now().format(stamp)
    private fun ok(msg: String) = obj("msg", msg).apply { addProperty("status", true) }
    private fun fail(msg: String) = obj("msg", msg).apply { addProperty("status", false) }
    private fun obj(vararg pairs: String) = JsonObject().apply { for (i in pairs.indices step 2) addProperty(pairs[i], pairs[i + 1]) }
    private fun JsonObject.s(key: String): String = get(key)?.takeUnless(JsonElement::isJsonNull)?.asString ?: ""
    private fun JsonObject.o(key: String): JsonObject = getAsJsonObject(key)
}
