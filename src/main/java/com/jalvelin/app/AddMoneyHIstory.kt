/*
 * Shows the user's deposit requests. showRows posts the session's request to the fund history call
 * and wires the back button. It fills the list from the answer's "result" array, and shows the
 * no-history view when the status is not "true" or the array is empty.
 */
package com.jalvelin.app

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.adapters.AddFundHistoryAdapter
import com.jalvelin.app.adapters.showRows
import com.jalvelin.app.dataholders.AddFundHistoryDataholder
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession

/**
 * The user's deposits, in the same rows as FundAdd's list.
 */
class AddMoneyHIstory : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var noRecord: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_add_money_history)
        noRecord = findViewById(R.id.no_history_found)
        recyclerView = findViewById(R.id.Add_Fund_recyclerview)

        // Each row object is copied into an AddFundHistoryDataholder in the constructor's field
        // order. The last field gets an empty string because AddFundHistoryAdapter never binds
        // contruct_image.
        showRows(RetrofitClient.service.Addfund_fundAdded_HistoryApi(userRequest(MySession(applicationContext))), "result", recyclerView, noRecord) { rows ->
            AddFundHistoryAdapter(applicationContext, rows.map { row ->
                AddFundHistoryDataholder(
                    row.text("amount"), row.text("txn_id"), row.text("payment_method"), row.text("insert_date"),
                    row.text("fund_status"), row.text("deposit_type"), row.text("reject_remark"), ""
                )
            })
        }
    }
}
