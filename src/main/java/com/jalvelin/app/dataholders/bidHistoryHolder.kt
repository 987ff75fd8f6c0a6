/*
 * Holds one bid history record; every field, including bid_date and points, is stored as a String.
 */
package com.jalvelin.app.dataholders

data class bidHistoryHolder (
    var game_type:String,
    var game_name:String,
    var pana :String,
    var filter :String,
    var win_status :String,
    var bid_date :String,
    var points :String,
    var session_type :String,
    var openndigit :String,
    var closedigit :String
)
