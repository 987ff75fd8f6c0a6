package com.jalvelin.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvelin.app.adapters.AddFundHistoryAdapter
import com.jalvelin.app.dataholders.AddFundHistoryDataholder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FundAdd : AppCompatActivity() {
    lateinit var session: MySession
    lateinit var username: TextView
    lateinit var mobile_number: TextView
    lateinit var current_balance: TextView
    lateinit var progressBar: RelativeLayout
    lateinit var app_key: AppKeyHolderClass
    lateinit var Max_amt: String
    lateinit var Min_amt: String
    lateinit var userback: ImageView
    lateinit var WhatappArea: RelativeLayout
    lateinit var points_ED: EditText
    lateinit var proceedButton: Button
    lateinit var addmanualButton: Button
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Rows for the history list. Each history reply rebuilds this list from scratch and hands it
     * to a new adapter.
     */
    var adapterarrylist = ArrayList<AddFundHistoryDataholder>()



    // Account Holder Name
    lateinit var Account_Holder_Name: String
    /**
     * Filled by RetrofitGetAdminDetais from the first bank_details entry. Upi_payment_id is the
     * payee used by googlepay_payment and payUsingUpi. Phonepay_upi_payment_id is the payee used
     * by Phonepe_payment.
     */
    lateinit var Account_number: String
    lateinit var Upi_payment_id: String
    lateinit var Google_upi_payment_id: String
    lateinit var Phonepay_upi_payment_id: String
    /**
     * Filled by RetrofitGetpaymentList from top-level keys of its reply, with quotes stripped, on
     * every successful HTTP response.
     */
    lateinit var Paytment_Google_upi_option: String
    lateinit var Paytment_Phone_upi_option: String
    lateinit var Paytment_Other_upi_option: String

    lateinit var Ac_holder_name: String

    lateinit var Transaction_Amount: String

    /**
     * A new 14-character value is drawn for each payment attempt and sent as the UPI tr
     * (transaction reference) parameter.
     */
    lateinit var My_Random_Refrence_number: String

    /**
     * Package names used to aim UPI intents: googlepay_payment pins its intent to the first one,
     * and PayWithFilterApps drops the other two from its chooser.
     */
    val GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user"
    val PHONEPE_PACKAGE_NAME = "com.phonepe.app"
    val PAYTM_PACKAGE_NAME = "net.one97.paytm"
    /**
     * These codes come back as requestCode in onActivityResult, and only GOOGLE_PAY_REQUEST_CODE
     * is acted on there.
     */
    val GOOGLE_PAY_REQUEST_CODE = 14574// Can Be Any Number
    val Phonepe_REQUEST_CODE = 65454// Can Be Any Number
    val Other_REQUEST_CODE = 58595 // Can Be Any Number



    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before setContentView adds content to the
        // window, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_add)

        // Binds every view and starts the admin-details and limits requests. The listeners set
        // below use these bound views.
        initvalues()

        swipeRefreshLayout.setOnRefreshListener {

            // The swipe spinner is dropped at once, because the progress overlay shown by
            // RetrofitAddedfundhistory marks the wait instead.
            RetrofitAddedfundhistory()
            swipeRefreshLayout.isRefreshing = false
        }


        addmanualButton.setOnClickListener {

            // Whatapps Advice
            whataappfunction()

        }

        proceedButton.setOnClickListener {
            if (points_ED.text.isEmpty()) {
                points_ED.setError("Enter Points")
                return@setOnClickListener
            }
            // Without the deposit limits or the admin's UPI id from the server there is nothing to pay to.
            if (!::Max_amt.isInitialized || !::Upi_payment_id.isInitialized) {
                Toast.makeText(this, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val amount = points_ED.text.toString().toInt()
            // Max_amt and Min_amt are assigned in the same callback, so the isInitialized check on
            // Max_amt also covers Min_amt.
            val max = Max_amt.toInt()
            val min = Min_amt.toInt()
            Log.d("TAG", "Amount ==== ${Min_amt} and ${Max_amt}")
            // Both ends are inclusive. With min 100 and max 5000, the amounts 100 and 5000 go to
            // payment, while 99 or 5001 shows the red snackbar.
            if (amount <= max && amount >= min) {
                // Proceed with payment processing
                googlepay_payment()
            } else
            {
                // Show a message to inform the user that the amount should be within the specified range
                val snackbar = Snackbar.make(findViewById(android.R.id.content), "Amount should be between $Min_amt and $Max_amt", Snackbar.LENGTH_LONG)
                val view = snackbar.view
                // Moves the snackbar from its default bottom position to the top centre. The same
                // block recurs for each coloured snackbar in this class.
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                view.layoutParams = params
                snackbar.setBackgroundTint(Color.RED)
                snackbar.show()
            }



        }



        userback.setOnClickListener {
            onBackPressed()
        }

        // Whatapps Advice
        WhatappArea.setOnClickListener {
            whataappfunction()
        }
    }





    /**
     * Opens a chat with the admin number stored in the session. It tries the com.whatsapp package
     * first through a chooser, then the business package directly, and if neither resolves it
     * opens the api.whatsapp.com web link with ACTION_VIEW.
     */
    private fun whataappfunction() {
        val Wnumber = session.getAdminWhatapps()
        // With ACTION_SENDTO, the smsto: scheme carries the target number. setPackage limits
        // resolution to that one app, so resolveActivity returns null when the app is not
        // installed.
        val uri = Uri.parse("smsto:$Wnumber")
        val i = Intent(Intent.ACTION_SENDTO, uri)
        i.setPackage("com.whatsapp")
        if (i.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(i, ""))
        } else {
            val uri1 = Uri.parse("smsto:$Wnumber")
            val i1 = Intent(Intent.ACTION_SENDTO, uri1)
            i1.setPackage("com.whatsapp.w4b") // For Whatsapp business package
            if (i1.resolveActivity(packageManager) != null) {
                startActivity(i1)
            } else {
                val url = "https://api.whatsapp.com/send?phone=$Wnumber"
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.data = Uri.parse(url)
                startActivity(viewIntent)
            }
        }
    }



    /**
     * Reloads history on first start and whenever the screen returns to the foreground, including
     * after a payment app closes, so a new deposit shows without a manual refresh.
     */
    override fun onResume() {
        RetrofitAddedfundhistory()
        super.onResume()
    }

    private fun initvalues() {
        // The session supplies the profile values shown here and the unique token that every
        // request sends.
        session = MySession(applicationContext)

        username = findViewById(R.id.username)
        username.text = session.getUsername()

        mobile_number = findViewById(R.id.mobile_number)
        mobile_number.text = session.getUserMobile()

        current_balance = findViewById(R.id.currentbalancetext)
        val balance = session.getUserBalance()
        current_balance.text = "\u20B9 $balance"

        userback = findViewById(R.id.userbackbut)

        progressBar = findViewById(R.id.progressbar2)
        WhatappArea = findViewById(R.id.whatsapp)
        proceedButton = findViewById(R.id.user_proceed_Button)
        addmanualButton = findViewById(R.id.mannual_add_cash)
        points_ED = findViewById(R.id.addfund_apppoints)
        swipeRefreshLayout = findViewById(R.id.addfund_swiprefresh)
        recyclerView=findViewById(R.id.Add_Fund_recyclerview)
        // Vertical list for the deposit history rows.
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = llm

        // Both requests run concurrently and may finish in either order. The Proceed handler
        // checks that their fields are initialised before using them.
        RetrofitGetAdminDetais()
        RetrofitGetpaymentList()

    }

    /**
     * Fetches the admin payee details and reads only the first element of bank_details. Each value
     * goes through toString and quote stripping, so the JSON string "abc" becomes abc, and a JSON
     * null becomes the text null.
     */
    private fun RetrofitGetAdminDetais() {
        myHideShowProgress(true)

        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())


        RetrofitClient.service.AddfundbankdetailsApi(jsonvalues).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                myHideShowProgress(false)
                if (response.isSuccessful) {
                    val ResponsevaluesPOJOndata: JsonObject? = response.body()
                    // If the body or the key is missing, the safe call yields null and
                    // Any?.toString turns it into the text null. So status_get equals true only
                    // when the server sent true as a boolean or a string.
                    val status_get = ResponsevaluesPOJOndata?.get("status").toString().replace("\"", "");
                    val message_get = ResponsevaluesPOJOndata?.get("msg").toString().replace("\"", "");

                    if (status_get == "true") {
                        val paymentdetailarray: JsonArray? = response.body()?.getAsJsonArray("bank_details")
                        val paymentdetailarray_object = paymentdetailarray?.get(0) as JsonObject

                        // These locals shadow the fields of the same names, so the assignments
                        // below need this@FundAdd to reach the fields.
                        var Ac_holder_name = paymentdetailarray_object.get("ac_holder_name").toString().replace("\"", "");
                         var Account_number = paymentdetailarray_object.get("account_number").toString().replace("\"", "");
                          var Upi_payment_id = paymentdetailarray_object.get("upi_payment_id").toString().replace("\"", "");
                          var Google_upi_payment_id = paymentdetailarray_object.get("google_upi_payment_id").toString().replace("\"", "");
                          var Phonepay_upi_payment_id = paymentdetailarray_object.get("phonepay_upi_payment_id").toString().replace("\"", "");

                        this@FundAdd.Ac_holder_name = Ac_holder_name
                        this@FundAdd.Account_number = Account_number
                        this@FundAdd.Upi_payment_id = Upi_payment_id
                        this@FundAdd.Google_upi_payment_id = Google_upi_payment_id
                        this@FundAdd.Phonepay_upi_payment_id = Phonepay_upi_payment_id
                        // No local is named Account_Holder_Name, so this writes the field. The
                        // payment builders replace it with the app name when it is blank.
                        Account_Holder_Name=Ac_holder_name

                    }

                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    /**
     * Fetches the deposit limits and the UPI option flags. Min_amt, Max_amt and the option fields
     * are assigned on every successful HTTP reply, whatever its status, so a reply that lacks a
     * key stores the text null.
     */
    private fun RetrofitGetpaymentList() {
        myHideShowProgress(true)

        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())


        RetrofitClient.service.Addfund_lastfundrequest_Api(jsonvalues).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                myHideShowProgress(false)
                if (response.isSuccessful) {
                    val ResponsevaluesPOJOndata: JsonObject? = response.body()
                    val min_amt = ResponsevaluesPOJOndata?.get("min_amt").toString().replace("\"", "");
                    val max_amt = ResponsevaluesPOJOndata?.get("max_amt").toString().replace("\"", "");
                    val status_get = ResponsevaluesPOJOndata?.get("status").toString().replace("\"", "");

                  var google_upi_option = ResponsevaluesPOJOndata?.get("google_upi_option").toString().replace("\"", "");
                  var phone_upi_option = ResponsevaluesPOJOndata?.get("phone_upi_option").toString().replace("\"", "");
                  var other_upi_option = ResponsevaluesPOJOndata?.get("other_upi_option").toString().replace("\"", "");

                    var last_req_detail_object:JsonObject? = null
                    if (status_get == "true") {
                        val paymentdetailarray: JsonArray? = response.body()?.getAsJsonArray("last_req_detail")
                        last_req_detail_object = paymentdetailarray?.get(0) as JsonObject


                    }

                    this@FundAdd.Min_amt = min_amt
                    this@FundAdd.Max_amt = max_amt
                    this@FundAdd.Paytment_Google_upi_option = google_upi_option
                    this@FundAdd.Paytment_Phone_upi_option = phone_upi_option
                    this@FundAdd.Paytment_Other_upi_option = other_upi_option
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }


    /**
     * Reports a completed payment to the server. The three flag arguments select exactly one of
     * upigpay, upiphonepe and otherupi, checked in that order. For example, ("1","0","0") sends
     * upigpay 1, ("0","1","0") sends upiphonepe 1, and any other mix, including all zeros, sends
     * otherupi 1.
     */
    private fun RetrofitAddMoneyApicall(getAmount: String, getTransID: String, getTransrefrence: String,
                                        getGpay: String, getPhonepe: String, getOthers: String) {
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())
        jsonvalues.addProperty("amount", getAmount)
        jsonvalues.addProperty("txn_id", getTransID)
        jsonvalues.addProperty("txn_ref", getTransrefrence)
        // The same amount string goes out as both amount and request_amount.
        jsonvalues.addProperty("request_amount", getAmount)

        if (getGpay == "1") {
            jsonvalues.addProperty("upigpay", "1")
            jsonvalues.addProperty("upiphonepe", "0")
            jsonvalues.addProperty("otherupi", "0")
        } else if (getPhonepe == "1") {
            jsonvalues.addProperty("upigpay", "0")
            jsonvalues.addProperty("upiphonepe", "1")
            jsonvalues.addProperty("otherupi", "0")
        } else {
            jsonvalues.addProperty("upigpay", "0")
            jsonvalues.addProperty("upiphonepe", "0")
            jsonvalues.addProperty("otherupi", "1")
        }
        RetrofitClient.service.Addfund_fundAdded_Api(jsonvalues).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                myHideShowProgress(false)
                if (response.isSuccessful) {

                    val ResponsevaluesPOJOndata: JsonObject? = response.body()
                    // The server's msg text is shown with a green background when status is true
                    // and red otherwise.
                    val message_get = ResponsevaluesPOJOndata?.get("msg").toString().replace("\"", "");
                    val Status_get = ResponsevaluesPOJOndata?.get("status").toString().replace("\"", "");

                    if (Status_get == "true") {

                        val snackbar = Snackbar.make(findViewById(android.R.id.content), message_get, Snackbar.LENGTH_LONG)
                        val view = snackbar.view
                        val params = view.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        view.layoutParams = params
                        snackbar.setBackgroundTint(Color.GREEN)
                        snackbar.show()

                    } else {
                        val snackbar = Snackbar.make(findViewById(android.R.id.content), message_get, Snackbar.LENGTH_LONG)
                        val view = snackbar.view
                        val params = view.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        view.layoutParams = params
                        snackbar.setBackgroundTint(Color.RED)
                        snackbar.show()



                    }
                    // The input is cleared after any successful HTTP reply, accepted or rejected.
                    // It is kept when the call fails, so the typed amount stays for a retry.
                    points_ED.text.clear()
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }


    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches while the overlay is visible. Calls are
     * not counted, so when requests overlap, the first reply to arrive hides the overlay and
     * restores touch.
     */
    private fun myHideShowProgress(check: Boolean) {
        if (check) {
            progressBar.visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            progressBar.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        }

    }

    private fun googlepay_payment() {

        // Account_Holder_Name is assigned in the same callback as Upi_payment_id, which Proceed
        // checks before calling here.
        if (Account_Holder_Name.length == 0) {
            Account_Holder_Name = resources.getString(R.string.app_name)
        }
        My_Random_Refrence_number = getRandomString(14)
        val depositAmount = points_ED.text.toString();

        Log.d("TAG", "payUsingUpi: " + Upi_payment_id)

        val uri: Uri = Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", Upi_payment_id)
            .appendQueryParameter("pn", "Example Merchant")
            .appendQueryParameter("tr", My_Random_Refrence_number)
            .appendQueryParameter("tn", "Add To Wallet")
            .appendQueryParameter("am", depositAmount)
            .appendQueryParameter("cu", "INR")
            .build()
        val upiUri: Uri = Uri.parse(uri.toString())
        Log.d("TAG", "payUsingUpi: " + upiUri)

        // setPackage restricts the intent to one app, so resolveActivity below returns null when
        // that app is not installed.
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        upiPayIntent.setPackage(GOOGLE_PAY_PACKAGE_NAME)
        upiPayIntent.data = upiUri

        // will check whether a suitable App is available or not
        if (upiPayIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(upiPayIntent, GOOGLE_PAY_REQUEST_CODE, null)
        } else {
            Toast.makeText(
                this,
                "Google app not found. To add manual amount please contact admin.",
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Builds the URI with getUpiPaymentUri, paying Phonepay_upi_payment_id, with the holder name
     * as the payee name and "Paying to <name>" as the note. It then shows a system chooser, whose
     * result arrives under Other_REQUEST_CODE.
     */
    private fun Phonepe_payment() {

        Toast.makeText(this, "You Don't have phone pay", Toast.LENGTH_LONG)

        if (Account_Holder_Name.length == 0) {
            Account_Holder_Name = resources.getString(R.string.app_name)
        }
        My_Random_Refrence_number = getRandomString(14)
        val depositAmount = points_ED.text.toString();
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        val upiPaymentUri = getUpiPaymentUri(
            Account_Holder_Name,
            Phonepay_upi_payment_id,
            "Paying to " + "$Account_Holder_Name",
            depositAmount,
            My_Random_Refrence_number
        )
        upiPayIntent.data = Uri.parse(upiPaymentUri.toString())

        // will always show a dialog to user to choose an app
        val chooser = Intent.createChooser(upiPayIntent, "Pay with")
        // will check whether a suitable App is available or not
        if (chooser.resolveActivity(packageManager) != null) {
            startActivityForResult(chooser, Other_REQUEST_CODE, null)
        } else {
            Toast.makeText(
                this,
                "No UPI app found, please install one to continue",
                Toast.LENGTH_SHORT
            ).show()
        }

    }



    /**
     * Builds the same URI as googlepay_payment but does not tie it to one app. PayWithFilterApps
     * then chooses which installed apps are offered.
     */
    fun payUsingUpi() {

        if (Account_Holder_Name.length == 0) {
            Account_Holder_Name = resources.getString(R.string.app_name)
        }
        My_Random_Refrence_number = getRandomString(14)
        val depositAmount = points_ED.text.toString();

        Log.d("TAG", "payUsingUpi: " + Upi_payment_id)

        val uri: Uri = Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", Upi_payment_id)
            .appendQueryParameter("pn", "Example Merchant")
            .appendQueryParameter("tr", My_Random_Refrence_number)
            .appendQueryParameter("tn", "Add To Wallet")
            .appendQueryParameter("am", depositAmount)
            .appendQueryParameter("cu", "INR")
            .build()
        val upiUri: Uri = Uri.parse(uri.toString())
        Log.d("TAG", "payUsingUpi: " + upiUri)

        PayWithFilterApps(upiUri)

    }


    /**
     * Lists every activity that handles the UPI URI, drops those whose package equals
     * PHONEPE_PACKAGE_NAME or PAYTM_PACKAGE_NAME (ignoring case), and offers the rest in a
     * chooser. createChooser takes the first remaining intent as its target, and
     * EXTRA_INITIAL_INTENTS adds the others. So three matches with one excluded give a chooser of
     * two entries.
     */
    fun PayWithFilterApps(uri:Uri) {


        var upiPayIntent = Intent(Intent.ACTION_VIEW, uri)// get the list of the installed intent and extract from it.

        val targetedShareIntents: MutableList<Intent> = java.util.ArrayList()

        // Flags 0 asks for all matching activities, without the default-category restriction of
        // MATCH_DEFAULT_ONLY.
        val resInfo = packageManager.queryIntentActivities(upiPayIntent, 0)
        if (resInfo.isNotEmpty()) {
            for (resolveInfo in resInfo) {
                // Each kept app gets its own intent pinned with setPackage, so choosing it
                // launches that exact app.
                val targetedShareIntent = Intent(Intent.ACTION_VIEW, uri)
                if (resolveInfo.activityInfo.packageName.equals(
                        PHONEPE_PACKAGE_NAME,
                        ignoreCase = true
                    )
                    || resolveInfo.activityInfo.packageName.equals(
                        PAYTM_PACKAGE_NAME,
                        ignoreCase = true
                    )
                ) {

                } else {
                    targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName)
                    targetedShareIntents.add(targetedShareIntent)

                }
            }

            // An empty list here means every match was excluded, and the else branch shows a toast
            // and closes the screen.
            if (targetedShareIntents.isNotEmpty()) {
                val chooserIntent =
                    Intent.createChooser(targetedShareIntents.removeAt(0), "Pay with")
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toTypedArray()
                )


                if (chooserIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(chooserIntent, Other_REQUEST_CODE, null)
                } else {
                    Toast.makeText(
                        this,
                        "No UPI app found, please install one to continue",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            } else {
                Toast.makeText(
                    this,
                    "No UPI app found, please install one to continue",
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
        } else {
            Toast.makeText(
                this,
                "No UPI app found, please install one to continue",
                Toast.LENGTH_LONG
            ).show()
            finish()
        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected and available.
     * A null activeNetworkInfo gives false.
     */
    fun isConnectionAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
                && netInfo.isConnectedOrConnecting
                && netInfo.isAvailable
    }

    private fun getUpiPaymentUri(
        name: String,
        upiId: String,
        transactionNote: String,
        amount: String,
        Reference_id: String
    ): Uri {
        return Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tr", Reference_id)
            .appendQueryParameter("tn", transactionNote)
            .appendQueryParameter("am", amount)
            .appendQueryParameter("cu", "INR")
            .build()
    }

    /**
     * Picks each character uniformly from 62 letters and digits using Kotlin's default Random.
     * Fourteen characters give 62^14, roughly 1.2e25, possible values.
     */
    fun getRandomString(length: Int): String {
        val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }

    /**
     * Only GOOGLE_PAY_REQUEST_CODE is handled. Any other request code, including
     * Other_REQUEST_CODE from the chooser flows, shows the mismatch toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GOOGLE_PAY_REQUEST_CODE) {
            if (RESULT_OK == resultCode) {
                if (data != null) {

                    // A missing Status extra becomes the text null, which matches neither the
                    // success nor the failure names below. In that case no server call or failure
                    // snackbar follows.
                    val result_status = data.getStringExtra("Status").toString()
                    val respnse = data.extras?.toString()


                    // Bundle.toString is non-blank whenever a bundle exists, even an empty one, so
                    // this toast appears only when the result carries no extras at all.
                    if (respnse.isNullOrBlank()) {
                        Toast.makeText(this, "Payment Canceled", Toast.LENGTH_LONG).show()
                    }

                    if (result_status == "SUCCESS" || result_status == "Success") {

                        // txnRef and txnId are taken from the payment app's reply, not from
                        // My_Random_Refrence_number.
                        val transactionRefrence = data.getStringExtra("txnRef").toString()
                        val transactionId = data.getStringExtra("txnId").toString()

                        // The amount is read from the input field at this moment. The 1, 0, 0
                        // flags mark the deposit as upigpay.
                        RetrofitAddMoneyApicall(
                            points_ED.text.toString(),
                            transactionId,
                            transactionRefrence,
                            "1",
                            "0",
                            "0"
                        )


                    } else if (result_status == "FAILURE" || result_status == "Failure"|| result_status == "Failed") {


                        val snackbar = Snackbar.make(findViewById(android.R.id.content), "Payment Failed", Snackbar.LENGTH_LONG)
                        val view = snackbar.view
                        val params = view.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        view.layoutParams = params
                        snackbar.setBackgroundTint(Color.RED)
                        snackbar.show()

                    }
                } else {
                    Toast.makeText(this, "Payment Canceled !", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, "Payment Canceled !", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "Respoce code not match", Toast.LENGTH_LONG).show()

        }
    }


    /**
     * Loads the deposit history into the RecyclerView. The list is cleared both before the call
     * and when the reply arrives, so rows from earlier loads are dropped. Each row field is
     * quote-stripped text, and a new AddFundHistoryAdapter replaces the previous adapter.
     */
    private fun RetrofitAddedfundhistory() {
        adapterarrylist.clear()
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())

        RetrofitClient.service.Addfund_fundAdded_HistoryApi(jsonvalues).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                adapterarrylist.clear()
                myHideShowProgress(false)
                if (response.isSuccessful) {
                    val ResponsevaluesPOJOndata: JsonObject? = response.body()
                    val status_get = ResponsevaluesPOJOndata?.get("status").toString().replace("\"", "");
                    val message_get = ResponsevaluesPOJOndata?.get("msg").toString().replace("\"", "");

                    if (status_get == "true") {

                        // The result array is only read after status is true, and each of its
                        // elements is cast to JsonObject below.
                        val gamerateArrayObject = response.body()?.getAsJsonArray("result")!!
                        for (i in 0 until gamerateArrayObject.size()) {
                            val gameObject = gamerateArrayObject[i] as JsonObject
                            var amount = gameObject.get("amount").toString().replace("\"", "");
                            var txn_id =gameObject.get("txn_id").toString().replace("\"", "");
                            var payment_method =gameObject.get("payment_method").toString().replace("\"", "");
                            var insert_date =gameObject.get("insert_date").toString().replace("\"", "");
                            var fund_status =gameObject.get("fund_status").toString().replace("\"", "");
                            var deposit_type =gameObject.get("deposit_type").toString().replace("\"", "");
                            var reject_remark =gameObject.get("reject_remark").toString().replace("\"", "");
                            var contruct_image ="gdgdg"


                            adapterarrylist.add(
                                AddFundHistoryDataholder(
                                    amount,
                                    txn_id,
                                    payment_method,
                                    insert_date,
                                    fund_status,
                                    deposit_type,
                                    reject_remark,
                                    contruct_image
                                )
                            )
                        }
                        // The adapter receives the same list object that this class clears and
                        // refills on the next load.
                        val adaptercalling = AddFundHistoryAdapter(applicationContext,adapterarrylist)
                        adaptercalling.notifyDataSetChanged()
                        recyclerView.adapter =adaptercalling

                    } else {
                        // Any status other than true shows the server's msg in a plain bottom
                        // snackbar.
                        Snackbar.make(findViewById(android.R.id.content), message_get, Snackbar.LENGTH_LONG).show()
                    }

                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }





}
