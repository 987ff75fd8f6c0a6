package com.jalvelin.app.dataholders

/**
 * One jackpot game as KingJackpotGames reads it from starlinegamedata.
 */
data class StarlineGamedataholder (
    var game_id:String,
    var game_name:String,
    var msg:String,
    var msg_status:String,
    var open_result:String,
    var close_result:String,
    var opentime:String
)
