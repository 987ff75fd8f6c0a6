/*
 * Shows a user's saved bank account details and lets them enter new ones. On start it asks the
 * server for the saved details and shows one of three panels: a warning when none exist, the
 * filled-in details, or the entry form. The entry form is reached through the warning's okay
 * button or the change button. The save button checks holder name, account number and IFSC code in
 * that order, marks the first bad field, and posts the values only when all three pass. A true
 * status from the save triggers a fresh fetch, and both requests send the app key, a fixed
 * environment value and the session token.
 */
package com.jalvelin.app

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.regex.Matcher
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBankDetails : AppCompatActivity() {

    lateinit var backButton: ImageView
    lateinit var session: MySession
    lateinit var WarningLayout : RelativeLayout
    lateinit var BankDetailsLayout : RelativeLayout
    lateinit var BankFillLayout : RelativeLayout
    lateinit var OkayBtn : AppCompatButton
    lateinit var ChangeBankBtn : AppCompatButton
    lateinit var ET_holdeNmae : EditText
    lateinit var ET_accountNumber : EditText
    lateinit var ET_isfcCode : EditText
    lateinit var SaveBtn : AppCompatButton

    // text for bank details ..........
    lateinit var accountHoldeName : TextView
    lateinit var accountNumber : TextView
    lateinit var isfcCode : TextView
    lateinit var verifyStatus : TextView

    /**
     * The no-title feature is requested before setContentView, since Android rejects window
     * features once content is added. initvalues must follow setContentView because its
     * findViewById calls need the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_details)
        initvalues()
    }

    private fun initvalues() {
        backButton = findViewById(R.id.userbackbut)

        backButton.setOnClickListener {
            onBackPressed()
        }

        session = MySession(this)
        WarningLayout = findViewById(R.id.warning)
        BankFillLayout = findViewById(R.id.bank_detail_fill)
        BankDetailsLayout  = findViewById(R.id.bank_details)
        OkayBtn = findViewById(R.id.okay_btn)
        ChangeBankBtn = findViewById(R.id.change_bank)
        SaveBtn = findViewById(R.id.save_btn)
        accountHoldeName = findViewById(R.id.account_name_text)
        accountNumber = findViewById(R.id.holder_name_text)
        isfcCode = findViewById(R.id.ifsc_code_text)
        verifyStatus = findViewById(R.id.status_text)
        ET_holdeNmae = findViewById(R.id.et_holder_name)
        ET_accountNumber = findViewById(R.id.et_account_number)
        ET_isfcCode = findViewById(R.id.et_ifsc_number)

        // Both buttons switch to the entry form with the same three visibility changes, so one
        // panel stays shown.
        OkayBtn.setOnClickListener {
            WarningLayout.visibility = View.GONE
            BankFillLayout.visibility = View.VISIBLE
            BankDetailsLayout.visibility = View.GONE
        }

        ChangeBankBtn.setOnClickListener {
            WarningLayout.visibility = View.GONE
            BankFillLayout.visibility = View.VISIBLE
            BankDetailsLayout.visibility = View.GONE
        }

        // Checks stop at the first failure, so each tap shows one error at most. For example, an
        // empty name flags only the name even when the account number is also bad. The 25 limit
        // counts characters as typed, spaces included.
        SaveBtn.setOnClickListener {
            if (ET_holdeNmae.text.toString().length == 0) {
                ET_holdeNmae.setError("Enter Account Holder Name !")
            } else
                if (ET_holdeNmae.text.toString().length > 25) {
                    ET_holdeNmae.setError("Account holder name can't more than 25 char !")
                } else if (!validateAccount(ET_accountNumber.text.toString())) {
                    ET_accountNumber.setError("Invalid Account Number !")
                } else if (!validateIfsc(ET_isfcCode.text.toString())) {
                    ET_isfcCode.setError("Invalid IFSC Code !")
                } else {
                    saveUserBankDetails()
                }
        }

        // This first fetch decides which panel appears; until it answers, the panels keep the
        // visibility set in the layout.
        getuserprofiledata()
    }

    /**
     * Accepts only 9 to 18 digits and nothing else: "123456789" passes, while "12345678" (8
     * digits) and "1234 56789" fail. The empty check returns early, though the regex would reject
     * an empty string too.
     */
    private fun validateAccount(ac_num: String) : Boolean {
        if (ac_num.length == 0){
            return false
        }
        val regex = "^[0-9]{9,18}$"
        val p: Pattern = Pattern.compile(regex)
        val m: Matcher = p.matcher(ac_num)
        return m.matches()
    }

    /**
     * Needs exactly 11 characters: four uppercase letters, a literal zero, then six uppercase
     * letters or digits. "ABCD0123456" passes, but "abcd0123456" fails, since matching is case
     * sensitive and the input is not uppercased.
     */
    private fun validateIfsc(code: String) : Boolean {
        if (code.length == 0){
            return false
        }
        val regex = "^[A-Z]{4}0[A-Z0-9]{6}$"
        val p: Pattern = Pattern.compile(regex)
        val m: Matcher = p.matcher(code)
        return m.matches()
    }

    /**
     * Sends the form text exactly as typed, untrimmed, and is reached only after the save
     * listener's checks pass.
     */
    private fun saveUserBankDetails() {
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type","Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())
        jsonvalues.addProperty("ac_holder_name",ET_holdeNmae.text.toString())
        jsonvalues.addProperty("ac_number",ET_accountNumber.text.toString())
        jsonvalues.addProperty("ifsc_code",ET_isfcCode.text.toString())

        val call: Call<JsonObject> = RetrofitClient.getService().SaveUserBAnk(jsonvalues)
        call.enqueue(object : Callback<JsonObject> {
            // Retrofit on Android runs these callbacks on the main thread, so they may touch
            // views. A non-successful HTTP response is dropped with no message.
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful()) {
                    val responsevalues = response

                    val jsonObject = responsevalues.body()
                    // Calling toString on a Gson string keeps its quotes, hence the replace. A
                    // missing key or empty body reads as the text null, so the status then fails
                    // the true test and the toast shows null.
                    val msg =
                        jsonObject?.get("msg").toString().replace("\"","")
                    val status_code = jsonObject?.get("status").toString().replace("\"","")

                    Log.d("TAG", "onResponse: == "+jsonObject)

                    // The message is toasted whatever the status. Only a true status, sent as a
                    // string or a boolean, reloads the details.
                    if (status_code == "true") {
                        getuserprofiledata()
                    }
                    Toast.makeText(
                        applicationContext,
                        msg,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // On a network failure the user is told the save failed and the saved details are
                // fetched again, so the screen shows what the server holds rather than the form.
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                getuserprofiledata()
            }
        })
    }


    /**
     * Asks the server for the saved details and switches panels from its answer. It is called on
     * start, after a true save and after a failed save.
     */
    private fun getuserprofiledata() {
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type","Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())

        val call: Call<JsonObject> = RetrofitClient.getService().CheckuserUpinumberAPI(jsonvalues)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A non-successful response leaves the panels as they were and shows no message.
                if (response.isSuccessful()) {
                    val responsevalues = response
                    var paymentdetailarray: JsonArray? = null
                    val jsonObject = responsevalues.body()
                    val msg =
                        jsonObject?.get("msg").toString().replace("\"","")
                    val status_code = jsonObject?.get("status").toString().replace("\"","")

                    Log.d("TAG", "onResponse: == "+jsonObject)

                    // A false status, or no saved details in the answer, shows the warning panel.
                    paymentdetailarray = jsonObject?.getAsJsonArray("payment_details")
                    // A missing payment_details key makes getAsJsonArray return null, so the
                    // screen falls to the warning just as it does for an empty array.
                    if (status_code == "false" || paymentdetailarray == null || paymentdetailarray.size() == 0){
                        WarningLayout.visibility = View.VISIBLE
                        BankFillLayout.visibility = View.GONE
                        BankDetailsLayout.visibility = View.GONE
                    }else{
                        WarningLayout.visibility = View.GONE
                        BankFillLayout.visibility = View.GONE
                        BankDetailsLayout.visibility = View.VISIBLE
                        // Only the first entry is shown.
                        var object1 = paymentdetailarray.get(0) as JsonObject
                        // Each field is read as JSON text and stripped of its quotes; a missing
                        // field shows as null in its label.
                        var ifsccode = object1.get("ifsc_code").toString()
                        ifsccode = ifsccode.replace("\"","")
                        var accnumber = object1.get("ac_number").toString()
                        accnumber = accnumber.replace("\"","")
                        var ac_holder_name = object1.get("ac_holder_name").toString()
                        ac_holder_name = ac_holder_name.replace("\"","")
                        var verify_status = object1.get("is_verify").toString()
                        verify_status = verify_status.replace("\"","")

                        accountHoldeName.text = "Account Holder Name    :  $ac_holder_name"
                        accountNumber.text = "Account number              :  $accnumber"
                        isfcCode.text = "IFSC Code                          :  $ifsccode"
                        // Only the exact text 0 reads as pending. Any other value, such as 1, true
                        // or a missing key read as null, shows Verified.
                        if (verify_status == "0") {
                            verifyStatus.text = "Verify Status                     :  Pending !"
                        }else {
                            verifyStatus.text = "Verify Status                     :  Verified !"
                        }

                    }
                }
            }

            // A failed fetch only shows a toast; the panels stay as they are.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    "Unable to Connect to Internet",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }
}
