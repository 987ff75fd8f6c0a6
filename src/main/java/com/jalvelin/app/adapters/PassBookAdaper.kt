/*
 * Binds each wallet transaction to one passbook row: its date, its reason, the balance before, the
 * amount moved and the balance after, as the holder's fields give them.
 */
package com.jalvelin.app.adapters

import android.app.Activity
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.PassBookDataHolder

class PassBookAdaper(act: Activity, contacts: List<PassBookDataHolder>) :
    RowAdapter<PassBookDataHolder>(R.layout.passboo_layout_adapter, contacts, { row, item ->
        row.setText(R.id.txn_date, item.txn_date)
        row.setText(R.id.txn_resaon, item.txn_resaon)
        row.setText(R.id.prev_amount, item.prev_amt)
        row.setText(R.id.txn_amt, item.txn_amt)
        row.setText(R.id.currentamt, item.final_amt)
    })
