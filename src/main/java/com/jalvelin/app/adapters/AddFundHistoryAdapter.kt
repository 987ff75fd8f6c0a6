/*
 * Binds one deposit per row of the UPI payment history layout: the transaction id as title, the
 * amount with a rupee prefix, the method, deposit type, date, status and reject remark.
 * contruct_image is not bound.
 */
package com.jalvelin.app.adapters

import android.content.Context
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.AddFundHistoryDataholder

class AddFundHistoryAdapter(context: Context, list: List<AddFundHistoryDataholder>) :
    RowAdapter<AddFundHistoryDataholder>(R.layout.single_upi_payment_history, list, { row, item ->
        row.setText(R.id.title, item.txn_id)
        row.setText(R.id.points, "\u20B9 " + item.amount)
        row.setText(R.id.deposite_mode, item.payment_method)
        row.setText(R.id.request_type, item.deposit_type)
        row.setText(R.id.date_and_time, item.insert_date)
        row.setText(R.id.status, item.fund_status)
        row.setText(R.id.message, item.reject_remark)
    })
