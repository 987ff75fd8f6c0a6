/*
 * Lets the user switch notifications on or off and sends each change to the server. onCreate sets
 * the switch from the stored status before attaching the listener. Each toggle calls
 * SetNotificationSetting, which blocks the screen with the overlay and posts the token with a "1"
 * or "0". On a successful response it stores the value in the session only if the body's status is
 * true. It then shows the server's message.
 */
package com.jalvelin.app

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Setting : AppCompatActivity() {

    lateinit var session: MySession
    lateinit var userback: ImageView
    lateinit var mainSwith: Switch


    lateinit var progressBar: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)


        // session Instance.
        session = MySession(applicationContext)

         userback = findViewById(R.id.userbackbut)
        mainSwith = findViewById(R.id.switch_main)

        progressBar = findViewById(R.id.progressbar2)


        // Only the stored text "1" turns the switch on; any other value leaves it off.
        if(session.getNotificationStatus() == "1"){
            mainSwith.isChecked= true
        }else{
            mainSwith.isChecked= false
        }
        // Attached after the initial isChecked is set, so restoring the saved state does not send
        // a request; every later change does.
        mainSwith.setOnCheckedChangeListener { b: CompoundButton, isChecked: Boolean ->

            SetNotificationSetting(isChecked)
        }
        userback.setOnClickListener { onBackPressed() }
    }

    private fun SetNotificationSetting(isEnabled: Boolean) {
        myHideShowProgress(true)

        // Converts the switch state into the 1/0 form the server and session use.
        val status = if (isEnabled) 1 else 0


        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type",  "Prod")
        jsonvalues.addProperty("unique_token", MySession.instance.getUserUniqueToken())
        jsonvalues.addProperty("notification_status",status.toString())

        val call: Call<JsonObject?> = RetrofitClient.getService().notification_status(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // A non-success HTTP code only hides the overlay, with no message and no saved
                // change.
                if (response != null && response.isSuccessful) {

                    // set the progressBar is GONE  , if response is correct
                    myHideShowProgress(false)

                    // This is stored as "1"/"0", the form Home's drawer switch saves and the
                    // server is sent. It is saved only when the body's status is true.
                    if (response.body()?.text("status") == "true") session.setNotificationStatus(status.toString())

                    // Logs the whole response body under this tag for debugging.
                    Log.d("Withdraw_response", "onResponse: ${response.body().toString()}")
                    val responsevalues = response
                    val status = responsevalues.body()?.get("status").toString().replace("\"","")

                    // A missing msg field makes the toast show the text "null".
                    val msg =  responsevalues.body()?.get("msg").toString().replace("\"","")

                    Toast.makeText(applicationContext,msg,Toast.LENGTH_LONG).show()

                } else {
                    myHideShowProgress(false)
                }
            }
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // Any failure leaves the stored status unchanged.
                Toast.makeText(applicationContext,"Api Error",Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }


    /**
     * Passing true shows the overlay and makes the window ignore touches; false hides it and
     * restores input.
     */
    private fun myHideShowProgress(check:Boolean) {

        if(check == true){
            // the bar true means to set the progress bar visible and bar false mean to set the
            // progress bar Gone
            progressBar.visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }else{
            progressBar.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } }
}
