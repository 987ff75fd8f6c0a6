package com.jalvelin.app

import android.content.Intent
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
 * The markets of the dashboard, each opening its chart page.
 */
class ChartDraw : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_chart_draw)
        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }
        val recyclerView = findViewById<RecyclerView>(R.id.chartRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        RetrofitClient.service.getdashboardData(userRequest(MySession(applicationContext))).onAnswer(this) { body ->
            if (body.text("status") == "true") {
                val markets = body.getAsJsonArray("result").map { it.asJsonObject }
                recyclerView.adapter = RowAdapter<JsonObject>(R.layout.single_item_chart, markets) { row, item ->
                    row.setText(R.id.game_name, item.text("market_name"))
                    row.setOnClickListener {
                        startActivity(Intent(this, MeraGameDikhaWebView::class.java).putExtra("web_url", item.text("web_chart_url")))
                    }
                }
            }
        }
    }
}
