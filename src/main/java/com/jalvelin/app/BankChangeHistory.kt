/*
 * Lists the user's bank detail changes. showRows posts the session's request to the bank change
 * history call, wires the back button and hands the "result" rows to a RowAdapter, showing the
 * no-history view when there are none. Each row shows the holder name, account number, IFSC code
 * and date of one saved change, in the order the answer lists them.
 */
package com.jalvelin.app

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalvelin.app.adapters.RowAdapter
import com.jalvelin.app.adapters.setText
import com.jalvelin.app.adapters.showRows
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession

/**
 * Every saved change of the user's bank details, newest first as the server sends them.
 */
class BankChangeHistory : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var noRecord: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_bank_change_history)
        noRecord = findViewById(R.id.no_history_found)
        recyclerView = findViewById(R.id.recycleView)

        // Rows stay as the answer's JSON objects with no holder class between, so each view id
        // here pairs directly with one server field name.
        showRows(RetrofitClient.service.BankChangeHistoryApi(userRequest(MySession(applicationContext))), "result", recyclerView, noRecord) { rows ->
            RowAdapter<JsonObject>(R.layout.bank_change_history_adapter, rows) { row, item ->
                row.setText(R.id.account_holder_name, item.text("ac_holder_name"))
                row.setText(R.id.account_number, item.text("ac_number"))
                row.setText(R.id.ifsc_code, item.text("ifsc_code"))
                row.setText(R.id.date_and_time, item.text("insert_date"))
            }
        }
    }
}
