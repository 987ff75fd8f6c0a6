/*
 * Shows the user's bids for one game type over the last month, where the game type arrives as the
 * "GameType" extra. On creation it binds the views, builds start and end dates from today's date
 * and posts them with the session token to the bid history service. The asynchronous reply fills
 * the holder list, which a new adapter then shows in the list view. A non-true status shows the
 * no-record panel and the server's message instead. While the request runs, the progress view is
 * visible and the window receives no touches.
 */
package com.jalvelin.app

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvelin.app.adapters.BidHistoryRecyclerAdapter
import com.jalvelin.app.dataholders.bidHistoryHolder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyBidHistorys : AppCompatActivity() {
    lateinit var backButton: ImageView
    lateinit var recyclerView : RecyclerView
    lateinit var session: MySession
    lateinit var progressBar: View
    lateinit var noRecord: RelativeLayout
    lateinit var calendar: Calendar
    /**
     * Rows shown in the list; the adapter built in the reply gets this same list object, and it is
     * cleared at the start of each request and again before parsing.
     */
    var Adapterarrylist = ArrayList<bidHistoryHolder>()
    lateinit var Titletext: TextView
    lateinit var startdate : String
    lateinit var enddate : String
    lateinit var history_of_game : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_my_bid_historys)

        // Must follow setContentView, because every findViewById in initvalues looks in the
        // inflated layout.
        initvalues()
    }

    /**
     * Binds views, fixes the date range and starts the load; the list view gets its layout manager
     * here, before the reply attaches an adapter.
     */
    private fun initvalues(){
        Titletext = findViewById(R.id.welcometxt)
        backButton = findViewById(R.id.userbackbut)
        backButton.setOnClickListener { onBackPressed() }
        progressBar = findViewById(R.id.progressbar2)
        session = MySession(applicationContext)
        noRecord = findViewById(R.id.bidhistory_norecordfound)

        recyclerView = findViewById(R.id.bid_history_recyclerview)
        val llm = LinearLayoutManager(this)
        llm.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = llm
        // Today's date in the device's default time zone; it is the end of the range.
        calendar = Calendar.getInstance()
        // The range reaches back one month, to the same day or the month's last if that is shorter
        val start = (calendar.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        startdate = start.get(Calendar.YEAR).toString()+ "-" + (start.get(Calendar.MONTH)+1) + "-" + start.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so both dates add 1 for a calendar month; on 15 March
        // they give "2024-2-15" to "2024-3-15", and on 15 January "2023-12-15" to "2024-1-15".
        // Fields are not zero-padded, so 5 June gives "2024-5-5" and "2024-6-5".
        enddate = calendar.get(Calendar.YEAR).toString()+ "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)
        // Used both as the page title and as game_type in the request; an absent extra becomes the
        // text "null", because Kotlin's toString on null gives that.
        history_of_game = intent.getStringExtra("GameType").toString()
        Titletext.text = history_of_game
        retrofitBidHistoryData(startdate,enddate)
    }

    /**
     * true shows the progress view and sets FLAG_NOT_TOUCHABLE, so the window gets no touch events
     * during the request; false hides the view and clears the flag. Every path that ends a request
     * needs a false call, or the screen stays untouchable.
     */
    private fun myHideShowProgress(check:Boolean){
        if (check){
            progressBar.visibility = View.VISIBLE
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }else{
            progressBar.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, so both callbacks update
     * views directly.
     */
    private fun retrofitBidHistoryData(bid_from:String,bid_to:String) {
        Adapterarrylist.clear()
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())
        jsonvalues.addProperty("game_type", history_of_game)
        // bid_from and bid_to carry the unpadded dates built in initvalues.
        jsonvalues.addProperty("bid_from", bid_from)
        jsonvalues.addProperty("bid_to", bid_to)
        Log.d("sending data"," " + history_of_game + " " + bid_from + " " + bid_to)


        RetrofitClient.getService().bidhistoryApi(jsonvalues)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    // Called before any status check, so the touch block is lifted on every HTTP
                    // reply, successful or not.
                    myHideShowProgress(false)
                    if (response.isSuccessful) {
                        val responsevalues = response
                        // A JsonElement's toString is its JSON text, so the string true arrives as
                        // "\"true\"" and loses its quotes before the comparison. A missing body or
                        // field makes the ?. chain give null, whose toString is "null", and that
                        // leads to the no-record branch.
                        val status = responsevalues.body()?.get("status").toString().replace("\"", "")
                        val msg =  responsevalues.body()?.get("msg").toString().replace("\"", "")
                        Log.d("dsdsds","bidhistrory: "+responsevalues.body().toString())
                        if ("true" == status) {
                            // With a true status, bid_data has to be an array of objects: the !!
                            // below throws if it is absent, and each element is cast to
                            // JsonObject.
                            val jsonObjectArray = responsevalues.body()?.getAsJsonArray("bid_data")
                            var i = 0

                                Adapterarrylist.clear()
                                while (i < jsonObjectArray!!.size()) {
                                    val bidObject = jsonObjectArray[i] as JsonObject
                                    i += 1
                                            // Every field is read the same way: its JSON text with
                                            // all double quotes removed. A number 50 gives "50",
                                            // and a missing key gives "null".
                                            val gamename =
                                                bidObject.get("market_name").toString()
                                                    .replace("\"", "")
                                            val pana =
                                                bidObject.get("market_type").toString()
                                                    .replace("\"", "")

                                            val win_status =
                                                bidObject.get("win_status").toString()
                                                    .replace("\"", "")

                                            val fileter =
                                                bidObject.get("filter").toString()
                                                    .replace("\"", "")

                                            val bid_date =
                                                bidObject.get("bid_date").toString()
                                                    .replace("\"", "")
                                            val points =
                                                bidObject.get("amount").toString()
                                                    .replace("\"", "")
                                            // Both pana above and sessiontype here come from
                                            // market_type.
                                            val sessiontype =
                                                bidObject.get("market_type").toString()
                                                    .replace("\"", "")

                                            val opendigit =
                                                bidObject.get("digits").toString()
                                                    .replace("\"", "")
                                            val closedigit =
                                                bidObject.get("closedigits").toString()
                                                    .replace("\"", "")

                                    // The holder takes the game type first and then the row fields
                                    // in this order; all are strings, so swapping two would still
                                    // compile and mislabel the rows.
                                    Adapterarrylist.add(
                                                bidHistoryHolder(
                                                    history_of_game,
                                                    gamename,
                                                    pana,
                                                    fileter,
                                                    win_status,
                                                    bid_date,
                                                    points,
                                                    sessiontype,
                                                    opendigit,
                                                    closedigit
                                                )
                                            )

                                }

                                // An empty bid_data array also reaches this point: the list shows
                                // no rows, and this branch leaves the no-record panel as it was.
                                val adaptercalling = BidHistoryRecyclerAdapter(
                                    applicationContext,
                                    Adapterarrylist,
                                    true
                                )
                                recyclerView.adapter = adaptercalling
                                adaptercalling.notifyDataSetChanged()

                        }else{
                            // The no-record panel is made visible only when the status is not
                            // "true", and the server's msg is shown alongside it.
                            noRecord.visibility = View.VISIBLE
                            Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                            myHideShowProgress(false)
                        }
                    }
                }

                // Retrofit routes network errors and body conversion errors here; the toast
                // reports a connection problem whatever t holds.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        "Unable to Connect to Internet",
                        Toast.LENGTH_LONG
                    )
                        .show()
                    myHideShowProgress(false)
                }

            })
    }

}
