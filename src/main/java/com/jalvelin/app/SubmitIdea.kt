/*
 * Lets a signed-in user type an idea and send it to the server. The submit button's click runs the
 * private sender. The sender shows the overlay, builds a JSON body from session values and the
 * text area, and enqueues a Retrofit call. Both callbacks hide the overlay again before any toast
 * is shown.
 */
package com.jalvelin.app

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitIdea : AppCompatActivity() {
  lateinit var  submitBtn: AppCompatButton
  lateinit var  textarea: TextView
    lateinit var progressBar:  RelativeLayout
   lateinit  var userback: ImageView
    lateinit var  session:MySession

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_idea)

        // The session is read at send time for the user's name and mobile, not here.
        session= MySession(applicationContext)

        progressBar= findViewById(R.id.progressbar2)
        userback=findViewById(R.id.userbackbut)

        userback.setOnClickListener {
            onBackPressed()

        }

        textarea=findViewById(R.id.textarea)

        submitBtn=findViewById(R.id.submitidea)


        submitBtn.setOnClickListener {
            SubmitIdea()
        }

    }

    /**
     * Every call builds a fresh body and enqueues a new request, so nothing from an earlier send
     * is reused.
     */
    private fun SubmitIdea() {
        // The overlay stays visible until one of the two callbacks hides it.
        progressBar.visibility= View.VISIBLE
        var username=session.getUsername()
        var usermobile=session.getUserMobile()
        // Email is not collected on this screen, so the placeholder "--" is always sent.
        var useremail:String="--"



        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("user_name", username)
        jsonvalues.addProperty("mobile", usermobile)
        jsonvalues.addProperty("email", useremail)
        // Text is sent exactly as typed, and an empty area is sent as an empty string.
        jsonvalues.addProperty("enquiry", textarea.text.toString())




        RetrofitClient.service.SubmitMYIdea(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Hiding comes first so the overlay clears for any HTTP status, but a non-2xx
                    // response ends without a toast.
                    progressBar.visibility= View.GONE
                    if (response.isSuccessful) {
                        val responsevalues = response
                        var status=responsevalues.body()?.get("status").toString().replace("\"", "")
                        // JsonElement.toString keeps the JSON quotes, so they are stripped:
                        // "\"Idea received\"" becomes Idea received. A missing body or key yields
                        // the text null.
                        var message=responsevalues.body()?.get("msg").toString().replace("\"", "")
                        Toast.makeText(applicationContext,message, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    progressBar.visibility= View.GONE
                    // Any transport failure is reported as no internet, whatever its cause.
                    Toast.makeText(applicationContext, "No Internet", Toast.LENGTH_LONG).show()

                }
            })
    }
}
