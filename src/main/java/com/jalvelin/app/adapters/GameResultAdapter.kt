/*
 * Binds each result to one row of the results layout, with the game name as title and the result
 * text beside it.
 */
package com.jalvelin.app.adapters

import android.content.Context
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.ResultHistoryHolder

class GameResultAdapter(context: Context, list: List<ResultHistoryHolder>) :
    RowAdapter<ResultHistoryHolder>(R.layout.gameresults, list, { row, item ->
        row.setText(R.id.title, item.gamename)
        row.setText(R.id.result, item.result)
    })
