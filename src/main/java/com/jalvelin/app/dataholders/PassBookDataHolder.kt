package com.jalvelin.app.dataholders

/**
 * One wallet transaction; PassBook folds "Played" rows of one date into txn_resaon and txn_amt.
 */
data class PassBookDataHolder (
    var txn_date:String,
    var txn_resaon:String,
    var prev_amt:String,
    var txn_amt:String,
    var final_amt:String
)
