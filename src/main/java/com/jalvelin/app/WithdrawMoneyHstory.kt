/*
 * Lists the user's withdraw requests. showRows posts the session's request to the withdraw history
 * call, fills the list from the "result" rows and shows the no-history view when the status is not
 * "true" or there are no rows. Each row binds six server fields to six text views.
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
 * The user's withdraw requests with amount, request number, method, date, status and remark.
 */
class WithdrawMoneyHstory : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var noRecord: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_withdraw_money_hstory)
        noRecord = findViewById(R.id.no_history_found)
        recyclerView = findViewById(R.id.withdraw_Fund_recyclerview)

        // Rows stay JSON objects, so a renamed server field needs only its key changed here, as no
        // holder class sits between the answer and the views.
        showRows(RetrofitClient.service.WithdrawHistoryApi(userRequest(MySession(applicationContext))), "result", recyclerView, noRecord) { rows ->
            RowAdapter<JsonObject>(R.layout.single_withdraw_history, rows) { row, item ->
                row.setText(R.id.withdraw_request_amt, "\u20B9 " + item.text("request_amount"))
                row.setText(R.id.withdraw_request_no, item.text("request_number"))
                row.setText(R.id.withdraw_payment_method, item.text("payment_method"))
                row.setText(R.id.withdraw_payment_date, item.text("insert_date"))
                row.setText(R.id.withdraw_payment_status, item.text("request_status"))
                row.setText(R.id.withdraw_payment_remark, item.text("remark"))
            }
        }
    }
}
