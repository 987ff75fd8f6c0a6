package com.jalvelin.app.dataholders

/**
 * A starline game carries the same seven fields as a jackpot game.
 */
typealias RealStarlineGamedataholder = StarlineGamedataholder
