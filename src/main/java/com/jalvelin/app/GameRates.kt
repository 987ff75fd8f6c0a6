/*
 * Shows the game rates. showRows posts the session's request to the rates call and builds one row
 * per object in the answer's "game_rates" array, not "result" as the history lists use.
 */
package com.jalvelin.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.jalvelin.app.adapters.RowAdapter
import com.jalvelin.app.adapters.setText
import com.jalvelin.app.adapters.showRows
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession

/**
 * The main market's rates, each shown as "cost-earning" as the starline rates are.
 */
class GameRates : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_game_rate)

        showRows(RetrofitClient.service.GameRatesApi(userRequest(MySession(applicationContext))), "game_rates", findViewById(R.id.recycleView), null) { rows ->
            RowAdapter<JsonObject>(R.layout.single_game_rate, rows) { row, item ->
                row.setText(R.id.single_gamenameTxt, item.text("game_name"))
                // Cost and earning are joined with a hyphen, so a cost of 10 and an earning of 95
                // show as "10-95".
                row.setText(R.id.single_gamerateTxt, item.text("cost_amount") + "-" + item.text("earning_amount"))
            }
        }
    }
}
