/*
 * Shows a two-column grid of games loaded from a remote service and polls for fresh game data
 * every 15 seconds while the screen is in front. The request methods send a JSON body with the app
 * key and environment, and Retrofit delivers the response on a callback. The game-data callback
 * parses the "result" array into holder objects in the shared list and attaches a new adapter
 * built over it. Both request methods clear that shared list, but only the game-data response
 * refills it. The Handler loop is started in setup and again in onResume, and onPause, onStop and
 * onDestroy remove it.
 */
package com.jalvelin.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvelin.app.adapters.JackPotGameAdapter
import com.jalvelin.app.dataholders.StarlineGamedataholder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KingJackpotGames : AppCompatActivity() {

    lateinit var swipetorefresh: SwipeRefreshLayout
    lateinit var Jodi_values: TextView
    lateinit var session: MySession
    lateinit var progressBar: View
    lateinit var recyclerView: RecyclerView
    /**
     * Chart URL from the latest successful game-data response, with quotes stripped; it stays
     * empty until the first one arrives.
     */
    var my_char_url: String = ""
    /**
     * Cleared when each request starts and again in the game-data response before it is refilled,
     * so it holds only the newest result.
     */
    var Adapterarrylist = arrayListOf<StarlineGamedataholder>()
    lateinit var app_key : AppKeyHolderClass
    lateinit var userbackBUT: ImageView
    /**
     * Bound to the main looper, so posted runnables run on the UI thread and may touch views
     * directly.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_jackpot_games)
        // Assigns the lateinit views that the listeners below use; touching them earlier throws
        // UninitializedPropertyAccessException.
        initvalues()

        swipetorefresh.setOnRefreshListener {
            retrofitgamedata()
            retrofitgameratesdata()
            // Both calls are enqueued asynchronously, so the spinner stops at once rather than
            // when the responses arrive.
            swipetorefresh.isRefreshing = false
        }
        userbackBUT.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initvalues() {
        Adapterarrylist.clear()
        swipetorefresh = findViewById(R.id.starline_swipetorefresh)
        session = MySession(applicationContext)
        progressBar = findViewById(R.id.progressbar2)
        recyclerView = findViewById(R.id.starlinegame_recyclerview)
        userbackBUT = findViewById(R.id.userbackbut)
        // Span count 2 with vertical orientation fills two columns per row, so 5 games make 3
        // rows.
        val llm = GridLayoutManager(this, 2)
        llm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = llm

        retrofitgameratesdata()

        // A delay of 0 runs the first fetch on the next looper pass, and the runnable then
        // re-posts itself every 15000 ms until the handler's callbacks are removed.
        handler.postDelayed(object : Runnable {
            override fun run() {
                retrofitgamedata()
                // Re-post the Runnable to start it again
                handler.postDelayed(this, 15000)
            }
        }, 0) // Initial delay

    }


    override fun onResume() {
        super.onResume()
        // Restarts polling after onPause has removed all of the handler's callbacks.
        handler.postDelayed(object : Runnable {
            override fun run() {
                retrofitgamedata()
                // Re-post the Runnable to start it again
                handler.postDelayed(this, 15000)
            }
        }, 0) // Initial delay
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback and message on this handler, which ends the
        // self-reposting loop.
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



    private fun retrofitgamedata() {
        Adapterarrylist.clear()
        // The safe call skips this when no adapter is attached yet, as on the first fetch.
        recyclerView.adapter?.notifyDataSetChanged()
        val jsonvalues_ = JsonObject()
        // Sends a body such as {"app_key": <key>, "env_type": "Prod"}.
        jsonvalues_.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues_.addProperty("env_type", "Prod")
        RetrofitClient.service.starlinegamedata(jsonvalues_).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, responsevalues: Response<JsonObject>) {
                if (responsevalues.isSuccessful) {
                    Log.d("Desawar", "onResponse: ${responsevalues.body()}")
                    // toString on a JSON string gives it with quotes, so "\"x\"" becomes x after
                    // replace. If the body or the key is missing, the result is the text "null".
                    val web_starline_chart_url = responsevalues.body()?.get("web_galidessar_chart_url").toString().replace("\"", "")
                    my_char_url = web_starline_chart_url
                    // A null body or a missing "result" array throws NullPointerException inside
                    // the callback.
                    val gamenratearray = responsevalues.body()?.getAsJsonArray("result")!!
                    // Overlapping requests, such as a poll and a swipe, each cleared the list when
                    // they started. Clearing again here keeps one response's items from landing on
                    // top of another's.
                    Adapterarrylist.clear()
                    for (i in 0 until gamenratearray.size()) {
                        // An array element that is not a JSON object throws ClassCastException
                        // here.
                        val gameprintobject = gamenratearray.get(i) as JsonObject
                        val game_id = gameprintobject.get("game_id").toString().replace("\"", "")
                        val game_name = gameprintobject.get("game_name").toString().replace("\"", "")
                        val msg = gameprintobject.get("msg").toString().replace("\"", "")
                        val msg_status = gameprintobject.get("msg_status").toString().replace("\"", "")
                        val open_result = gameprintobject.get("open_result").toString().replace("\"", "")
                        val close_result = gameprintobject.get("close_result").toString().replace("\"", "")
                        // The open time shown comes from the "open_time_sort" field.
                        val open_time = gameprintobject.get("open_time_sort").toString()
                            .replace("\"", "")
                        Adapterarrylist.add(
                            StarlineGamedataholder(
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
                    // Each response builds a new adapter over the shared list and replaces the
                    // previous one on the RecyclerView.
                    val adaptercalling = JackPotGameAdapter(applicationContext,Adapterarrylist)
                    recyclerView.setHasFixedSize(true)
                    adaptercalling.notifyDataSetChanged()
                    recyclerView.adapter = adaptercalling

                    // Reached only for a successful HTTP status. Other statuses leave the progress
                    // and touch state as they were.
                    myHideShowProgress(false)
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Retrofit calls this for network errors and for exceptions while building the
                // request or reading the response. Every such case shows the same message.
                Toast.makeText(
                    applicationContext,
                    "Unable to Connect to Internet",
                    Toast.LENGTH_LONG
                ).show()
                myHideShowProgress(false)
            }
        })
    }


    private fun retrofitgameratesdata() {
        // This also empties the shared game list, and the list shown, until the next game-data
        // response fills it.
        Adapterarrylist.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        val jsonvalues_ = JsonObject()
        jsonvalues_.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues_.addProperty("env_type", "Prod")
        RetrofitClient.service.starlinegamerates(jsonvalues_).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, responsevalues: Response<JsonObject>) {
                if (responsevalues.isSuccessful) {
                    val isSuccess =
                        responsevalues.body()?.get("status").toString().replace("\"", "")
                    // Comparing quote-stripped text lets both a JSON boolean true and the string
                    // "true" pass.
                    if (isSuccess == "true") {
                        val gamenratearray = responsevalues.body()?.getAsJsonArray("game_rates")!!
                        // Only the first rates object is read. An empty "game_rates" array throws
                        // IndexOutOfBoundsException here.
                        val gameprintobject = gamenratearray.get(0) as JsonObject
                        val single_digit_val_1 = gameprintobject.get("single_digit_val_1").toString().replace("\"", "")
                        val single_digit_val_2 = gameprintobject.get("single_digit_val_2").toString().replace("\"", "")
                        val single_pana_val_1 = gameprintobject.get("single_pana_val_1").toString().replace("\"", "")
                        val single_pana_val_2 = gameprintobject.get("single_pana_val_2").toString().replace("\"", "")
                        val double_pana_val_1 = gameprintobject.get("double_pana_val_1").toString().replace("\"", "")
                        val double_pana_val_2 = gameprintobject.get("double_pana_val_2").toString().replace("\"", "")
                    }
                    // Runs for any successful HTTP response, whatever "status" says.
                    myHideShowProgress(false)
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    "Unable to Connect to Internet",
                    Toast.LENGTH_LONG
                ).show()
                myHideShowProgress(false)
            }
        })
    }

    @SuppressLint("InflateParams")
    private fun myHideShowProgress(value: Boolean) {
        if (value) {
            progressBar.visibility = View.VISIBLE
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            progressBar.visibility = View.GONE
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }


}
