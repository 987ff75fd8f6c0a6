/*
 * Lists the dashboard's markets by name. showRows posts the session's request to the dashboard
 * call and builds one row per "result" object. Tapping a row opens the chart web view with that
 * market's web_chart_url as its web_url extra.
 */
package com.jalvelin.app

import android.content.Intent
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
 * The markets of the dashboard, each opening its chart page.
 */
class ChartDraw : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_chart_draw)

        // No empty view is passed, so an empty or refused answer leaves a blank list with nothing
        // else shown.
        showRows(RetrofitClient.service.getdashboardData(userRequest(MySession(applicationContext))), "result", findViewById(R.id.chartRecyclerView), null) { rows ->
            RowAdapter<JsonObject>(R.layout.single_item_chart, rows) { row, item ->
                row.setText(R.id.game_name, item.text("market_name"))
                row.setOnClickListener {
                    startActivity(Intent(this, MeraGameDikhaWebView::class.java).putExtra("web_url", item.text("web_chart_url")))
                }
            }
        }
    }
}
