/*
 * Walks the Login activity's panels (phone number, username, M-PIN setup, OTP, M-PIN login and PIN
 * recovery) against the test server. Each test checks which layout becomes visible, the error set
 * on a field, or what the server stored for the number. Panel changes follow server answers, so
 * steps wait with waitUntil on a visible layout, on sent_otp or on a toast before typing the next
 * value. Some tests write the mobile number, login flag or PIN straight into MySession, so that
 * Login opens on the M-PIN or biometric path instead of the phone panel.
 */
package com.jalvelin.app

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.jalvelin.app.session.MySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {
    /**
     * visible and error read the current state without waiting, so callers first wait for any
     * change that depends on a server answer.
     */
    private fun visible(login: Login, id: Int) = login.findViewById<View>(id).visibility == View.VISIBLE

    private fun error(login: Login, id: Int) = login.findViewById<EditText>(id).error?.toString()

    private fun openLogin(intent: Intent = startApp()) = launch(Login::class.java, intent)

    @Test
    fun signUpCreatesTheAccountAndShowsTheMpinPanel() {
        val login = openLogin()
        type(login, R.id.login_user_phone, "9000000001")
        click(login, R.id.next_btn)
        waitUntil { visible(login, R.id.username_layout) }
        type(login, R.id.username, "asha")
        click(login, R.id.username_next_btn)
        waitUntil { visible(login, R.id.setpin_layout) }
        type(login, R.id.pin_edittext, "4321")
        click(login, R.id.setpin_nextBtn)
        // sent_otp stays empty until the app has the OTP, so waiting on it keeps the OTP step
        // after the PIN step; the test then types that same code back.
        waitUntil { login.sent_otp.isNotEmpty() }
        assertEquals(true, visible(login, R.id.verfy_otp_layput))
        type(login, R.id.verify_otp, login.sent_otp)
        click(login, R.id.verify_btn)
        waitUntil { visible(login, R.id.mpin_login_layout) }
        assertEquals("4321", server.users["9000000001"]?.pin)
        assertEquals("asha", server.users["9000000001"]?.username)
    }

    @Test
    fun signUpErrorsKeepTheUserOnTheirPanel() {
        val login = openLogin()
        // With every call answered 500 and no body, the number check fails. Once the progress bar
        // is gone, the window must no longer carry FLAG_NOT_TOUCHABLE, so a failed call leaves the
        // screen usable.
        server.httpStatus = 500
        type(login, R.id.login_user_phone, "9000000002")
        click(login, R.id.next_btn)
        waitUntil { login.progressBar.visibility == View.GONE }
        assertEquals(0, login.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // 0 restores normal JSON answers for the rest of the test.
        server.httpStatus = 0

        // These errors are asserted right after the click with no wait, so they must be set before
        // any call: empty input first, then a five-digit number.
        type(login, R.id.login_user_phone, "")
        click(login, R.id.next_btn)
        assertEquals("Enter mobile number", error(login, R.id.login_user_phone))
        type(login, R.id.login_user_phone, "90000")
        click(login, R.id.next_btn)
        assertEquals("Enter Valid 10 digit mobile number", error(login, R.id.login_user_phone))

        type(login, R.id.login_user_phone, "9000000002")
        click(login, R.id.next_btn)
        waitUntil { visible(login, R.id.username_layout) }
        click(login, R.id.username_next_btn)
        assertEquals("Enter username !", error(login, R.id.username))
        // The server compares usernames ignoring case, so RAVI clashes with the existing user
        // ravi; the answer comes back asynchronously, hence the wait.
        type(login, R.id.username, "RAVI")
        click(login, R.id.username_next_btn)
        waitUntil { error(login, R.id.username) == "Username already exits !" }

        type(login, R.id.username, "meera")
        click(login, R.id.username_next_btn)
        waitUntil { visible(login, R.id.setpin_layout) }
        // Two digits fail the local four-digit check at once; 1212 then passes it.
        type(login, R.id.pin_edittext, "12")
        click(login, R.id.setpin_nextBtn)
        assertEquals("Enter Valid 4 digit M-Pin !", error(login, R.id.pin_edittext))
        type(login, R.id.pin_edittext, "1212")
        click(login, R.id.setpin_nextBtn)
        waitUntil { login.sent_otp.isNotEmpty() }
        // Picks a code that differs from the sent one in every case: 0000, or 1111 when 0000
        // happens to be the OTP.
        type(login, R.id.verify_otp, "0000".takeIf { it != login.sent_otp } ?: "1111")
        click(login, R.id.verify_btn)
        assertEquals("Wrong OTP !", error(login, R.id.verify_otp))
        // A wrong OTP leaves the number unregistered on the server.
        assertNull(server.users["9000000002"])
    }

    @Test
    fun fourMpinDigitsLogInAndOpenHome() {
        val home = logIn()
        assertEquals(Home::class.java.name, home.component?.className)
        val session = MySession.get()
        assertEquals("ravi", session.getUsername())
        assertEquals("1234", session.getPin())
        // The session's token must be one the server issued at login, that is, a key of
        // server.tokens.
        assertNotNull(server.tokens[session.getUserUniqueToken()])
    }

    @Test
    fun wrongMpinShowsTheServersMessageAndStays() {
        // A stored number with the login flag set makes Login open on the M-PIN panel, as the next
        // check shows.
        MySession(app).apply { setUserMobile("9876543210"); setlogin(true) }
        val login = openLogin()
        assertEquals(true, visible(login, R.id.mpin_login_layout))
        // No button is pressed: typing the four digits is what submits them, and the server's
        // refusal comes back as the toast text.
        type(login, R.id.mpin_edittext, "9999")
        waitUntil { toast() == "Wrong M-PIN" }
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun savedMpinIsOfferedThroughTheBiometricPrompt() {
        // With biometrics reported as available and a PIN saved, the test only checks that the
        // androidx BiometricFragment was added to Login.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        MySession(app).apply { setUserMobile("9876543210"); setlogin(true); setPin("1234") }
        val login = openLogin()
        waitUntil { login.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment") != null }
    }

    @Test
    fun recoveryResetsThePinOfARegisteredNumber() {
        val login = openLogin()
        type(login, R.id.login_user_phone, "9876543210")
        click(login, R.id.next_btn)
        // Entering a number the server already has makes Login show a dialog; its recover button
        // leads to the OTP and new-M-PIN panel.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.recover_btn).performClick()
        waitUntil { login.sent_otp.isNotEmpty() && visible(login, R.id.new_m_pin_layput) }
        type(login, R.id.login_otp, login.sent_otp)
        type(login, R.id.login_user_mpin, "5678")
        click(login, R.id.Set_mpin_btn)
        waitUntil { visible(login, R.id.mpin_login_layout) }
        // The new PIN is stored on the server's record for that number.
        assertEquals("5678", server.users["9876543210"]?.pin)
    }

    @Test
    fun changePinFromHomeOpensTheOtpPanel() {
        MySession(app).setUserMobile("9876543210")
        startApp()
        // While offline, the server closes each request without answering, so the OTP request made
        // for the Forgot=Mpin extra fails with the toast Server Error : 100 and no OTP arrives.
        server.offline = true
        val unsent = openLogin(Intent(app, Login::class.java).putExtra("Forgot", "Mpin"))
        waitUntil { toast() == "Server Error : 100" }
        server.offline = false
        type(unsent, R.id.login_user_mpin, "5678")
        // With no OTP received and none typed, Set M-PIN reports a wrong OTP and sends nothing.
        click(unsent, R.id.Set_mpin_btn)
        assertEquals("Wrong otp !", error(unsent, R.id.login_otp))

        val login = openLogin(Intent(app, Login::class.java).putExtra("Forgot", "Mpin"))
        assertEquals(true, visible(login, R.id.new_m_pin_layput))
        waitUntil { login.sent_otp.isNotEmpty() }
        // Prefixing x makes the typed code differ from the real one in every case, so the local
        // comparison fails.
        type(login, R.id.login_otp, "x" + login.sent_otp)
        click(login, R.id.Set_mpin_btn)
        assertEquals("Wrong otp !", error(login, R.id.login_otp))
    }
}
