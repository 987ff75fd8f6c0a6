package com.jalvelin.app

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalvelin.app.adapters.RowAdapter
import com.jalvelin.app.adapters.setText
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.onAnswer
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
        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        RetrofitClient.service.GameRatesApi(userRequest(MySession(applicationContext))).onAnswer(this) { body ->
            if (body.text("status") == "true") {
                val rates = body.getAsJsonArray("game_rates").map { it.asJsonObject }
                recyclerView.adapter = RowAdapter<JsonObject>(R.layout.single_game_rate, rates) { row, item ->
                    row.setText(R.id.single_gamenameTxt, item.text("game_name"))
                    row.setText(R.id.single_gamerateTxt, item.text("cost_amount") + "-" + item.text("earning_amount"))
                }
            }
        }
    }
}
