/*
 * Builds a menu screen of funds-related rows, where tapping a row opens another screen. onCreate
 * first removes the title bar, then inflates the layout, then calls initvalues. initvalues needs
 * the inflated layout to find its views, so it must run after setContentView. initvalues looks up
 * the back icon and seven rows. It gives each row a click listener that starts one target activity
 * with an explicit Intent carrying no extras. Funds stays on the back stack, so pressing back in a
 * target screen returns here.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

class Funds : AppCompatActivity() {
    lateinit var add_fund:LinearLayout
    lateinit var withdraw_fund:LinearLayout
    lateinit var add_fund_history:LinearLayout
    lateinit var withdraw_fund_history:LinearLayout
    lateinit var bank_details:LinearLayout
    lateinit var bank_details_history:LinearLayout
    lateinit var upi_details:LinearLayout
    lateinit var backButton:ImageView



    override fun onCreate(savedInstanceState: Bundle?) {

        // The no-title feature has to be requested before any content is added to the window, so
        // this call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar()?.hide();
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_funds)
        initvalues()
    }

    private fun initvalues() {
        backButton = findViewById(R.id.userbackbut)
        // The back icon hands off to the normal back handling, which by default closes this
        // screen.
        backButton.setOnClickListener { onBackPressed() }
        add_fund=findViewById(R.id.add_fund)
        withdraw_fund=findViewById(R.id.withdraw_fund)
        add_fund_history=findViewById(R.id.deposite_history)
        withdraw_fund_history=findViewById(R.id.withdraw_history)
        bank_details=findViewById(R.id.add_bank_details)
        bank_details_history=findViewById(R.id.bank_history)
        upi_details=findViewById(R.id.add_upi_details)

        // Each row is a whole LinearLayout acting as a button, so a tap anywhere in the row starts
        // its screen.
        add_fund.setOnClickListener()
        {
            val intent=Intent(this,FundAdd::class.java)
            startActivity(intent)
        }

        add_fund_history.setOnClickListener()
        {
            val intent=Intent(this,AddMoneyHIstory::class.java)
            startActivity(intent)
        }
        withdraw_fund.setOnClickListener()
        {
            val intent=Intent(this,FundWithdraw::class.java)
            startActivity(intent)
        }
        withdraw_fund_history.setOnClickListener()
        {
            val intent=Intent(this,WithdrawMoneyHstory::class.java)
            startActivity(intent)
        }
        bank_details.setOnClickListener()
        {
            val intent=Intent(this,AddBankDetails::class.java)
            startActivity(intent)
        }
        bank_details_history.setOnClickListener()
        {
            val intent=Intent(this,BankChangeHistory::class.java)
            startActivity(intent)
        }
        upi_details.setOnClickListener()
        {
            val intent=Intent(this,UpiId::class.java)
            startActivity(intent)
        }
    }
}
