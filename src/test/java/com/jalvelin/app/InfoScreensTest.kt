/*
 * Drives the informational screens (the chart list, a chart's web page, game rates, how-to-play
 * and contact) through Robolectric against the test server. Each test checks what the screen shows
 * and which intent a tap starts. Screens that need signed-in data call logIn first. The contact
 * test instead opens Home with the intent logIn returns, then waits until MySession holds the
 * admin's Telegram link before it opens ContactUs.
 */
package com.jalvelin.app

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.session.MySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InfoScreensTest : AppTest() {
    @Test
    fun chartsListTheMarketsAndOpenTheirChart() {
        logIn()
        val charts = launch(ChartDraw::class.java)
        val list = charts.findViewById<RecyclerView>(R.id.chartRecyclerView)
        // The list fills asynchronously from the server's answer, so the test waits for exactly
        // two rows before reading any; index 1 is the second market.
        waitUntil { list.adapter?.itemCount == 2 }
        val row = rows(list)[1]
        assertEquals("Milan Day", row.findViewById<TextView>(R.id.game_name).text)
        row.performClick()
        // The click must come first: nextStartedActivity takes the next recorded intent off the
        // shadow, and gives null if nothing was started.
        val page = shadowOf(charts).nextStartedActivity
        assertEquals(MeraGameDikhaWebView::class.java.name, page.component?.className)
        // The expected URL is built from server.baseUrl, which includes the port the server was
        // bound to, so the check holds whatever port that is.
        assertEquals(server.baseUrl + "chart/2", page.getStringExtra("web_url"))
    }

    @Test
    fun chartPageShowsItsUrlAndBackLeaves() {
        // The page is opened directly with a web_url extra, with no login, because only the
        // WebView's last loaded URL and the back button are checked.
        val page = launch(MeraGameDikhaWebView::class.java, Intent(app, MeraGameDikhaWebView::class.java).putExtra("web_url", "http://127.0.0.1/chart/1"))
        assertEquals("http://127.0.0.1/chart/1", shadowOf(page.findViewById<WebView>(R.id.mywebView)).lastLoadedUrl)
        click(page, R.id.userbackbut)
        assertTrue(page.isFinishing)
    }

    @Test
    fun gameRatesShowTheMainMarketsRates() {
        logIn()
        val rates = launch(GameRates::class.java)
        val list = rates.findViewById<RecyclerView>(R.id.recycleView)
        waitUntil { list.adapter?.itemCount == 4 }
        val first = rows(list)[0]
        assertEquals("Single Digit", first.findViewById<TextView>(R.id.single_gamenameTxt).text)
        assertEquals("10-95", first.findViewById<TextView>(R.id.single_gamerateTxt).text)
    }

    @Test
    fun howToPlayShowsItsText() {
        val howTo = launch(HowToPlay::class.java)
        assertEquals(app.getString(R.string.how_to_play), text(howTo, R.id.contecttext))
    }

    @Test
    fun contactUsStartsEachContactsAction() {
        launch(Home::class.java, logIn())
        waitUntil { MySession.get().getAdminTelegramLink().isNotEmpty() }
        val contact = launch(ContactUs::class.java)
        assertEquals("9123456780", text(contact, R.id.contact_callno1))
        // Each click records one intent and each nextStartedActivity takes one off, so the dial,
        // WhatsApp and Telegram checks read them in the order of the clicks.
        click(contact, R.id.contact_callno1)
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).nextStartedActivity.action)
        click(contact, R.id.contact_whatappno)
        assertEquals("https://api.whatsapp.com/send?phone=9123456781", shadowOf(contact).nextStartedActivity.data.toString())
        click(contact, R.id.contact_emailid)
        assertEquals("https://t.me/jalvelin_results", shadowOf(contact).nextStartedActivity.data.toString())
    }
}
