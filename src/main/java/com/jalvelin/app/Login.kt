/*
 * Runs phone-number sign-up, forgotten-PIN recovery and 4-digit M-Pin login inside one activity,
 * showing one of six panels at a time through ShowPanel. Button handlers check the input and then
 * start a Retrofit call. Each callback reads "status" from the JSON reply and picks the next
 * panel, so control moves from panel to request to panel. The fields sent_otp, mobile_number,
 * user_name and m_pin carry values between these steps, and the session object carries the mobile
 * number, PIN, token and login flag across launches. Every request blocks touches through
 * myHideShowProgress until its callback runs, and a successful PIN login opens Home.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject

import java.util.concurrent.Executor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Panel numbers used by ShowPanel are: 1 phone entry, 2 OTP plus new PIN for recovery, 3 PIN
 * login, 4 username, 5 choose PIN, 6 verify OTP for a new account.
 */
class Login : AppCompatActivity() {
    /**
     * Read by startThis, ShowPanel and the request methods. The mobile number that the next button
     * saves here is the one that sendOtp, saveNewMpin and loginWithMpin send.
     */
    private lateinit var session: MySession

    lateinit var PhoneNumberLayout: RelativeLayout
    lateinit var phoneET: EditText
    private lateinit var nextBT: Button

    lateinit var NewmPinSetLayout: RelativeLayout
    lateinit var otpET: EditText
    lateinit var new_mpinET: EditText
    private lateinit var set_newpin_BT: Button
    private lateinit var otp_resend_BT: TextView

    lateinit var MpinLayout: RelativeLayout
    lateinit var mpinET: EditText
    private lateinit var loginBT: Button
    private lateinit var forgot_pinBT: TextView

    lateinit var UserNameLayout: RelativeLayout
    lateinit var userNameET: EditText
    private lateinit var username_nextBT: Button

    lateinit var SetPinLayout: RelativeLayout
    lateinit var setPinET: EditText
    private lateinit var setPinNextBT: Button

    lateinit var NumberVerifyLayout: RelativeLayout
    lateinit var verifyOtpET: EditText
    private lateinit var verifyBT: Button
    private lateinit var verify_otp_resend_BT: TextView

    /**
     * Holds the OTP from the last send_otp reply whose status was true. While it is empty, both
     * OTP checks reject any input, and each new successful send overwrites it.
     */
    var sent_otp: String = ""
    /**
     * Set only by the next button and sent only by CreateNewUser; the other requests read the
     * number from session instead.
     */
    var mobile_number: String = ""
    var user_name: String = ""
    /**
     * Sent by saveNewMpin, loginWithMpin and CreateNewUser. It is filled from whichever source
     * last gave four characters: the login field, the new-PIN field, the choose-PIN field, or the
     * PIN stored in session.
     */
    var m_pin: String = ""

    lateinit var app_key: AppKeyHolderClass

    /**
     * Shown and hidden together with the touch-blocking window flag in myHideShowProgress.
     */
    lateinit var progressBar: View

