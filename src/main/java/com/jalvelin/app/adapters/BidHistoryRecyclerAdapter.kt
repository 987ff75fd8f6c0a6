package com.jalvelin.app.adapters

import android.content.Context
import android.view.View
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.bidHistoryHolder

/**
 * Bid rows: market, game type with its session, digits, points, date and, when showWinStatus is
 * set, the win status.
 */
class BidHistoryRecyclerAdapter(context: Context, list: List<bidHistoryHolder>, showWinStatus: Boolean) :
    RowAdapter<bidHistoryHolder>(R.layout.single_bid_history, list, { row, item ->
        row.setText(R.id.game_name, item.game_name)
        row.setText(R.id.sing_sessionstatus, item.filter + " (" + item.session_type + ")")
        /**
         * Blank digits and the text "null" are dropped before joining: "5" and "" give "5", "1"
         * and "2" give "1-2".
         */
        row.setText(R.id.sing_digitvalue, listOf(item.openndigit, item.closedigit).filter { it.isNotEmpty() && it != "null" }.joinToString("-"))
        row.setText(R.id.sing_points, item.points)
        row.setText(R.id.sing_datetime, item.bid_date)
        row.setText(R.id.win_status, item.win_status)
        row.findViewById<View>(R.id.win_status).visibility = if (showWinStatus) View.VISIBLE else View.GONE
    })
