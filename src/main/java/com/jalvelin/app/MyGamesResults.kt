/*
 * Shows the result list for one day, picked with a date picker, for the market type passed in the
 * launching intent. On create, the activity binds its views and maps the GameType extra to a title
 * and to the game name sent to the server. It then requests today's results. Each request, whether
 * the first one or one after a date pick, posts the app key, user token, date and game name. The
 * callback then either rebuilds the shared list with a fresh adapter or shows the no-record view.
 * Touch input is blocked while a request is in flight.
 */
package com.jalvelin.app

import android.annotation.SuppressLint
import android.app.DatePickerDialog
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
import com.jalvelin.app.adapters.GameResultAdapter
import com.jalvelin.app.dataholders.ResultHistoryHolder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyGamesResults : AppCompatActivity() {
    /**
     * This list is reused across requests. It is cleared when each request starts and again before
     * refilling, so it holds only the rows of the latest successful response.
     */
    var Adapterarrylist = ArrayList<ResultHistoryHolder>()
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: View
    lateinit var session: MySession

    lateinit var Titletext: TextView
    lateinit var history_of_game: String
    /**
     * Assigned only in the three GameType branches of initvalues, and read by every request as the
     * server's game name.
     */
    lateinit var game: String
    lateinit var backButton: ImageView
    lateinit var calendar: Calendar
    lateinit var selectdate: TextView
    lateinit var noRecord: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_my_games_results)
        initvalues()
    }

    private fun initvalues() {
        // If the extra is missing, toString turns null into the text "null", which matches none of
        // the branches below.
        history_of_game = intent.getStringExtra("GameType").toString()
        Titletext = findViewById(R.id.welcometxt)
        backButton = findViewById(R.id.userbackbut)
        backButton.setOnClickListener {
            onBackPressed()
        }
        progressBar = findViewById(R.id.progressbar2)
        session = MySession(applicationContext)
        noRecord = findViewById(R.id.bidhistory_norecordfound)
        selectdate = findViewById(R.id.selectdatetxt)
        recyclerView = findViewById(R.id.bid_history_recyclerview)
        val llm = LinearLayoutManager(this)
        llm.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = llm
        calendar = Calendar.getInstance()
        val StartdatePickerDialog: DatePickerDialog
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val dateis = "$year" + "-" + (monthOfYear + 1).toString() + "-" + "$dayOfMonth"
                selectdate.text = dateis
                // Picking a date both shows it and fetches that day's results at once.
                GetresultsViaApi(selectdate.text.toString())
            }
        // The picker opens on the current day taken from calendar.
        StartdatePickerDialog = DatePickerDialog(
            this,
            androidx.appcompat.R.style.Theme_AppCompat,
            dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        selectdate.setOnClickListener {
            // Set on each open so that days after the current moment cannot be picked.
            StartdatePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            StartdatePickerDialog.show()
        }
        // Uses the same unpadded year-month-day format as the picker listener, giving today's date
        // for the first request.
        selectdate.text =
            "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1).toString() + "-" + "" + calendar.get(
                Calendar.DAY_OF_MONTH
            )
        if (history_of_game == "MAIN-MARKET") {
            Titletext.text = "MARKET RESULT HISTORY"
            game = "MARKET RESULT HISTORY"
        } else if (history_of_game == "STARLINE") {
            Titletext.text = "KING STARLINE RESULT HISTORY"
            game = "KING STARLINE RESULT HISTORY"
        } else if (history_of_game == "JACKPOT") {
            Titletext.text = "KING JACKPOT RESULT HISTORY"
            game = "KING JACKPOT RESULT HISTORY"
        }
        // This call needs game to be set already by one of the branches above.
        GetresultsViaApi(selectdate.text.toString())
    }

    /**
     * true shows the spinner and sets FLAG_NOT_TOUCHABLE on the window, so taps are ignored until
     * the matching false call clears it.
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

    /**
     * bid_from is the date text in year-month-day form. The call is enqueued, so this method
     * returns at once and the Callback runs later with the outcome.
     */
    private fun GetresultsViaApi(bid_from: String) {
        Adapterarrylist.clear()
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())
        jsonvalues.addProperty("result_date", bid_from)
        jsonvalues.addProperty("game", game)
        Log.d("sending data", " $bid_from $game")

        RetrofitClient.service.GetGamesResult(jsonvalues).enqueue(object : Callback<JsonObject> {
            @SuppressLint("ShowToast")
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                myHideShowProgress(false)
                // A non-2xx response only hides the progress; no message or no-record view is
                // shown.
                if (response.isSuccessful) {
                    //get values
                    val responsevalues = response
                    // toString on a JSON string keeps its quotes, which replace strips. A missing
                    // field or body becomes the text null, which fails the status check.
                    val status = responsevalues.body()?.get("status").toString().replace("\"", "")
                    val msg = responsevalues.body()?.get("msg").toString().replace("\"", "")

                    // A non-"true" status shows the no-record view, which the next results hide,
                    // and leaves the previous adapter in place.
                    if (status == "true") {
                        noRecord.visibility = View.GONE
                        val gamerateArray: JsonArray = responsevalues.body()?.getAsJsonArray("result")!!
                        var i = 0
                        Adapterarrylist.clear()
                        Log.d("sending data", " " + gamerateArray)
                        while (i < gamerateArray.size()) {
                            val gameObject = gamerateArray[i] as JsonObject
                            i++
                            val gamename = gameObject["gamename"].toString().replace("\"", "")
                            var result = gameObject["result"].toString().replace("\"", "")
                            // A blank result string is shown as the placeholder pattern instead.
                            if (result.isEmpty()) {
                                result = "***-**-***"
                            }

                            Adapterarrylist.add(
                                ResultHistoryHolder(gamename, result)
                            )
                        }
                        //   try to make adapter
                        val adaptercalling = GameResultAdapter(applicationContext, Adapterarrylist)
                        recyclerView.adapter = adaptercalling
                        adaptercalling.notifyDataSetChanged()
                    } else {
                        noRecord.visibility = View.VISIBLE
                        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                        myHideShowProgress(false)
                    }
                }
            }

            // On a network or conversion failure, a toast is shown and input is unblocked; the
            // no-record view is left unchanged.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    "Api Error : ",
                    Toast.LENGTH_LONG
                ).show()
                myHideShowProgress(false)
            }
        })
    }
}
