/*
 * One game's result as a list row: the game name and the result text.
 */
package com.jalvelin.app.dataholders

data class ResultHistoryHolder (
    var gamename:String,
    var result:String
)
