/*
 * Covers the betting screens: the starline and jackpot game lists, the AllGameFilterScreen tiles
 * chosen by game_type and open_time, and AllGameBidScreen. For the bid screen it checks the local
 * bid list, the wallet deduction, the confirmation dialog and the submission. The filter screen is
 * started straight from an intent. The bid screen is opened by bidScreen only after Home has
 * loaded the logged-in session's bid limits. A refused tap on a closed game is recognised by the
 * vibrator being on and by no activity being started.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.session.MySession
import com.jalvelin.matka5.adapter.MainMaketBidAdapeter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class PlayTest : AppTest() {
    /**
     * Whether the app's Vibrator is running; a tap on a closed game sets it.
     */
    private fun vibrated() = shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating

    /**
     * Opens the tile screen for game 1 with the given market type and open time; in the
     * MAIN_MARKET cases the open time decides which sections appear.
     */
    private fun tiles(type: String, openTime: String) = launch(
        AllGameFilterScreen::class.java,
        Intent(app, AllGameFilterScreen::class.java).putExtra("game_id", "1").putExtra("game_name", "Kalyan Morning")
            .putExtra("open_time", openTime).putExtra("game_type", type)
    )

    private fun shown(screen: AllGameFilterScreen, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun starlineListsGamesAndRatesAndOpensTheTiles() {
        startApp()
        val starline = launch(KingStarlineGames::class.java)
        // The game list and the rates come from separate calls, so the wait covers both before
        // either is read.
        waitUntil { starline.recyclerView.adapter?.itemCount == 2 && text(starline, R.id.single_digit_value).isNotEmpty() }
        assertEquals("10-95", text(starline, R.id.single_digit_value))
        assertEquals("10-7000", text(starline, R.id.triple_pana_value))
        // Destructured in list order: the first game is open and the second closed, as the clicks
        // below rely on.
        val (open, closed) = rows(starline.recyclerView)
        assertEquals("2361", closed.findViewById<TextView>(R.id.recyc_scorecardtxt).text)
        open.performClick()
        val game = shadowOf(starline).nextStartedActivity
        assertEquals(AllGameFilterScreen::class.java.name, game.component?.className)
        assertEquals("STARLINE", game.getStringExtra("game_type"))
        closed.performClick()
        assertNull(shadowOf(starline).nextStartedActivity)
        // The closed row started nothing, as the null above shows, and vibrated instead.
        assertEquals(true, vibrated())
        // The chart button opens the web page at the starline chart URL the server sent with the
        // game list.
        click(starline, R.id.startline_chart)
        assertEquals(server.baseUrl + "chart/starline", shadowOf(starline).nextStartedActivity.getStringExtra("web_url"))
    }

    @Test
    fun jackpotListsGamesInTwoColumnsAndOpensTheTiles() {
        startApp()
        // Built with a controller instead of launch, so the test can pause and resume the activity
        // to send more polls.
        val controller = Robolectric.buildActivity(KingJackpotGames::class.java).setup()
        val jackpot = controller.get()
        val list = jackpot.findViewById<RecyclerView>(R.id.starlinegame_recyclerview)
        // Both polls that the start sends, from onCreate and onResume, have been answered.
        waitUntil { list.adapter?.itemCount == 2 && ShadowLog.getLogsForTag("Desawar").size == 2 }
        rows(list)
        // A poll empties the list: the shown rows are no longer offered for their old places. Its
        // answer is refused, so that it can't fill the list again before the check.
        server.httpStatus = 500
        // Resuming sends another poll, whose answer is refused by the 500 status.
        controller.pause().resume()
        // Idling the main looper runs the queued list update, so position 1 has no view holder
        // when it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(list.findViewHolderForAdapterPosition(1))
        server.httpStatus = 0
        // With normal answers restored, one more resume refills the list with the same two games.
        controller.pause().resume()
        waitUntil { list.adapter?.itemCount == 2 }
        val (open, closed) = rows(list)
        // Equal tops mean the open and closed games sit side by side in one row, that is, two
        // columns.
        assertEquals(open.top, closed.top)
        assertEquals("XX", open.findViewById<TextView>(R.id.recyc_scorecardtxt).text)
        open.performClick()
        assertEquals("JACKPOT", shadowOf(jackpot).nextStartedActivity.getStringExtra("game_type"))
        closed.performClick()
        assertEquals(true, vibrated())
    }

    @Test
    fun tilesShowTheSectionsOfEachMarketAndOpenTheBidScreen() {
        val starline = tiles("STARLINE", "11:59 PM")
        // Each list gives the visibility of the starline, jackpot and main-market sections, in
        // that order; a starline game shows only the first.
        assertEquals(listOf(true, false, false), listOf(R.id.starlineGames, R.id.jackpotGames, R.id.mainMarketGames).map { shown(starline, it) })
        val jackpot = tiles("JACKPOT", "11:59 PM")
        assertEquals(listOf(false, true, false), listOf(R.id.starlineGames, R.id.jackpotGames, R.id.mainMarketGames).map { shown(jackpot, it) })
        // 11:59 PM is later than the current time in all but the last minute of the day, and 12:00
        // AM is never later. The two launches therefore stand for before and after the open: all
        // three sections before, only the first after.
        val beforeOpen = tiles("MAIN_MARKET", "11:59 PM")
        assertEquals(listOf(true, true, true), listOf(R.id.starlineGames, R.id.jackpotGames, R.id.mainMarketGames).map { shown(beforeOpen, it) })
        // Even with every section shown before the open, the LeftRightJodi tile stays hidden.
        assertEquals(View.GONE, beforeOpen.findViewById<View>(R.id.LeftRightJodi).visibility)
        val afterOpen = tiles("MAIN_MARKET", "12:00 AM")
        assertEquals(listOf(true, false, false), listOf(R.id.starlineGames, R.id.jackpotGames, R.id.mainMarketGames).map { shown(afterOpen, it) })

        click(beforeOpen, R.id.CrossJodi)
        // The Cross Jodi tile passes its game type, the market type and the game id on to the bid
        // screen.
        val bid = shadowOf(beforeOpen).nextStartedActivity
        assertEquals(AllGameBidScreen::class.java.name, bid.component?.className)
        assertEquals("cross_jodi", bid.getStringExtra("game_type"))
        assertEquals("MAIN_MARKET", bid.getStringExtra("market_type"))
        assertEquals("1", bid.getStringExtra("game_id"))
    }

    /**
     * Logs in through Home and waits until MySession holds the max bid amount that Home loads.
     * Only then does it open the bid screen for a MAIN_MARKET game with the given game type.
     */
    private fun bidScreen(gameType: String): AllGameBidScreen {
        launch(Home::class.java, logIn())
        waitUntil { MySession.get().getMaxBidAmount().isNotEmpty() }
        return launch(
            AllGameBidScreen::class.java,
            Intent(app, AllGameBidScreen::class.java).putExtra("game_id", "1").putExtra("game_name", "Kalyan Morning")
                .putExtra("game_type", gameType).putExtra("market_type", "MAIN_MARKET").putExtra("open_time", "11:59 PM")
        )
    }

    /**
     * Types a digit and points, then presses add; the field checks run on that click.
     */
    private fun add(screen: AllGameBidScreen, digit: String, points: String) {
        type(screen, R.id.enter_digitET, digit)
        type(screen, R.id.enter_pointET, points)
        click(screen, R.id.addBtn)
    }

    /**
     * Presses submit, then the confirmation dialog's own submit button, which sends the bids.
     */
    private fun confirm(screen: AllGameBidScreen): android.app.Dialog {
        click(screen, R.id.submitBTn)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.submit_button).performClick()
        return dialog
    }

    @Test
    fun placedBidsAreConfirmedDebitedAndCleared() {
        val screen = bidScreen("single_digit")
        // Starting at 500, the bid of 100 on 7 and 50 on 3 take the shown balance to 350, with 2
        // bids and 150 points.
        assertEquals("\u20B9 500", text(screen, R.id.walletballance))
        add(screen, "7", "100")
        add(screen, "3", "50")
        assertEquals("\u20B9 350", text(screen, R.id.walletballance))
        assertEquals("Bids \n2", text(screen, R.id.total_bids))
        assertEquals("Points \n150", text(screen, R.id.totalPoints))
        val list = screen.findViewById<RecyclerView>(R.id.my_recycleview)
        // Closing the second row removes the 50 bid and gives its points back: 350 + 50 = 400.
        rows(list)[1].findViewById<View>(R.id.sing_bid_close).performClick()
        assertEquals("\u20B9 400", text(screen, R.id.walletballance))
        // Adding 3 for 50 again brings the screen back to 350, 2 bids and 150 points before
        // submitting.
        add(screen, "3", "50")
        rows(list)
        assertEquals(View.VISIBLE, screen.submitLayout.visibility)

        click(screen, R.id.submitBTn)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog totals the same two bids: count 2 and 150 points.
        assertEquals("2", dialog.findViewById<TextView>(R.id.totalBidCount).text)
        assertEquals("150", dialog.findViewById<TextView>(R.id.bid_total_amount).text)
        val confirmList = dialog.findViewById<RecyclerView>(R.id.starlinebid_window_recycler).adapter as MainMaketBidAdapeter
        // filter and session are the adapter's per-bid game type and session lists, one entry per
        // bid.
        assertEquals(listOf("single_digit", "single_digit"), confirmList.filter)
        assertEquals(listOf("Open", "Open"), confirmList.session)
        dialog.findViewById<View>(R.id.submit_button).performClick()
        // 500 − 150 = 350 appears both in the session and on the server's record for the user.
        // After that the local bid list is empty and the count reads 0.
        waitUntil { MySession.get().getUserBalance() == "350" }
        assertEquals(350, server.users["9876543210"]!!.balance)
        assertEquals(0, screen.digits.size)
        assertEquals("Bids \n0", text(screen, R.id.total_bids))
        // A bid added after the reset fills row 0, so the list starts again from empty.
        add(screen, "5", "20")
        assertEquals("20", rows(list)[0].findViewById<TextView>(R.id.sing_bid_points).text)
    }

    @Test
    fun bidScreenChecksItsFieldsAndShowsTheServersRefusal() {
        val screen = bidScreen("single_digit")
        // Each error is asserted right after the click with no wait, so these are local checks: no
        // digit, no points, 5 below the 10–1000 range, and 600 above the 500 balance. None of them
        // adds a bid.
        click(screen, R.id.addBtn)
        assertEquals("Enter digit", screen.digitET.error)
        add(screen, "5", "")
        assertEquals("Enter points", screen.pointsET.error)
        add(screen, "5", "5")
        assertEquals("Points should be between 10 and 1000", screen.pointsET.error)
        add(screen, "5", "600")
        assertEquals("Insufficient balance", screen.pointsET.error)
        assertEquals(0, screen.digits.size)

        // 12 passes the local checks but the server refuses it, since single_digit takes one
        // digit. The balance stays 500, and the bid stays in the local list.
        add(screen, "12", "20")
        confirm(screen)
        waitUntil { toast() == "12 is not a valid single_digit bid: it takes 1 digit(s)" }
        assertEquals(500, server.users["9876543210"]!!.balance)
        assertEquals(1, screen.digits.size)
    }
}
