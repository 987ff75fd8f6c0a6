/*
 * Shows the user's wallet transaction history as a vertical list loaded from one server request.
 * onCreate binds the views and session and then starts the request. The callback turns each
 * transaction into a row, reformats its date, and folds "Played" entries that share a date into
 * one row. It then attaches a new adapter over the shared Adapterarrylist. myHideShowProgress
 * shows the overlay and blocks touches while the request is pending, and lifts both once a
 * response or failure arrives.
 */
package com.jalvelin.app

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.adapters.PassBookAdaper
import com.jalvelin.app.dataholders.PassBookDataHolder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PassBook : AppCompatActivity() {

    lateinit var backButton : ImageView

    /**
     * Rows built from the latest response; the adapter is given this same list rather than a copy
     * made here.
     */
    var Adapterarrylist:ArrayList<PassBookDataHolder> = ArrayList()

    /**
     * Loading overlay toggled only through myHideShowProgress.
     */
    lateinit var progressBar: RelativeLayout
    // RecyclerView
    lateinit var recyclerView: RecyclerView
    /**
     * Supplies the unique token sent with the history request.
     */
    lateinit var session: MySession



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        setContentView(R.layout.activity_pass_book)

         backButton = findViewById(R.id.userbackbut)

        backButton.setOnClickListener { onBackPressed() }

        progressBar= findViewById<RelativeLayout>(R.id.progressbar2)

        session = MySession(applicationContext)
        // LookUp
        recyclerView  = findViewById<RecyclerView>(R.id.passbook_history)
        // Layout Manager
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = llm


        // Runs last because the request reads session and the progress call touches progressBar;
        // both are lateinit and would throw if used before assignment.
        retrofitpaymentHistorydata()
    }


    /**
     * Turns the server's "day, English month abbreviation, year, 12-hour time with AM/PM" text
     * into the same text with a two-digit month, so Mar becomes 03 and the time part is kept.
     */
    fun convertDateFormat(inputDate: String): String {
        // Input format
        val inputFormat = SimpleDateFormat("dd MMM yyyy hh:mm:ss a", Locale.ENGLISH)

        // Output format
        val outputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH)
        return try {
            // parse throws ParseException when the text does not match the input pattern, which
            // the catch below handles.
            val date = inputFormat.parse(inputDate)
            outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning the raw text keeps the row visible; the same-date merge then compares
            // unconverted strings.
            inputDate // Return the input if there's an error
        }
    }

    private fun retrofitpaymentHistorydata() {
        // Cleared before the call so a stale list is never shown while waiting.
        Adapterarrylist.clear()
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type",  "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())


        val call: Call<JsonObject?> = RetrofitClient.getService().walletTranHistoryApi(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // set the progress bar Gone
                myHideShowProgress(false)

                // Cleared again inside the callback so only this response's rows are kept.
                Adapterarrylist.clear()
                // A non-success HTTP code shows nothing further; the overlay has already been
                // hidden above.
                if (response.isSuccessful) {
                    val responsevalues = response
                    // Gson's toString keeps the JSON quotes, which are stripped before comparing;
                    // a missing status becomes the text "null" and falls to the toast branch.
                    if (responsevalues.body()?.get("status").toString().replace("\"", "").equals("true")) {

                        val msg = responsevalues.body()?.get("wallet_amt").toString().replace("\"","")

                        // This branch needs the body to carry a transaction_history array.
                        val gamerateArrayObject: JsonArray = responsevalues.body()?.getAsJsonArray("transaction_history")!!

                        for (i in 0 until gamerateArrayObject.size()) {
                            // Each array element must be a JSON object for this cast to succeed.
                            val Paymentobject: JsonObject = gamerateArrayObject.get(i) as JsonObject

                            // A missing key gives the text "null" rather than an empty string.
                            val amountstr = Paymentobject["amount"].toString().replace("\"", "")
                            val trasnote = Paymentobject["transaction_note"].toString().replace("\"", "")
                            var datestr = Paymentobject["insert_date"].toString().replace("\"", "")

                            // Converted before merging so date matches use the output format.
                            datestr = convertDateFormat(datestr)

                            val amousntstatus = Paymentobject["amount_status"].toString().replace("\"", "")
                            val amountType = Paymentobject["transaction_type"].toString().replace("\"", "")

                            var prev_amount = Paymentobject["previous_amount"].toString().replace("\"", "")
                            var final_amount = Paymentobject["updated_amount"].toString().replace("\"", "")

                            // Merging relies on the note splitting on "*" into at least five
                            // parts. It also relies on both amounts being whole numbers. For
                            // example, an existing row amount "10" plus a new "20" becomes "30".
                            // The match is made only against an earlier "Played" row with the same
                            // date.
                            if(trasnote.startsWith("Played")){
                                var exit=false
                                // At most one "Played" row can exist per date, because later ones
                                // merge instead of being added, so this loop updates that single
                                // row.
                                for (item in Adapterarrylist) {
                                    if ((item.txn_date).equals(datestr) && item.txn_resaon.startsWith("Played")) {
                                        exit=true
                                        val parts = trasnote.split("*")
                                        // Only the parts at indexes 3 and 4 of the new note are
                                        // appended. For example, "Played*a*b*c*d" adds "*c*d".
                                        item.txn_resaon= item.txn_resaon + "*"+ parts[3]+ "*"+ parts[4]

                                        // Only the amount and note change; the merged row keeps
                                        // the previous and updated balances of the first "Played"
                                        // entry for that date.
                                        item.txn_amt = (item.txn_amt.toInt() + amountstr.toInt()).toString()
                                    }
                                }
                                if(!exit){
                                    Adapterarrylist.add(
                                        PassBookDataHolder(
                                            datestr,
                                            trasnote, prev_amount, amountstr, final_amount
                                        )
                                    )
                                }
                            }
                            else{
                                // Rows that are not "Played" are added as they come, even when
                                // their date repeats.
                                Adapterarrylist.add(
                                    PassBookDataHolder(
                                        datestr,
                                        trasnote, prev_amount, amountstr, final_amount
                                    )
                                )
                            }

                        }

                        val adaptercalling = PassBookAdaper(act = this@PassBook, contacts = Adapterarrylist)
                        adaptercalling.notifyDataSetChanged()
                        // Attaching the adapter is what makes the rows appear.
                        recyclerView.adapter =adaptercalling

                    } else {
                        Toast.makeText(applicationContext,"No Record Found!",Toast.LENGTH_LONG).show()
                    myHideShowProgress(false) }
                }
            }


            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // Reached when the request cannot complete, whatever the cause, so the message may
                // not match the real reason.
                Toast.makeText(applicationContext,"Unable to Connect to Internet",Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }



    /**
     * Passing true shows the overlay and sets FLAG_NOT_TOUCHABLE, so the window ignores taps, the
     * back button included, until false clears it.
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