    //fingerprint
    private var biometricManager: BiometricManager? = null
    private lateinit var executor: Executor
    /**
     * Built in InitLock, and its own callback calls authenticate on it again.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before setContentView, so it comes ahead of the layout
        // being set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // initValues must run before startThis, because ShowPanel touches the lateinit layouts,
        // and reading them before they are assigned throws.
        initValues()

        startThis()
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Looks up every view and wires all listeners. It sets no panel visibility itself and leaves
     * that to startThis.
     */
    private fun initValues() {

        progressBar = findViewById(R.id.progressbar2)

        session = MySession(this)

        //Mobile number Screen
        PhoneNumberLayout = findViewById(R.id.mobilenumber_layout)
        phoneET = findViewById(R.id.login_user_phone)
        nextBT = findViewById(R.id.next_btn)

        NewmPinSetLayout = findViewById(R.id.new_m_pin_layput)
        otpET = findViewById(R.id.login_otp)
        new_mpinET = findViewById(R.id.login_user_mpin)
        set_newpin_BT = findViewById(R.id.Set_mpin_btn)
        otp_resend_BT = findViewById(R.id.otp_resend_btn)

        MpinLayout = findViewById(R.id.mpin_login_layout)
        mpinET = findViewById(R.id.mpin_edittext)
        loginBT = findViewById(R.id.login_btn)
        forgot_pinBT = findViewById(R.id.forgot_btn)

        // Sends the PIN automatically once the field holds exactly four characters, with no need
        // to press login. Typing a fifth character makes the length 5, so nothing is sent;
        // deleting back down to 4 sends again.
        mpinET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (mpinET.text.toString().length == 4) {

                    m_pin = mpinET.text.toString()

                    loginWithMpin()
                }

            }

        })


        UserNameLayout = findViewById(R.id.username_layout)
        userNameET = findViewById(R.id.username)
        username_nextBT = findViewById(R.id.username_next_btn)

        SetPinLayout = findViewById(R.id.setpin_layout)
        setPinET = findViewById(R.id.pin_edittext)
        setPinNextBT = findViewById(R.id.setpin_nextBtn)

        NumberVerifyLayout = findViewById(R.id.verfy_otp_layput)
        verifyOtpET = findViewById(R.id.verify_otp)
        verifyBT = findViewById(R.id.verify_btn)
        verify_otp_resend_BT = findViewById(R.id.verify_otp_resend_btn)


        // A second watcher on the same field. addTextChangedListener adds a watcher rather than
        // replacing one, so both run on every change. This one puts the end drawable back when the
        // field is cleared.
        mpinET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0?.length == 0) {
                    Log.e("hii", "lga")
                    // The drawable goes in the end slot (third argument) at its intrinsic bounds,
                    // and the start, top and bottom slots are cleared.
                    mpinET.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.user_password_box),
                        null
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })


        // Checks only the length: an empty field gets one error and any length other than 10 gets
        // another. The number goes to session before checkMobileNumber, so later sendOtp calls can
        // read it back.
        nextBT.setOnClickListener {

            if (phoneET.text.length == 0) {
                phoneET.error = "Enter mobile number"
            } else if (phoneET.text.length != 10) {
                phoneET.error = "Enter Valid 10 digit mobile number"
            } else {
                mobile_number = phoneET.text.toString()
                session.setUserMobile(mobile_number)
                checkMobileNumber()
            }
        }

        // On recovery panel 2, the typed OTP must equal the one from the last send_otp reply, and
        // the new PIN must be exactly four characters, before saveNewMpin runs.
        set_newpin_BT.setOnClickListener {

            if (sent_otp.isEmpty() || otpET.text.toString() != sent_otp) {
                otpET.error = "Wrong otp !"
            } else if (new_mpinET.text.length != 4) {
                new_mpinET.error = "Enter 4 Digit M-Pin"
            } else {
                m_pin = new_mpinET.text.toString()
                saveNewMpin()
            }
        }

        // Resend on panel 2 calls checkMobileNumber rather than sendOtp, so the reply decides the
        // panel: status true moves to panel 4, and anything else opens the recovery dialog again.
        otp_resend_BT.setOnClickListener {
            checkMobileNumber()
        }

        // Manual login uses the same four-character rule as the auto-submit watcher.
        loginBT.setOnClickListener {

            if (mpinET.text.length == 0) {
                mpinET.error = "Enter M-Pin !"
            } else if (mpinET.text.length != 4) {
                mpinET.error = "Enter Valid 4 digit M-Pin !"
            } else {
                m_pin = mpinET.text.toString()
                loginWithMpin()
            }
        }

        // Shows panel 2 at once and asks for an OTP sent to the number held in session.
        forgot_pinBT.setOnClickListener {
            ShowPanel(2)
            sendOtp()
        }

        // Only an empty name is rejected here; whether the name is taken is decided by
        // checkUserName.
        username_nextBT.setOnClickListener {
            if (userNameET.text.length == 0) {
                userNameET.error = "Enter username !"
            } else {
                user_name = userNameET.text.toString()
                checkUserName()
            }
        }

        // Stores the chosen PIN in m_pin and switches to panel 6 before the OTP request returns.
        // The PIN itself is sent later by CreateNewUser.
        setPinNextBT.setOnClickListener {

            if (setPinET.text.length == 0) {
                setPinET.error = "Enter M-Pin !"
            } else if (setPinET.text.length != 4) {
                setPinET.error = "Enter Valid 4 digit M-Pin !"
            } else {
                m_pin = setPinET.text.toString()
                ShowPanel(6)
                sendOtp()
            }
        }

        // Creating the account needs a non-empty sent_otp that equals the typed code.
        verifyBT.setOnClickListener {
            if (sent_otp.isNotEmpty() && verifyOtpET.text.toString() == sent_otp) {
                CreateNewUser()
            } else {
                verifyOtpET.error = "Wrong OTP !"
            }
        }

        // Calls sendOtp directly, so a successful reply replaces sent_otp and the older code no
        // longer matches.
        verify_otp_resend_BT.setOnClickListener {
            sendOtp()
        }
    }

    /**
     * Chooses the first panel. A "Forgot" extra equal to "Mpin" goes straight to recovery and
     * sends an OTP. Otherwise the session login flag picks PIN login (3) or phone entry (1). Any
     * other extra value, or none, falls through to the login-flag check.
     */
    private fun startThis() {
        val isforgotpin = intent.getStringExtra("Forgot")
        if (isforgotpin == "Mpin") {
            ShowPanel(2)
            sendOtp()
        } else {
            if (session.getlogin()) {
                ShowPanel(3)
            } else {
                ShowPanel(1)
            }
        }

    }

    /**
     * Asks the server about the number typed in phoneET, with spaces trimmed. Status "true" leads
     * to username entry (panel 4), the start of sign-up. Any other status, including a missing
     * one, opens the recovery dialog. A non-2xx reply only hides the progress bar and leaves the
     * panel unchanged.
     */
    private fun checkMobileNumber() {
        // ANDROID_ID is sent as device_id, and each request method reads it the same way.
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("device id login", androidId)

        myHideShowProgress(true)

        val mobile = phoneET.text.toString().trim()
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("mobile", mobile)
        jsonvalues.addProperty("device_id", androidId)

        RetrofitClient.getService().checkmobilenumber(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    Log.d(
                        "",
                        "responseretrofitGetAppKey========  " + response.body()
                    )
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        // get returns a JsonElement or null. A JSON string "true" prints with its
                        // quotes, which replace strips off, while a JSON boolean true already
                        // prints as true. A missing key or a null body yields the word null, which
                        // fails every status comparison.
                        val message = responsevalues.body()?.get("msg").toString().replace("\"", "")
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")

                        Log.d("Login message", message + status)
                        if (status == "true") {
                            ShowPanel(4)
                        } else {
                            ShowRecoveryAccountPop()
                        }
                    }
                }

                // Retrofit reports transport and conversion errors here, not HTTP error codes.
                // Touches are re-enabled in this branch as well.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        this@Login,
                        "Unable to Connect to Internet",
                        Toast.LENGTH_LONG
                    ).show()
                    myHideShowProgress(false)
                }
            })
    }

    /**
     * Asks for an OTP for the number stored in session, not the one in the text field, so it works
     * when Login opens for recovery without the phone panel ever being shown. On status true the
     * reply's otp replaces sent_otp. Otherwise the server message is shown in a toast and sent_otp
     * keeps its previous value.
     */
    private fun sendOtp() {
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("device id login", androidId)

        myHideShowProgress(true)
        val mobile_num = session.getUserMobile()
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("device_id", androidId)
        jsonvalues.addProperty("mobile", mobile_num)

        RetrofitClient.getService().send_otp(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        val message = responsevalues.body()?.get("msg").toString().replace("\"", "")
                        val otp = responsevalues.body()?.get("otp").toString().replace("\"", "")
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")

                        Log.d("Login message", message)

                        if (status == "true") {
                            sent_otp = otp
                        } else {
                            Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        this@Login,
                        "Server Error : 100",
                        Toast.LENGTH_LONG
                    ).show()
                    myHideShowProgress(false)
                }
            })
    }

    /**
     * Sends m_pin as new_pin for the session number. On success the PIN is also kept in session
     * and panel 3 opens, where ShowPanel finds a four-digit stored PIN and starts the biometric
     * check.
     */
    private fun saveNewMpin() {
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("device id login", androidId)

        myHideShowProgress(true)

        val jsonvalues = JsonObject()
        val mobile_num = session.getUserMobile()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("device_id", androidId)
        jsonvalues.addProperty("mobile", mobile_num)
        jsonvalues.addProperty("new_pin", m_pin)


        RetrofitClient.getService().set_new_pin(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    Log.d(
                        "",
                        "responseretrofitGetAppKey========  " + response.body()
                    )
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        val message = responsevalues.body()?.get("msg").toString().replace("\"", "")
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")

                        Log.d("Login message", message)
                        if (status == "true") {
                            session.setPin(m_pin)
                            ShowPanel(3)

                        } else {
                            Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        this@Login,
                        "Unable to Connect to Internet",
                        Toast.LENGTH_LONG
                    ).show()
                    myHideShowProgress(false)
                }
            })
    }

    /**
     * Called from the login button, the four-character watcher and a successful biometric prompt;
     * in the last case m_pin holds the PIN stored in session. The PIN goes out under the key
     * new_pin. On success the token, user name and PIN are saved before GotoHomeScreen. A failure
     * status leaves the panel as it is and shows the message in a toast.
     */
    private fun loginWithMpin() {
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("device id login", androidId)

        val mobile_num = session.getUserMobile()
        myHideShowProgress(true)

        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("device_id", androidId)
        jsonvalues.addProperty("mobile", mobile_num)
        jsonvalues.addProperty("new_pin", m_pin)


        RetrofitClient.getService().user_mpin_login(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        val message = responsevalues.body()?.get("msg").toString().replace("\"", "")
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")
                        val unique_token = responsevalues.body()?.get("unique_token").toString().replace("\"", "")
                        // This local user_name shadows the field, so the field keeps whatever the
                        // username panel set.
                        val user_name = responsevalues.body()?.get("user_name").toString().replace("\"", "")

                        Log.d("Login message", message)
                        if (status == "true") {

                            session.setUserUniqueToken(unique_token)
                            session.setUsername(user_name)
                            session.setPin(m_pin)
                            GotoHomeScreen()
                        } else {
                            Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()

                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@Login, "API Eroor : ", Toast.LENGTH_LONG).show()
                    myHideShowProgress(false)
                }
            })
    }

    /**
     * Status works the other way round here: false means the username is free and leads to
     * choose-PIN (panel 5). True, or a missing status read as null, marks the field as taken.
     */
    private fun checkUserName() {
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("device id login", androidId)

        myHideShowProgress(true)

        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("device_id", androidId)
        jsonvalues.addProperty("username", user_name)


        RetrofitClient.getService().check_username(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    Log.d(
                        "",
                        "responseretrofitGetAppKey========  " + response.body()
                    )
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        val message = responsevalues.body()?.get("msg").toString().replace("\"", "")
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")

                        Log.d("Login message", message)
                        if (status == "false") {
                            ShowPanel(5)
                        } else {
                            userNameET.error = "Username already exits !"
                            Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        this@Login,
                        "Unable to Connect to Internet",
                        Toast.LENGTH_LONG
                    ).show()
                    myHideShowProgress(false)
                }
            })
    }

    /**
     * Final sign-up step, reached only after the OTP check on panel 6. It sends mobile_number,
     * user_name and m_pin, gathered on panels 1, 4 and 5. On success the PIN is stored and panel 3
     * opens, which may start the biometric prompt; Home opens only after a PIN login succeeds.
     */
    private fun CreateNewUser() {
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("device id login", androidId)

        myHideShowProgress(true)

        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("device_id", androidId)
        jsonvalues.addProperty("mobile", mobile_number)
        jsonvalues.addProperty("username", user_name)
        jsonvalues.addProperty("new_pin", m_pin)


        RetrofitClient.getService().create_new_user(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    Log.d(
                        "",
                        "responseretrofitGetAppKey========  " + response.body()
                    )
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        val message = responsevalues.body()?.get("msg").toString().replace("\"", "")
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")

                        Log.d("Login message", message)

                        // The server message appears in a toast in both branches; only success
                        // stores the PIN and changes the panel.
                        if (status == "true") {
                            session.setPin(m_pin)
                            ShowPanel(3)
                            Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        this@Login,
                        "Unable to Connect to Internet",
                        Toast.LENGTH_LONG
                    ).show()
                    myHideShowProgress(false)
                }
            })
    }

    /**
     * Sets the login flag first, so the next launch of Login opens panel 3. finish removes Login,
     * so Back from Home does not return to it.
     */
    private fun GotoHomeScreen() {
        session.setlogin(true)
        val i = Intent(this@Login, Home::class.java)
        startActivity(i)
        finish()
    }

    /**
     * Hides all six panels and then shows the one numbered by panel, so at most one is visible; a
     * number outside 1 to 6 leaves all of them hidden. Panel 3 also reads the stored PIN. When it
     * has exactly four characters, ShowPanel loads it into m_pin and tries biometric unlock;
     * otherwise the user types the PIN.
     */
    private fun ShowPanel(panel: Int) {
        PhoneNumberLayout.visibility = View.GONE
        MpinLayout.visibility = View.GONE
        NewmPinSetLayout.visibility = View.GONE
        UserNameLayout.visibility = View.GONE
        SetPinLayout.visibility = View.GONE
        NumberVerifyLayout.visibility = View.GONE


        when (panel) {
            1 -> PhoneNumberLayout.visibility = View.VISIBLE
            2 -> NewmPinSetLayout.visibility = View.VISIBLE
            3 -> {
                MpinLayout.visibility = View.VISIBLE
                Log.d("TAG", "ShowPanel: session.getPin()  = " + session.getPin())
                if (session.getPin() != null) {
                    if (session.getPin().length == 4) {
                        m_pin = session.getPin()

                        CheckAppLock()
                    }
                }
            }
            4 -> UserNameLayout.visibility = View.VISIBLE
            5 -> SetPinLayout.visibility = View.VISIBLE
            6 -> NumberVerifyLayout.visibility = View.VISIBLE
        }

    }

    /**
     * Shows the prompt only when canAuthenticate for weak biometrics returns BIOMETRIC_SUCCESS.
     * Any other result, such as no hardware or nothing enrolled, does nothing and leaves the PIN
     * field in use.
     */
    private fun CheckAppLock() {
        biometricManager = BiometricManager.from(this)
        if (biometricManager!!.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
            InitLock()
        }
    }

    /**
     * Builds the prompt and its callback, then shows it through PromtLock. Callbacks run on the
     * main executor, so loginWithMpin and the toasts run on the UI thread. On an error or a failed
     * match, the callback calls authenticate again and then InitLock, which creates a new
     * BiometricPrompt and shows it once more.
     */
    fun InitLock() {
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Security")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Use password").build()

        executor = ContextCompat.getMainExecutor(this)

        biometricPrompt = BiometricPrompt(this, executor,
            object : BiometricPrompt.AuthenticationCallback(){
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    biometricPrompt.authenticate(promptInfo)
                    InitLock()
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    Toast.makeText(
                        applicationContext, "Success",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Logs in with m_pin, which ShowPanel filled from the stored PIN before this
                    // prompt was built.
                    loginWithMpin()

                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    biometricPrompt.authenticate(promptInfo)

                    Toast.makeText(applicationContext, "Failed", Toast.LENGTH_SHORT).show()
                    InitLock()
                }
            })

         PromtLock()
    }

    /**
     * InitLock must assign biometricPrompt and promptInfo first, or the lateinit access throws.
     */
    fun PromtLock(){
        biometricPrompt.authenticate(promptInfo)
    }


    /**
     * Shown when checkMobileNumber gets a status other than true. The confirm button sends an OTP
     * to the session number and opens panel 2, the same path as forgot-PIN.
     */
    private fun ShowRecoveryAccountPop() {
        val myalert = AlertDialog.Builder(this)
        val alertDialog = myalert.create()

        val myview = layoutInflater.inflate(R.layout.account_recory_dialog, null)
        alertDialog.setView(myview)

        val ConfirmBut = myview.findViewById<Button>(R.id.recover_btn)
        // Only touches outside the dialog are ignored; it can still be cancelled with Back.
        alertDialog.setCanceledOnTouchOutside(false)

        ConfirmBut.setOnClickListener {
            sendOtp()
            ShowPanel(2)
            alertDialog.dismiss()
        }

        alertDialog.show()
    }


    /**
     * With true, shows the progress view and sets FLAG_NOT_TOUCHABLE, so the window ignores taps
     * while a request runs; false undoes both. Each request method calls it with true before
     * enqueue and with false in both onResponse and onFailure, so touches also return after a
     * non-2xx reply.
     */
    private fun myHideShowProgress(check: Boolean) {


        if (check) {
            progressBar.visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            progressBar.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        }
    }
}
