/*
 * Lets the user request a withdrawal. On opening, it refreshes the wallet balance from the server.
 * The submit button runs checkAndWithdraw, which checks the withdraw switch and hours first, then
 * the amount limits, then the balance, all as stored in the session. Only an amount passing every
 * check reaches WithdrawFundApi, and a "true" status brings back the new wallet amount for the
 * session and the label.
 */
package com.jalvelin.app

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.onAnswer
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.retrofit.userRequest
import com.jalvelin.app.session.MySession
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Asks to withdraw an amount from the wallet, within the limits and hours that Home saved from the
 * settings and within the balance.
 */
class FundWithdraw : AppCompatActivity() {
    lateinit var session: MySession
    lateinit var balanceText: TextView
    lateinit var amountET: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_fund_withdraw)
        session = MySession(applicationContext)
        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }
        balanceText = findViewById(R.id.walletballance)
        balanceText.text = "\u20B9 " + session.getUserBalance()
        amountET = findViewById(R.id.withdrawfundET)
        findViewById<Button>(R.id.user_submit_Button).setOnClickListener { checkAndWithdraw() }
        // The balance may have changed since Home saved it, by a deposit on the Funds path.
        RetrofitClient.service.refreshAmtApi(userRequest(session)).onAnswer(this) { body ->
            if (body.text("status") == "true") {
                // A refused refresh leaves the stored balance and the label as they were.
                session.setUserBalance(body.text("wallet_amt"))
                balanceText.text = "\u20B9 " + session.getUserBalance()
            }
        }
    }

    private fun checkAndWithdraw() {
        if (amountET.text.isEmpty()) {
            amountET.error = "Enter amount"
            return
        }
        val amount = amountET.text.toString().toInt()
        val min = session.getMinWithdraw().toInt()
        val max = session.getMaxWithdraw().toInt()
        // Withdraw hours are 12-hour texts such as "10:00 AM", read as the market times are.
        val format = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
        val now = LocalTime.now()
        // The hours are reread from the session on each press, so a newly saved setting applies
        // without reopening this screen.
        val open = LocalTime.parse(session.getWithdrawOpenTime(), format)
        val close = LocalTime.parse(session.getWithdrawCloseTime(), format)
        // Both ends are inclusive: with hours of 10:00 AM to 06:00 PM, exactly 10:00 and 18:00
        // pass, but 09:59 and 18:01 fail. A status other than "1" closes withdrawals at any hour.
        if (session.getWithdrawStatus() != "1" || now < open || now > close) {
            Toast.makeText(this, "Withdraw is open from ${session.getWithdrawOpenTime()} to ${session.getWithdrawCloseTime()}", Toast.LENGTH_LONG).show()
        } else if (amount < min || amount > max) {
            amountET.error = "Amount should be between $min and $max"
        } else if (amount > session.getUserBalance().toInt()) {
            amountET.error = "Insufficient balance"
        } else {
            val jsonvalues = userRequest(session)
            jsonvalues.addProperty("request_amount", amount.toString())
            // Only the amount is added to the session's base request. The server's msg is toasted
            // whether or not the request was accepted.
            RetrofitClient.service.WithdrawFundApi(jsonvalues).onAnswer(this) { body ->
                if (body.text("status") == "true") {
                    session.setUserBalance(body.text("wallet_amt"))
                    balanceText.text = "\u20B9 " + session.getUserBalance()
                    amountET.text.clear()
                }
                Toast.makeText(applicationContext, body.text("msg"), Toast.LENGTH_LONG).show()
            }
        }
    }
}
