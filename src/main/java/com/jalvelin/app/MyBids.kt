/*
 * Shows a menu of six entries, and each one opens another screen with a "GameType" extra. The
 * three bid history entries all open MyBidHistorys, which shows the extra as its title and sends
 * it as game_type. The three result entries open MyGamesResults with their own set of type values.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

class MyBids : AppCompatActivity() {
    lateinit var backButton : ImageView
    lateinit var bid_history: LinearLayout
    lateinit var result_history: LinearLayout
    lateinit var starline_bid_history: LinearLayout
    lateinit var starline_result_history: LinearLayout
    lateinit var jackpot_bid_history: LinearLayout
    lateinit var jackpot_result_history: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_mybids)
        initvalues()
    }

    /**
     * Each entry's view is looked up by id in activity_mybids, and its click listener is attached
     * here; the layout must already be set.
     */
    private fun initvalues(){
        backButton = findViewById(R.id.userbackbut)
        backButton.setOnClickListener { onBackPressed() }

        bid_history = findViewById(R.id.bid_history)
        result_history = findViewById(R.id.game_result)

        starline_bid_history = findViewById(R.id.starline_bid_history)
        starline_result_history = findViewById(R.id.starline_result_history)

        jackpot_bid_history = findViewById(R.id.jackpot_bid_history)
        jackpot_result_history = findViewById(R.id.jackpot_result_history)


        // These exact strings reach the server unchanged as game_type through MyBidHistorys, so
        // editing one changes which bids are requested as well as the title.
        bid_history.setOnClickListener {
            val Intent = Intent(this,MyBidHistorys::class.java)
            Intent.putExtra("GameType","BID HISTORY")
            startActivity(Intent)
        }

        starline_bid_history.setOnClickListener {
            val Intent = Intent(this,MyBidHistorys::class.java)
            Intent.putExtra("GameType","KING STARLINE BID HISTORY")
            startActivity(Intent)
        }

        jackpot_bid_history.setOnClickListener {
            val Intent = Intent(this,MyBidHistorys::class.java)
            Intent.putExtra("GameType","KING JACKPOT BID HISTORY")
            startActivity(Intent)
        }

        // Result entries pass MAIN-MARKET, STARLINE and JACKPOT, a different set of values from
        // the bid history entries for the same three sections.
        result_history.setOnClickListener {
            val Intent = Intent(this,MyGamesResults::class.java)
            Intent.putExtra("GameType","MAIN-MARKET")
            startActivity(Intent)
        }

        starline_result_history.setOnClickListener {
            val Intent = Intent(this,MyGamesResults::class.java)
            Intent.putExtra("GameType","STARLINE")
            startActivity(Intent)
        }

        jackpot_result_history.setOnClickListener {
            val Intent = Intent(this,MyGamesResults::class.java)
            Intent.putExtra("GameType","JACKPOT")
            startActivity(Intent)
        }
    }
}
