/*
 * Shows a vertical list of notifications fetched once from a remote service when the screen opens.
 * onCreate binds the spinner, the empty-state panel, the back icon and the RecyclerView with its
 * layout manager, then calls getnotifications. That method posts a small JSON body through
 * Retrofit's asynchronous enqueue. The response callback turns each entry of the
 * notification_content array into a NotificationHolder in adapterarrylist, then attaches a
 * NotificationAdapter to the list. The empty-state panel appears when the array is empty or the
 * status is not true.
 */
package com.jalvelin.app

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.adapters.NotificationAdapter
import com.jalvelin.app.dataholders.NotificationHolder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class GameNotification:AppCompatActivity() {
    /**
     * Filled only in the success branch of the callback; entries are appended and never removed.
     */
    var adapterarrylist:ArrayList<NotificationHolder> = ArrayList()
    lateinit var progressBar: RelativeLayout
    lateinit var noNotification: RelativeLayout
    lateinit var recyclerView : RecyclerView
    lateinit var userback: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar()?.hide();
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_notification)


        progressBar = findViewById(R.id.progressbar2)
        noNotification = findViewById(R.id.no_history_found)
        userback=findViewById(R.id.userbackbut)
        userback.setOnClickListener { onBackPressed() }
        recyclerView = findViewById(R.id.notifications)
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL
        // The RecyclerView shows nothing until it has a layout manager, so one is set here, before
        // any adapter arrives.
        recyclerView.layoutManager = llm


        getnotifications()
    }

    private fun getnotifications() {
        // The spinner is hidden again in both onResponse and onFailure.
        progressBar.visibility = View.VISIBLE
        val jsonValues = JsonObject()
        // The request body looks like {"app_key": <key>, "env_type": "Prod"}.
        jsonValues.addProperty("app_key", AppKeyHolderClass().getAppKey())
        jsonValues.addProperty("env_type", "Prod")

        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread, so they can change views directly.
        RetrofitClient.service.appnotifications(jsonValues).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                progressBar.visibility = View.GONE
                // A non-2xx reply only hides the spinner; neither the list nor the empty-state
                // panel is shown.
                if (response.isSuccessful) {
                    val responsevalues = response
                    // toString gives JSON text, so the string "true" becomes "\"true\"" and the
                    // quotes are stripped to give true; a boolean true also gives true. A missing
                    // status gives "null", which leads to the empty-state branch.
                    val currentstatus=responsevalues.body()?.get("status").toString().replace("\"","")
                    Log.d("TAG", "onResponse:appnotifications $responsevalues")
                    if(currentstatus=="true")
                    {
                        val gamerateArrayObject = responsevalues.body()?.getAsJsonArray("notification_content")
                        if (gamerateArrayObject!!.size() == 0) {
                            noNotification.visibility = View.VISIBLE
                        } else {
                            for (i in 0 until gamerateArrayObject.size()) {
                                // Each element is cast to JsonObject, and its fields are read with
                                // the same quote stripping. Every double-quote character is
                                // removed, including any inside the text.
                                val gameObject = gamerateArrayObject[i] as JsonObject
                                val title_ = gameObject.get("title").toString().replace("\"","")
                                val message_ = gameObject.get("content").toString().replace("\"","")
                                adapterarrylist.add(NotificationHolder(title_, message_))
                            }
                            // The adapter is created after the loop, so it receives the full list.
                            val adaptercalling = NotificationAdapter(applicationContext, adapterarrylist)
                            recyclerView.adapter = adaptercalling
                        }
                    }
                    else
                    {
                        noNotification.visibility = View.VISIBLE
                    }
                }
            }
            // Called for transport or conversion failures: it hides the spinner and shows a toast,
            // but not the empty-state panel.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(applicationContext, "Not Reachable", Toast.LENGTH_LONG).show()

            }
        })

    }
}
