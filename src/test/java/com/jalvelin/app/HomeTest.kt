/*
 * Checks Home after a real login: the settings, market list, balance and banners it loads, and its
 * refresh through the bottom home button. It also covers the account checks that send the user
 * back to Login and every drawer, bar and contact button. openHome() waits for both the market
 * list and the contact settings, since they arrive in separate answers. opened() pops the next
 * activity Home started, so each click is checked against only the screen it opened.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvelin.app.session.MySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class HomeTest : AppTest() {
    /**
     * logIn() yields the intent Login started, so Home is launched with it.
     */
    private fun openHome(): Home {
        val home = launch(Home::class.java, logIn())
        waitUntil { home.recyclerView.adapter?.itemCount == 2 && text(home, R.id.home_callbut).isNotEmpty() }
        return home
    }

    private fun opened(home: Home) = shadowOf(home).nextStartedActivity?.component?.className

    @Test
    fun dashboardShowsSettingsMarketsBalanceAndBanners() {
        val home = openHome()
        // The call and chat numbers and the minimum bid come from the settings answer, and the
        // minimum bid is saved to the session.
        assertEquals("9123456780", text(home, R.id.home_callbut))
        assertEquals("9123456781", text(home, R.id.home_whatappbut))
        assertEquals("10", MySession.get().getMinBidAmount())
        // The first market is still open and shows a masked result and Play; the second has closed
        // with result 1281.
        val (open, closed) = rows(home.recyclerView)
        assertEquals("Kalyan Morning", open.findViewById<TextView>(R.id.recyc_gamenametxt).text)
        assertEquals("***-**-***", open.findViewById<TextView>(R.id.recyc_scorecardtxt).text)
        assertEquals("Play", open.findViewById<TextView>(R.id.marketstatus).text)
        assertEquals("1281", closed.findViewById<TextView>(R.id.recyc_scorecardtxt).text)
        assertEquals("Closed", closed.findViewById<TextView>(R.id.marketstatus).text)
        assertEquals(View.VISIBLE, home.userbalancetxt.visibility)
        assertEquals("500", text(home, R.id.userbalancetxt))
        // The slider's first child holds one view per banner, two from the server.
        assertEquals(2, (home.homesliderimage.getChildAt(0) as ViewGroup).childCount)

        // Raising the server balance and tapping home reloads Home; the wait ends when 700 shows.
        server.users["9876543210"]!!.balance = 700
        // Captured before the refresh, so it belongs to a row the refresh replaces.
        val countdown = open.findViewById<TextView>(R.id.opentimeremaining)
        click(home, R.id.bottom_home_btn)
        waitUntil { text(home, R.id.userbalancetxt) == "700" }
        // The refreshed list's rows count down; the replaced rows' timers are stopped.
        val shown = countdown.text.toString()
        // Three seconds of main-looper time pass; an old timer still running would change the
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(shown, countdown.text.toString())
    }

    @Test
    fun blockedOrSignedOutAccountReturnsToLogin() {
        val home = openHome()
        // A blocked account is sent to Login on the next refresh and its login flag is cleared; a
        // server-side logout does the same.
        server.users["9876543210"]!!.blocked = true
        click(home, R.id.bottom_home_btn)
        waitUntil { opened(home) == Login::class.java.name }
        assertEquals(false, MySession.get().getlogin())

        val again = openHome()
        server.users["9876543210"]!!.loggedOut = true
        click(again, R.id.bottom_home_btn)
        waitUntil { opened(again) == Login::class.java.name }
        assertEquals(false, MySession.get().getlogin())
    }

    @Test
    fun closedMarketsPlayIconShowsItsTimes() {
        val home = openHome()
        // Row 1 is the closed market. Its play icon opens a dialog with the market's name in upper
        // case and its result times, not the game.
        rows(home.recyclerView)[1].findViewById<View>(R.id.gamePlayplay).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("MILAN DAY", dialog.findViewById<TextView>(R.id.GameName).text)
        assertEquals("01:10 PM", dialog.findViewById<TextView>(R.id.open_result_time).text)
        assertEquals("03:10 PM", dialog.findViewById<TextView>(R.id.close_result_time).text)
        val openRow = rows(home.recyclerView)[0]
        // The open market's icon starts the game tiles screen with its game_id.
        openRow.findViewById<View>(R.id.gamePlayplay).performClick()
        val tiles = shadowOf(home).nextStartedActivity
        assertEquals(AllGameFilterScreen::class.java.name, tiles.component?.className)
        assertEquals("1", tiles.getStringExtra("game_id"))
    }

    @Test
    fun drawerAndBarsOpenTheirScreens() {
        val home = openHome()
        val drawer = mapOf(
            R.id.menuhome to Home::class.java, R.id.menuItemUserWallet to PassBook::class.java, R.id.menuItemAddfunds to Funds::class.java,
            R.id.menuItemGameRate to GameRates::class.java, R.id.menuItemContact to ContactUs::class.java, R.id.menuItemRating to SubmitIdea::class.java,
            R.id.changepin to Login::class.java, R.id.menuItemKseKhleGame to HowToPlay::class.java, R.id.menuItemGameChart to ChartDraw::class.java,
            R.id.menuItemSetting to Setting::class.java, R.id.addfunds to Funds::class.java, R.id.userwallet to FundWithdraw::class.java,
            R.id.notificationicon to GameNotification::class.java, R.id.noticeboard to NoticeBoardActivity::class.java, R.id.history to MyBids::class.java,
            R.id.king_starline to KingStarlineGames::class.java, R.id.king_jackpot to KingJackpotGames::class.java
        )
        // Each entry opens one screen; changepin leads to Login.
        for ((id, screen) in drawer) {
            click(home, id)
            assertEquals(screen.name, opened(home))
        }
        val bar = home.findViewById<BottomNavigationView>(R.id.bottom_nav)
        for ((id, screen) in mapOf(R.id.mybids to MyBids::class.java, R.id.passbook to PassBook::class.java, R.id.funds to Funds::class.java)) {
            // Selecting a bottom bar item starts its screen as a click would.
            bar.selectedItemId = id
            assertEquals(screen.name, opened(home))
        }
        // Share goes through a chooser.
        click(home, R.id.menuItemShare)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)

        // Back on Home opens a dialog instead of leaving.
        home.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        click(home, R.id.menuItemLogout)
        // button1 is the dialog's positive button. Confirming clears the login flag, opens Login
        // and finishes Home.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitUntil { opened(home) == Login::class.java.name }
        assertEquals(false, MySession.get().getlogin())
        assertTrue(home.isFinishing)
    }

    @Test
    fun switchesSaveTheThemeAndTheNotificationSetting() {
        val home = openHome()
        val notifications = home.findViewById<Switch>(R.id.notificationOnOff)
        // A failing notification call must still hide the progress bar; the second toggle gets
        // normal answers.
        server.httpStatus = 500
        notifications.toggle()
        waitUntil { home.progressBar.visibility == View.GONE }
        server.httpStatus = 0
        notifications.toggle()
        waitUntil { home.progressBar.visibility == View.GONE }
        // With the server's status set to 0, turning the switch on saves 1 in both the session and
        // the server.
        server.users["9876543210"]!!.notificationStatus = "0"
        home.findViewById<Switch>(R.id.notificationOnOff).isChecked = true
        waitUntil { MySession.get().getNotificationStatus() == "1" }
        assertEquals("1", server.users["9876543210"]!!.notificationStatus)

        // The theme switch saves NIGHT and restarts from Splash with the theme extra set to
        // change.
        home.findViewById<Switch>(R.id.switchButton).isChecked = true
        assertEquals("NIGHT", MySession.get().getTheme())
        val restart = shadowOf(home).nextStartedActivity
        assertEquals(Splash::class.java.name, restart.component?.className)
        assertEquals("change", restart.getStringExtra("theme"))
    }

    @Test
    fun contactLinksDialAndFallBackToTheWeb() {
        val home = openHome()
        // The call button dials the number shown on it. The two chat buttons open web addresses,
        // and the first carries the chat number.
        click(home, R.id.home_callbut)
        assertEquals("tel:9123456780", shadowOf(home).nextStartedActivity.data.toString())
        click(home, R.id.home_whatappbut)
        assertEquals("https://api.whatsapp.com/send?phone=9123456781", shadowOf(home).nextStartedActivity.data.toString())
        click(home, R.id.home_telegrambut)
        assertEquals("http://www.telegram.me/jalvelinapp", shadowOf(home).nextStartedActivity.data.toString())
    }
}
