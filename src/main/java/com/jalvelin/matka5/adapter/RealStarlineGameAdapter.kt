package com.jalvelin.matka5.adapter

import android.content.Context
import com.jalvelin.app.R
import com.jalvelin.app.adapters.JackPotGameAdapter
import com.jalvelin.app.dataholders.RealStarlineGamedataholder

/**
 * Starline rows: the jackpot rows' behaviour, with the starline row layout, opening the game tiles
 * for STARLINE.
 */
class RealStarlineGameAdapter(context: Context, exampleList: List<RealStarlineGamedataholder>) :
    JackPotGameAdapter(context, exampleList, R.layout.single_startline_game_recycler, "STARLINE")
