/*
 * Checks the bid history, results, passbook, notification, notice board, setting and idea screens
 * against the test server. Tests log in when the screen sends the user's token. They then seed
 * data through synchronous API calls or edit the server's records directly, launch the screen and
 * wait on the main looper for its list or empty view. Forced HTTP errors and the offline flag
 * check that each screen still hides its progress bar or keeps its saved state.
 */
package com.jalvelin.app

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HistoryTest : AppTest() {
    /** Two single-digit bids on Kalyan Morning, placed in one submit. */
    private fun placeBids() {
        val bids = JsonArray()
        for ((digits, points) in listOf("7" to "100", "3" to "50")) {
            bids.add(JsonObject().apply { addProperty("game_type", "single_digit"); addProperty("session", "Open"); addProperty("digits", digits); addProperty("points", points) })
        }
        val body = userRequest(MySession.get())
        body.addProperty("game_id", "1"); body.addProperty("game_name", "Kalyan Morning"); body.addProperty("market_type", "MAIN_MARKET"); body.add("bids", bids)
        RetrofitClient.service.SubmitBidApi(body).execute()
    }

    @Test
    fun myBidsRowsOpenHistoriesAndResults() {
        val myBids = launch(MyBids::class.java)
        val rows = mapOf(
            R.id.bid_history to (MyBidHistorys::class.java to "BID HISTORY"), R.id.starline_bid_history to (MyBidHistorys::class.java to "KING STARLINE BID HISTORY"),
            R.id.jackpot_bid_history to (MyBidHistorys::class.java to "KING JACKPOT BID HISTORY"), R.id.game_result to (MyGamesResults::class.java to "MAIN-MARKET"),
            R.id.starline_result_history to (MyGamesResults::class.java to "STARLINE"), R.id.jackpot_result_history to (MyGamesResults::class.java to "JACKPOT")
        )
        // No login is needed because the rows only start activities. Each row opens one of two
        // screens and passes its kind in the GameType extra.
        for ((id, target) in rows) {
            click(myBids, id)
            val next = shadowOf(myBids).nextStartedActivity
            assertEquals(target.first.name, next.component?.className)
            assertEquals(target.second, next.getStringExtra("GameType"))
        }
    }

    @Test
    fun bidHistoryListsTheBidsOfItsKind() {
        logIn()
        // A failing history load must still hide the progress bar.
        server.httpStatus = 500
        val failed = launch(MyBidHistorys::class.java, android.content.Intent(app, MyBidHistorys::class.java).putExtra("GameType", "BID HISTORY"))
        waitUntil { failed.progressBar.visibility == View.GONE }
        server.httpStatus = 0
        placeBids()
        val history = launch(MyBidHistorys::class.java, android.content.Intent(app, MyBidHistorys::class.java).putExtra("GameType", "BID HISTORY"))
        waitUntil { history.recyclerView.adapter?.itemCount == 2 }
        // The bid for digit 7, sent first, is the second row.
        val row = rows(history.recyclerView)[1]
        assertEquals("Kalyan Morning", row.findViewById<TextView>(R.id.game_name).text)
        // The session line joins the game type with the session in parentheses.
        assertEquals("single_digit (Open)", row.findViewById<TextView>(R.id.sing_sessionstatus).text)
        assertEquals("7", row.findViewById<TextView>(R.id.sing_digitvalue).text)
        assertEquals("100", row.findViewById<TextView>(R.id.sing_points).text)
        assertEquals("Pending", row.findViewById<TextView>(R.id.win_status).text)

        // Neither bid is a jackpot bid, so that kind shows the empty view and a toast.
        val none = launch(MyBidHistorys::class.java, android.content.Intent(app, MyBidHistorys::class.java).putExtra("GameType", "KING JACKPOT BID HISTORY"))
        waitUntil { none.noRecord.visibility == View.VISIBLE }
        assertEquals("No bids found", toast())
    }

    @Test
    fun resultsShowTodayAndThePickedDate() {
        logIn()
        val results = launch(MyGamesResults::class.java, android.content.Intent(app, MyGamesResults::class.java).putExtra("GameType", "MAIN-MARKET"))
        // Kalyan Morning has no result yet and shows the masked placeholder; Milan's row shows
        // 128-1.
        waitUntil { results.recyclerView.adapter?.itemCount == 2 }
        val (kalyan, milan) = rows(results.recyclerView)
        assertEquals("***-**-***", kalyan.findViewById<TextView>(R.id.result).text)
        assertEquals("128-1", milan.findViewById<TextView>(R.id.result).text)

        click(results, R.id.selectdatetxt)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The max date is not later than now, so no future day can be picked.
        assertTrue(picker.datePicker.maxDate <= System.currentTimeMillis())
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Pressing OK reloads the list for the picked day; the first row then shows yesterday's
        // result.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { results.recyclerView.adapter?.itemCount == 2 && rows(results.recyclerView)[0].findViewById<TextView>(R.id.result).text == "379-9-234" }

        // DatePicker months start at 0, so this is 1 January 2020, a day with no results. Picking
        // yesterday again must hide the no-record view.
        picker.updateDate(2020, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { results.noRecord.visibility == View.VISIBLE }
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { results.noRecord.visibility == View.GONE }
    }

    @Test
    fun passbookFoldsTheBidsOfOneTimeIntoOneRow() {
        logIn()
        placeBids()
        // A deposit in the same second stays a row of its own.
        val transactions = server.users["9876543210"]!!.transactions
        // A deep copy of the last bid transaction keeps its time but becomes a 200 deposit, which
        // must not be folded into the bid row.
        transactions.add(transactions.last().deepCopy().apply { addProperty("amount", "200"); addProperty("transaction_note", "Deposit by Google Pay") })
        val passbook = launch(PassBook::class.java)
        waitUntil { passbook.recyclerView.adapter?.itemCount == 2 }
        // The deposit comes first, then one row for both bids.
        val (deposit, row) = rows(passbook.recyclerView)
        assertEquals("200", deposit.findViewById<TextView>(R.id.txn_amt).text)
        // 150 = 100 + 50; the reason joins the game, type and each bid's digit and points with
        // asterisks, digit 3 before digit 7.
        assertEquals("150", row.findViewById<TextView>(R.id.txn_amt).text)
        assertEquals("Played*Kalyan Morning*single_digit*3*50*7*100", row.findViewById<TextView>(R.id.txn_resaon).text)
        // Only the date's shape is checked: two digits, two digits, a four-digit year, then the
        // time.
        assertTrue(row.findViewById<TextView>(R.id.txn_date).text.matches(Regex("\\d\\d/\\d\\d/\\d{4} .*")))
    }

    @Test
    fun notificationsListTitleAndContentOrTheEmptyView() {
        // startApp() only runs Splash, which fetches the app key the calls send; no login is
        // needed.
        startApp()
        val list = launch(GameNotification::class.java)
        waitUntil { list.recyclerView.adapter?.itemCount == 2 }
        val first = rows(list.recyclerView)[0]
        assertEquals("Results declared", first.findViewById<TextView>(R.id.notificationTitle).text)
        assertEquals("Milan Day open result is 128", first.findViewById<TextView>(R.id.notification).text)
        // A server error must still hide the progress bar.
        server.httpStatus = 500
        val failed = launch(GameNotification::class.java)
        waitUntil { failed.progressBar.visibility == View.GONE }
        server.httpStatus = 0

        // With the server's list cleared, the answer is empty and the no-notification view shows.
        server.notifications.clear()
        val empty = launch(GameNotification::class.java)
        waitUntil { empty.noNotification.visibility == View.VISIBLE }
    }

    @Test
    fun noticeBoardShowsItsTextAndBackLeaves() {
        val notice = launch(NoticeBoardActivity::class.java)
        val found = ArrayList<View>()
        // The notice text must appear in exactly one view of the screen.
        notice.window.decorView.findViewsWithText(found, app.getString(R.string.noticetext), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
        // The back button finishes the activity.
        click(notice, R.id.userbackbut)
        assertTrue(notice.isFinishing)
    }

    @Test
    fun settingSendsTheSwitchAndKeepsTheSavedStateOnError() {
        logIn()
        // The switch starts from the session's saved status, where 1 means on.
        MySession.get().setNotificationStatus("1")
        val setting = launch(Setting::class.java)
        val switch = setting.findViewById<Switch>(R.id.switch_main)
        assertTrue(switch.isChecked)
        // Unchecking sends 0 to the server. The session changes only after a good answer, so the
        // wait watches the session.
        switch.isChecked = false
        waitUntil { MySession.get().getNotificationStatus() == "0" }
        assertEquals("0", server.users["9876543210"]!!.notificationStatus)

        // When offline the call fails, so an error toast shows and the saved 0 stays in the
        // session.
        server.offline = true
        switch.isChecked = true
        waitUntil { toast() == "Api Error" }
        assertEquals("0", MySession.get().getNotificationStatus())
    }

    @Test
    fun submittedIdeaReachesTheServerWithTheUser() {
        logIn()
        // The thank-you toast uses the session's username.
        MySession.get().setUsername("ravi")
        val idea = launch(SubmitIdea::class.java)
        type(idea, R.id.textarea, "Add a dark chart theme")
        click(idea, R.id.submitidea)
        waitUntil { toast() == "Thank you ravi, your idea has been sent" }
        // single() fails unless exactly one idea reached the server; the idea carries the
        // account's mobile and the typed text as enquiry.
        val sent = server.ideas.single()
        assertEquals("9876543210", sent.get("mobile").asString)
        assertEquals("Add a dark chart theme", sent.get("enquiry").asString)
    }
}
