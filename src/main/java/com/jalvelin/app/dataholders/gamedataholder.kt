/*
 * Holds one game's listing, with times, state flags and weburl all kept as Strings.
 */
package com.jalvelin.app.dataholders

data class gamedataholder (
    var opentime:String,
    var closetime:String,
    var gamename:String,
    var scorecard :String,
    var weburl:String,
    var marketstate:String,
    var game_id:String,
    var betting_status :String
)
