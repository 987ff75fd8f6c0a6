/*
 * Tests what Splash does at start-up: fetching the app key, offering an update when the server
 * reports a higher version, restarting once for a saved night theme, and stopping on maintenance
 * or an unreachable server. Server fields (currentVersion, maintenance, offline) and MySession
 * values set before the launch decide which path Splash takes.
 */
package com.jalvelin.app

import android.app.DownloadManager
import android.content.Context
import android.view.View
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.session.MySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashTest : AppTest() {
    @Test
    fun launchFetchesTheKeyAndOpensLogin() {
        val next = startApp()
        assertEquals(Login::class.java.name, next.component?.className)
        // The key held by AppKeyHolderClass must match expectedKey, which the server sets to its
        // encode of the key it issued.
        assertEquals(server.expectedKey, AppKeyHolderClass().appKey)
    }

    @Test
    fun higherServerVersionOffersTheUpdateAndDownloadsIt() {
        server.currentVersion = "2.0"
        val splash = launch(Splash::class.java)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.updateBut).performClick()
        assertFalse(dialog.isShowing)
        val manager = shadowOf(splash.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        // The test does not know the download id, so it scans a small range for the single request
        // recorded.
        val id = (0L..1000L).first { manager.getRequest(it) != null }
        val request = shadowOf(manager.getRequest(id))
        assertEquals(server.baseUrl + "chart/app.apk", request.uri.toString())
        assertTrue(request.destination.toString().endsWith("Fernvale.apk"))

        // Cancelled from the notification, the download ends its progress.
        (splash.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(id)
        waitUntil { splash.updateprogressbar.visibility == View.GONE }
    }

    @Test
    fun cancelOnTheUpdateDialogGoesOnToLogin() {
        // With 1.9 installed and 1.10 on the server, a string or decimal comparison would rank 1.9
        // higher. The dialog appearing shows Splash compares the versions part by part.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9"
        server.currentVersion = "1.10"
        val splash = launch(Splash::class.java)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.cancelBut).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(Login::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun savedNightThemeRestartsSplashOnce() {
        MySession(app).setTheme("NIGHT")
        val splash = launch(Splash::class.java)
        // Takes every intent Splash started, since the restart need not be the first one.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        val restart = started.first { it.component?.className == Splash::class.java.name }
        assertEquals("change", restart.getStringExtra("theme"))
        assertTrue(splash.isFinishing)
        // The restart carries theme=change; Splash started with it goes on to Login and does not
        // start Splash again.
        val again = launch(Splash::class.java, restart)
        assertEquals(Login::class.java.name, nextStarted(again).component?.className)
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }.none { it.component?.className == Splash::class.java.name })
    }

    @Test
    fun refusedKeyOrUnreachableServerStays() {
        server.maintenance = true
        val refused = launch(Splash::class.java)
        waitUntil { toast() == "The app is under maintenance" }
        assertNull(shadowOf(refused).nextStartedActivity)

        // While offline, the server closes each request without a response; Splash then shows code
        // 101 and starts nothing.
        server.offline = true
        val unreachable = launch(Splash::class.java)
        waitUntil { toast() == "Server Error : 101" }
        assertNull(shadowOf(unreachable).nextStartedActivity)
    }
}
