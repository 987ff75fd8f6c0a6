/*
 * Shows a list of starline games and their rate ranges, fetched from a server through Retrofit.
 * initvalues binds the views, requests the rates once and starts a handler loop that reloads the
 * game list every 15 seconds. onResume starts that loop again, and onPause, onStop and onDestroy
 * drop every pending handler callback. Both requests clear the shared Adapterarrylist before
 * sending, and the game-list callback refills it and attaches a fresh adapter. The chart button
 * opens a web view with the chart address saved from the latest game-list response.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvelin.app.dataholders.RealStarlineGamedataholder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.jalvelin.matka5.adapter.RealStarlineGameAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KingStarlineGames : AppCompatActivity() {
    lateinit var session: MySession
    lateinit var getsingeldigitvalue: TextView
    lateinit var getsingelpanavalue: TextView
    lateinit var getdoublepanavalue: TextView
    lateinit var gettripplepanavalue: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: View
    lateinit var app_key: AppKeyHolderClass
    lateinit var startline_chartIV: ImageView
    /**
     * Chart address taken from the game-list response; it stays empty until the first successful
     * response, so a tap before then sends an empty web_url.
     */
    var my_char_url = ""
    lateinit var userbackBUT: ImageView
    lateinit var swipetorefresh: SwipeRefreshLayout
    /**
     * Rows for the game list; both request methods clear it, and only the game-list response fills
     * it.
     */
    var Adapterarrylist = ArrayList<RealStarlineGamedataholder>()
    /**
     * Handler on the main looper, so the polling Runnable and its retrofitgamedata calls run on
     * the UI thread.
     */
    var handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_real_starline_game)
        initvalues()
        //Refresh Data By Pulling Screen
        swipetorefresh.setOnRefreshListener {
            retrofitgamedata()
            retrofitgameratesdata()
            // The calls are asynchronous, so the refresh spinner is stopped right away rather than
            // when the responses arrive.
            swipetorefresh.isRefreshing = false
        }
        userbackBUT.setOnClickListener { onBackPressed() }
        startline_chartIV.setOnClickListener {
            // Passes the saved chart address as web_url and true as status to
            // MeraGameDikhaWebView.
            val intent = Intent(this, MeraGameDikhaWebView::class.java)
            intent.putExtra("web_url", my_char_url)
            intent.putExtra("status", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            Log.d("web_url", my_char_url)
        }
    }

    //Initialing Values in layout XMl to Java Class
    private fun initvalues() {
        Adapterarrylist.clear()
        swipetorefresh = findViewById(R.id.starline_swipetorefresh)
        session = MySession(applicationContext)
        progressBar = findViewById(R.id.progressbar2)
        startline_chartIV = findViewById(R.id.startline_chart)
        getsingeldigitvalue = findViewById(R.id.single_digit_value)
        getsingelpanavalue = findViewById(R.id.single_pana_value)
        getdoublepanavalue = findViewById(R.id.double_pana_value)
        gettripplepanavalue = findViewById(R.id.triple_pana_value)
        recyclerView = findViewById(R.id.starlinegame_recyclerview)
        userbackBUT = findViewById(R.id.userbackbut)
        //Setting Layout Manager
        val llm = LinearLayoutManager(this)
        llm.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = llm
        // Rates are loaded once here; in this class only the pull-to-refresh gesture loads them
        // again.
        retrofitgameratesdata()
        //Auto refresh the data every 15 Seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                retrofitgamedata()
                handler.postDelayed(this, 15000)
            }
        }, 0)
    }

    override fun onResume() {
        super.onResume()
        // Starts the same self-reposting poll whenever the screen returns to the foreground, since
        // onPause removed the pending callbacks.
        handler.postDelayed(object : Runnable {
            override fun run() {
                retrofitgamedata()
                handler.postDelayed(this, 15000)
            }
        }, 0)
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every callback and message on this handler, which stops all polling
        // loops at once.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    //Function Calling For Getting Starline Game Data From Server
    private fun retrofitgamedata() {
        //Reset Array List Values
        Adapterarrylist.clear()
        // Redraws the current adapter, if one is set, with the emptied list before the new request
        // goes out.
        recyclerView.adapter?.notifyDataSetChanged()
        val jsonvalues = JsonObject()
        // The request body is a JSON object with app_key and env_type set to Prod.
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        val call: Call<JsonObject> = RetrofitClient.getService().realstarlinegamedata(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            // Retrofit on Android delivers this callback on the main thread, so views are updated
            // directly; a non-2xx response skips the block and leaves the list empty.
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    my_char_url =
                        response.body()?.get("web_starline_chart_url").toString().replace("\"", "")
                    // Throws if the body is absent or has no result array.
                    val gamerateArrayObject: JsonArray = response.body()?.getAsJsonArray("result")!!
                    //Set Array List Value to zero
                    Adapterarrylist.clear()
                    for (i in 0 until gamerateArrayObject.size()) {
                        // Each entry must be a JSON object; any other element makes this cast
                        // throw.
                        val gameObject = gamerateArrayObject[i] as JsonObject
                        val game_id = gameObject["game_id"].toString().replace("\"", "")
                        val game_name = gameObject["game_name"].toString().replace("\"", "")
                        val msg = gameObject["msg"].toString().replace("\"", "")
                        val msg_status = gameObject["msg_status"].toString().replace("\"", "")
                        val open_result = gameObject["open_result"].toString().replace("\"", "")
                        val close_result = gameObject["close_result"].toString().replace("\"", "")
                        // The server's open_time_sort field is stored as the row's open time.
                        val open_time = gameObject["open_time_sort"].toString().replace("\"", "")
                        Log.d("TAG", "Open time : $open_time")
                        Adapterarrylist.add(
                            RealStarlineGamedataholder(
                                game_id,
                                game_name,
                                msg,
                                msg_status,
                                open_result,
                                close_result,
                                open_time
                            )
                        )
                    }
                    // A new adapter over the refilled list is attached on every successful poll.
                    val adaptercalling =
                        RealStarlineGameAdapter(applicationContext, Adapterarrylist)
                    recyclerView.setHasFixedSize(true)
                    adaptercalling.notifyDataSetChanged()
                    recyclerView.adapter = adaptercalling
                    myHideShowProgress(false)
                }
            }

            // Runs on a network or conversion failure: it shows a toast and hides the progress
            // view, and the list stays cleared.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    //Getting Game Rates From Server
    private fun retrofitgameratesdata() {
        Adapterarrylist.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        val jsonValues = JsonObject()
        jsonValues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonValues.addProperty("env_type", "Prod")
        val call: Call<JsonObject> = RetrofitClient.getService().realstarlinegamerates(jsonValues)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    // A missing status becomes the text null, which fails the check below and
                    // leaves the rate views unchanged.
                    val status = response.body()?.get("status").toString().replace("\"", "")
                    if (status == "true") {
                        val gamerateArrayObject: JsonArray = response.body()?.getAsJsonArray("game_rates")!!
                        // Only the first entry is read; an empty game_rates array throws here.
                        val gameObject = gamerateArrayObject[0] as JsonObject
                        val single_digit_val_1 =
                            gameObject["single_digit_val_1"].toString().replace("\"", "")
                        val single_digit_val_2 =
                            gameObject["single_digit_val_2"].toString().replace("\"", "")
                        val single_pana_val_1 =
                            gameObject["single_pana_val_1"].toString().replace("\"", "")
                        val single_pana_val_2 =
                            gameObject["single_pana_val_2"].toString().replace("\"", "")
                        val double_pana_val_1 =
                            gameObject["double_pana_val_1"].toString().replace("\"", "")
                        val double_pana_val_2 =
                            gameObject["double_pana_val_2"].toString().replace("\"", "")
                        val tripple_pana_val_1 =
                            gameObject["tripple_pana_val_1"].toString().replace("\"", "")
                        val tripple_pana_val_2 =
                            gameObject["tripple_pana_val_2"].toString().replace("\"", "")
                        // Each view shows the two values joined by a dash, for example 10 and 95
                        // give 10-95.
                        getsingeldigitvalue.setText("$single_digit_val_1-$single_digit_val_2")
                        getsingelpanavalue.setText("$single_pana_val_1-$single_pana_val_2")
                        getdoublepanavalue.setText("$double_pana_val_1-$double_pana_val_2")
                        gettripplepanavalue.setText("$tripple_pana_val_1-$tripple_pana_val_2")
                    }
                    // The progress view is hidden for any successful HTTP response, whatever the
                    // status field says.
                    myHideShowProgress(false)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    //Function for showing and hiding the progressbar
    private fun myHideShowProgress(check: Boolean) {
        // true shows the progress view and sets FLAG_NOT_TOUCHABLE so the window ignores touches;
        // false hides it and clears the flag to restore input.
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
