/*
 * Collects bids for the one game and game type given in the intent extras, then sends them
 * together. Three parallel lists, digits, points and sessions, hold the bids, and the on-screen
 * adapter and the confirm dialog's adapter read those same lists. addBid checks an entry against
 * the bid limits and the shown balance, appends to all three lists and lowers the shown balance.
 * The submit button opens showConfirmDialog, whose submit hands every listed bid to submitBids in
 * one request.
 */
package com.jalvelin.app

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.onAnswer
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession
import com.jalvelin.matka5.adapter.BidPointsAdapter
import com.jalvelin.matka5.adapter.MainMaketBidAdapeter
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Places bids on one game type of one game: each bid is a digit and its points (and, in the main
 * market, its session), listed until the user submits them all at once.
 */
class AllGameBidScreen : AppCompatActivity() {
    lateinit var session: MySession
    lateinit var gameId: String
    lateinit var gameName: String
    lateinit var gameType: String
    lateinit var marketType: String
    lateinit var walletBalance: TextView
    lateinit var totalBids: TextView
    lateinit var totalPoints: TextView
    lateinit var digitET: EditText
    lateinit var pointsET: EditText
    lateinit var openType: RadioButton
    lateinit var submitLayout: LinearLayout
    lateinit var bidAdapter: BidPointsAdapter
    /**
     * Index i in digits, points and sessions describes one bid, so addBid appends to all three
     * together and submitBids reads them by the same index.
     */
    val digits = mutableListOf<String>()
    val points = mutableListOf<String>()
    val sessions = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_real_starline_game_bid)
        session = MySession(applicationContext)
        // A missing extra becomes the text "null" through toString rather than failing here.
        gameId = intent.getStringExtra("game_id").toString()
        gameName = intent.getStringExtra("game_name").toString()
        gameType = intent.getStringExtra("game_type").toString()
        marketType = intent.getStringExtra("market_type").toString()

        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.welcometxt).text = "$gameName - $gameType"
        walletBalance = findViewById(R.id.walletballance)
        walletBalance.text = "\u20B9 " + session.getUserBalance()
        totalBids = findViewById(R.id.total_bids)
        totalPoints = findViewById(R.id.totalPoints)
        digitET = findViewById(R.id.enter_digitET)
        pointsET = findViewById(R.id.enter_pointET)
        openType = findViewById(R.id.opentype)
        submitLayout = findViewById(R.id.submit_layout)

        // A main-market bid names its session; Open is offered only before the open time.
        if (marketType == "MAIN_MARKET") {
            findViewById<RadioGroup>(R.id.open_close_type).visibility = View.VISIBLE
            // open_time is read only for the main market, as 12-hour text such as "09:30 PM".
            // Locale.US lets the AM/PM marker parse whatever the device language.
            val openTime = LocalTime.parse(intent.getStringExtra("open_time"), DateTimeFormatter.ofPattern("hh:mm a", Locale.US))
            // Example: opened at 09:00 with an open time of 09:30 PM, now is earlier, so Open is
            // preselected. Opened at 22:00, Open is hidden and Close is checked, so every bid
            // added afterwards is a Close bid.
            if (LocalTime.now() < openTime) {
                openType.isChecked = true
            } else {
                openType.visibility = View.GONE
                findViewById<RadioButton>(R.id.closetype).isChecked = true
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.my_recycleview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        bidAdapter = BidPointsAdapter(this, digits, points, walletBalance, submitLayout, totalBids, totalPoints, sessions, true)
        recyclerView.adapter = bidAdapter

        findViewById<Button>(R.id.addBtn).setOnClickListener { addBid() }
        findViewById<Button>(R.id.submitBTn).setOnClickListener { showConfirmDialog() }
    }

    private fun addBid() {
        // The balance comes from the label, not the session, because each accepted bid lowers the
        // label. Starting at 500, a bid of 100 leaves "₹ 400", and the next bid is checked against
        // 400.
        val balance = walletBalance.text.toString().replace("\u20B9 ", "").toInt()
        if (digitET.text.isEmpty()) {
            digitET.error = "Enter digit"
        } else if (pointsET.text.isEmpty()) {
            pointsET.error = "Enter points"
        } else {
            val bidPoints = pointsET.text.toString().toInt()
            val min = session.getMinBidAmount().toInt()
            val max = session.getMaxBidAmount().toInt()
            // With limits 10 and 1000, bids of 5 and 1500 are refused while 10 and 1000 both pass.
            // The range is checked before the balance.
            if (bidPoints < min || bidPoints > max) {
                pointsET.error = "Points should be between $min and $max"
            } else if (bidPoints > balance) {
                pointsET.error = "Insufficient balance"
            } else {
                digits.add(digitET.text.toString())
                points.add(bidPoints.toString())
                // Every bid outside the main market, and each main-market bid made with Open
                // checked, is stored as Open.
                sessions.add(if (marketType == "MAIN_MARKET" && !openType.isChecked) "Close" else "Open")
                walletBalance.text = "\u20B9 ${balance - bidPoints}"
                totalBids.text = "Bids \n${digits.size}"
                totalPoints.text = "Points \n${points.sumOf { it.toInt() }}"
                bidAdapter.notifyDataSetChanged()
                digitET.text.clear()
                pointsET.text.clear()
            }
        }
    }

    private fun showConfirmDialog() {
        val myview = layoutInflater.inflate(R.layout.custom_dialog_message_bid_window, null)
        val alertDialog = AlertDialog.Builder(this).setView(myview).create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        // The dialog reads the stored balance, which addBid never lowers, so "before" and "after"
        // show the wallet without and with all listed bids. For example, 500 with bids of 100 and
        // 50 shows 500 and 350.
        val total = points.sumOf { it.toInt() }
        val balance = session.getUserBalance().toInt()
        val bidCount = myview.findViewById<TextView>(R.id.totalBidCount)
        val bidTotal = myview.findViewById<TextView>(R.id.bid_total_amount)
        myview.findViewById<TextView>(R.id.bid_window_title).text = "$gameName - $gameType"
        bidCount.text = digits.size.toString()
        bidTotal.text = total.toString()
        myview.findViewById<TextView>(R.id.wallet_before_bid).text = balance.toString()
        myview.findViewById<TextView>(R.id.wallet_after_bid).text = (balance - total).toString()
        // All bids on this screen share one game type, so filter repeats gameType once per bid to
        // line up with the other lists by index.
        val filter = MutableList(digits.size) { gameType }
        val recycler = myview.findViewById<RecyclerView>(R.id.starlinebid_window_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = MainMaketBidAdapeter(this, sessions, digits, points, filter, bidCount, bidTotal, false)

        myview.findViewById<Button>(R.id.btn_cancel).setOnClickListener { alertDialog.dismiss() }
        myview.findViewById<Button>(R.id.submit_button).setOnClickListener {
            alertDialog.dismiss()
            submitBids(filter)
        }
        alertDialog.show()
    }

    /**
     * Turns each list index into one bid object of game type, session, digits and points, then
     * adds the array, with the game and market, to the session's base request. A "true" status
     * carries the new wallet amount, which replaces the stored balance and the label before the
     * list and totals are reset. The server's msg is toasted whether or not the bids were
     * accepted.
     */
    private fun submitBids(filter: List<String>) {
        val bids = JsonArray()
        for (i in digits.indices) {
            val bid = JsonObject()
            bid.addProperty("game_type", filter[i])
            bid.addProperty("session", sessions[i])
            bid.addProperty("digits", digits[i])
            bid.addProperty("points", points[i])
            bids.add(bid)
        }
        val jsonvalues = userRequest(session)
        jsonvalues.addProperty("game_id", gameId)
        jsonvalues.addProperty("game_name", gameName)
        jsonvalues.addProperty("market_type", marketType)
        jsonvalues.add("bids", bids)

        RetrofitClient.service.SubmitBidApi(jsonvalues).onAnswer(this) { body ->
            if (body.text("status") == "true") {
                session.setUserBalance(body.text("wallet_amt"))
                walletBalance.text = "\u20B9 " + session.getUserBalance()
                bidAdapter.clear()
                totalBids.text = "Bids \n0"
                totalPoints.text = "Points \n0"
                submitLayout.visibility = View.GONE
            }
            Toast.makeText(applicationContext, body.text("msg"), Toast.LENGTH_LONG).show()
        }
    }
}
