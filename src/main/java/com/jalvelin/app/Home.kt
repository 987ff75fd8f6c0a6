/*
 * Runs the main screen shown after login. It wires the bottom bar, the drawer rows, the header
 * buttons and the contact shortcuts to other screens, and fills a market list and an image slider
 * from server calls. onCreate finds the views (initvalues must run before any listener that uses
 * the fields it assigns) and loads the slider; onResume then requests settings, dashboard data and
 * balance each time the screen returns. The dashboard reply stores status strings in fields that
 * later clicks read, such as the Funds extras, the share text and the Telegram target, and that
 * CheckConditions uses to reveal betting views or send the user back to Login.
 */
package com.jalvelin.app

import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvelin.app.adapters.HomeRecyclerAdapter
import com.jalvelin.app.dataholders.gamedataholder
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.retrofit.text
import com.jalvelin.app.session.MySession
import com.denzcoskun.imageslider.ImageSlider
import com.denzcoskun.imageslider.constants.ScaleTypes
import com.denzcoskun.imageslider.models.SlideModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback

class Home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var session: MySession
    /**
     * These three start as "none" and are overwritten from the dashboard reply's message,
     * link_btn_text and action_btn_text fields.
     */
    var updateMessage: String = "none"
    var updateLinkBtn: String = "none"
    var updateActionBtn: String = "none"
    /**
     * A string sentinel, not a null; CheckConditions logs the user out when this or
     * checkLogoutStatus holds "1" after a dashboard reply.
     */
    var checkSecurityPin = "null"
    var checkLogoutStatus = "null"
    /**
     * Passed as the "transfer_status" extra whenever Funds is opened from the bottom bar, the top
     * balance or the wallet icon; it stays empty until the first dashboard reply arrives.
     */
    var Transfer_amount_status = ""
    /**
     * Stays "null" until the dashboard reply sets it; the Telegram click uses its length to choose
     * between a username and a full link.
     */
    var telegramNum = "null"
    /**
     * "1" makes CheckConditions show the betting views, and "0" builds the market adapter with a
     * false flag; any other value, including "null" for a missing key, builds it with true.
     */
    var Betting_status = ""
    /**
     * Sent as the plain-text body of the share chooser and stays empty until the dashboard reply
     * fills it.
     */
    var Share_msg = ""
    var App_link = ""
    /**
     * The value "0" makes CheckConditions clear the login flag and restart at Login.
     */
    var Account_block_Status = ""
    var Withdrow_Status = ""

    lateinit var homeTelegram: TextView
    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var swipetorefresh: SwipeRefreshLayout
    lateinit var progressBar: RelativeLayout
    lateinit var userbalancetxt: TextView
    lateinit var walleticon: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var homesliderimage: ImageSlider
    /**
     * Cleared and refilled on every successful dashboard reply, and the same list object is handed
     * to each new HomeRecyclerAdapter.
     */
    var Adapterarrylist = ArrayList<gamedataholder>()
    /**
     * Cleared at the start of each slider request, so a failed or rejected request leaves the
     * slider without new images.
     */
    var imagearry = ArrayList<SlideModel>()
    lateinit var naviUserName: TextView
    lateinit var naviUserPhone: TextView
    lateinit var bottom_nav : BottomNavigationView
    lateinit var addfunds: AppCompatImageView
    lateinit var withdrawfunds: AppCompatImageView
    lateinit var ThemeToggle : Switch
    lateinit var notificationOnOff : Switch
    lateinit var history : RelativeLayout
    lateinit var callButton : TextView
    lateinit var wanumberButton : TextView
    lateinit var kingsarlineBtn : Button
    lateinit var kingJackpotBtn : Button
    lateinit var instragrammaincotent : TextView
    lateinit var userbalancetxttop : TextView
    lateinit var homeBtn : ImageButton
    lateinit var noticeboard : RelativeLayout
    /**
     * Being lateinit, this field and Maintain_status are set only inside a successful dashboard
     * reply, and reading either before that throws UninitializedPropertyAccessException.
     */
    lateinit var Maintain_message: String
    lateinit var Maintain_status: String

    lateinit var checkaccount : CardView
    lateinit var notice : TextView
    lateinit var notificationicon : ImageView
    lateinit var toolbar : Toolbar

    lateinit var menuhome : RelativeLayout
    lateinit var menuItemAddfunds : RelativeLayout
    lateinit var menuSetting : RelativeLayout
    lateinit var walletNavigationItem : RelativeLayout
    lateinit var gameRateNavigationItem : RelativeLayout
    lateinit var shareNavigationItem : RelativeLayout
    lateinit var contactUsNavigationItem : RelativeLayout
    lateinit var ratingNavigationItem : RelativeLayout
    lateinit var changePasswordNavigationItem : RelativeLayout
    lateinit var logoutNavigationItem : RelativeLayout
    lateinit var howToPlayNavigationItem : RelativeLayout
    lateinit var gameChartNavigationItem : RelativeLayout
    /**
     * Filled in onCreate from Settings.Secure.ANDROID_ID, a per-device identifier that Android
     * scopes to the app signing key and user.
     */
    lateinit var checkDeviceId : String
    lateinit var app_key : AppKeyHolderClass


    /**
     * Finds the views, attaches every click handler and starts the slider request; the dashboard,
     * settings and balance requests are left to onResume, which runs right after this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature is requested before super.onCreate and setContentView because
        // features must be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportActionBar?.hide()
        window.statusBarColor = ContextCompat.getColor(this, R.color.forstatusbar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        session = MySession(applicationContext)
        // Logs the stored push token through MySession.instance, which is separate from the
        // session field created just above.
        Log.d("home---","token== "+MySession.instance.getNotificationToken())

        // Publishes this activity through the companion, so Home.get() returns the most recently
        // created Home.
        instance = this
        notice = findViewById(R.id.movingnotification)
        // A TextView with marquee ellipsizing scrolls only while it is selected; the notice is
        // then hidden and nothing here makes it visible again.
        notice.setSelected(true);
        notice.visibility = View.GONE
        homeBtn = findViewById(R.id.bottom_home_btn)
        // Reloads the dashboard data; isRefreshing is cleared at once instead of waiting for the
        // reply.
        homeBtn.setOnClickListener {
            retrofitgamedata()
            swipetorefresh.isRefreshing = false
        }
        bottom_nav = findViewById(R.id.bottom_nav)
        // The home item is selected before the listener is attached, so this call does not trigger
        // the navigation in the listener below.
        bottom_nav.selectedItemId = R.id.home
        // Returning true marks the tapped item as selected and false leaves the selection
        // unchanged; only the four ids below are handled.
        bottom_nav.setOnItemSelectedListener{ item->
            when(item.itemId){
                R.id.mybids-> {
                    val intent = Intent(this, MyBids::class.java)
                    intent.putExtra("history_bid", "home")
                    startActivity(intent)
                    drawerLayout.closeDrawer(GravityCompat.START)
                    true
                }
                R.id.passbook-> {
                    val intent = Intent(this, PassBook::class.java)
                    startActivity(intent)
                    drawerLayout.closeDrawer(GravityCompat.START)
                    true
                }
                // Funds receives the withdraw and transfer status strings from the last dashboard
                // reply; before any reply, both extras are empty strings.
                R.id.funds-> {
                    val intent = Intent(this, Funds::class.java)
                    intent.putExtra("transfer_status", Transfer_amount_status)
                    intent.putExtra("withdraw_status", Withdrow_Status)
                    startActivity(intent)
                    true
                }
                // Support opens the same WhatsApp flow as the WhatsApp header button.
                R.id.support-> {
                    whataappfunction()
                    true
                }
                else->{ false }
            }
        }

        //set title bar
        toolbar = findViewById(R.id.toolbar)
        // The empty title keeps the toolbar from showing the activity label once
        // setSupportActionBar installs it.
        toolbar.title = ""
        menuhome  = findViewById(R.id.menuhome)
        menuItemAddfunds = findViewById(R.id.menuItemAddfunds)
        menuSetting = findViewById(R.id.menuItemSetting)
        noticeboard = findViewById(R.id.noticeboard)

        // The toolbar must be assigned before initvalues, because ActionBarDrawerToggle there is
        // built with it.
        setSupportActionBar(toolbar)

        checkDeviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

        //get values from uix to vals
        initvalues()

        // This and every later listener on addfunds, withdrawfunds, history and the drawer rows
        // rely on initvalues having assigned those lateinit fields first.
        addfunds.setOnClickListener {
            val i = Intent(this, Funds::class.java)
            startActivity(i)
        }

        withdrawfunds.setOnClickListener {
            val i = Intent(this, FundWithdraw::class.java)
            startActivity(i)
        }

        history.setOnClickListener {
            val i = Intent(this, MyBids::class.java)
            startActivity(i)
        }

        noticeboard.setOnClickListener {
            val i = Intent(this, NoticeBoardActivity::class.java)
            startActivity(i)
        }

        homeTelegram.setOnClickListener {
            // A value of 13 characters or fewer is treated as a username or number for
            // telegramIntent; anything longer is parsed directly as a URI, such as a 20-character
            // https link. Before the dashboard reply, the value is the 4-character "null", which
            // takes the first branch.
            if(telegramNum.length <= 13) {
                val almIntent: Intent = telegramIntent(this)
                startActivity(almIntent)
            }else{
                val almIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(telegramNum)
                    )
                startActivity(almIntent);
            }
        }

        //for drawer view
        menuhome.setOnClickListener {
            // Starts a new Home on top of this one instead of reusing the current instance, since
            // no intent flags are set.
            val i = Intent(this, Home::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        menuSetting.setOnClickListener {
            val i = Intent(this, Setting::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        walletNavigationItem.setOnClickListener {
            val i = Intent(this, PassBook::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        menuItemAddfunds.setOnClickListener {
            val i = Intent(this, Funds::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        gameRateNavigationItem.setOnClickListener {
            val i = Intent(this, GameRates::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        shareNavigationItem.setOnClickListener {
            // ACTION_SEND with text/plain lets any app that accepts plain text receive Share_msg
            // through the system chooser.
            val shareintent = Intent()
            shareintent.action = Intent.ACTION_SEND
            shareintent.type = "text/plain"
            shareintent.putExtra(Intent.EXTRA_TEXT, Share_msg)
            startActivity(Intent.createChooser(shareintent, "Share Via"))
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        contactUsNavigationItem.setOnClickListener {
            val i = Intent(this, ContactUs::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        ratingNavigationItem.setOnClickListener {
            val i = Intent(this, SubmitIdea::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        changePasswordNavigationItem.setOnClickListener {
            // Reuses the Login screen with the extra "Forgot" set to "Mpin", which is how this row
            // asks Login for the PIN-change flow.
            val i = Intent(this, Login::class.java)
            i.putExtra("Forgot","Mpin")
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        howToPlayNavigationItem.setOnClickListener {
            val i = Intent(this, HowToPlay::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        gameChartNavigationItem.setOnClickListener {
            val i = Intent(this, ChartDraw::class.java)
            startActivity(i)
            drawerLayout.closeDrawer(GravityCompat.START)
        }

        logoutNavigationItem.setOnClickListener {
            // setCancelable(false) means back presses and outside taps do not close the dialog;
            // only its buttons do.
            val alertDialogBuilder = AlertDialog.Builder(this)
            // Set the message show for the Alert time
            alertDialogBuilder.setMessage("Are you sure want to logout?").setCancelable(false).setPositiveButton("Yes")
            { _, _ ->

                //clear login state
                session.setlogin(false)

                //redirect to login page
                startActivity(Intent(this, Login::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                // CLEAR_TOP on the Login intent plus finish() removes this Home after Login
                // starts.
                finish()
            }
            // A null listener makes the negative button just dismiss the dialog.
            alertDialogBuilder.setNegativeButton("", null)
            // Create the Alert dialog
            val alertDialog = alertDialogBuilder.create()
            // Show the Alert Dialog box
            alertDialog.show()
         }

        //send api for behaviours
        RetrofitImageslider()
        // A swipe reloads only the dashboard data, not the slider, settings or balance.
        swipetorefresh.setOnRefreshListener {
            retrofitgamedata()
            swipetorefresh.isRefreshing = false
        }

        callButton.setOnClickListener {

            callfuntion()
        }

        wanumberButton.setOnClickListener {
            whataappfunction()
        }
        instragrammaincotent.setOnClickListener {
            Openinstragram()
        }
        // The top balance text and the wallet icon both open Funds with the same two status extras
        // as the bottom bar.
        userbalancetxttop.setOnClickListener {
            val i = Intent(this, Funds::class.java)
            i.putExtra("transfer_status", Transfer_amount_status)
            i.putExtra("withdraw_status",Withdrow_Status)
            startActivity(i)
        }
        walleticon.setOnClickListener {
            val i = Intent(this, Funds::class.java)
            i.putExtra("transfer_status", Transfer_amount_status)
            i.putExtra("withdraw_status",Withdrow_Status)
            startActivity(i)
        }
        // These two buttons start invisible in initvalues and become visible only when
        // CheckConditions sees Betting_status "1".
        kingsarlineBtn.setOnClickListener {
            val i = Intent(this, KingStarlineGames::class.java)
            startActivity(i)
        }
        kingJackpotBtn.setOnClickListener {
            val i = Intent(this, KingJackpotGames::class.java)
            startActivity(i)
        }

        // Runs once per onCreate; the session flag keeps it from subscribing again after a
        // success.
        NotificationSubscribe()
    }

    /**
     * All three requests run on every resume, including the first one right after onCreate, and
     * their replies can arrive in any order. Because the settings and balance replies both hide
     * the progress overlay, the overlay that the slider request raised can disappear before the
     * slider finishes.
     */
    override fun onResume() {
        super.onResume()
        GetDataSetting()
        retrofitgamedata()
        retrofitRefreshAmt()
        Log.d("TAG", "")
    }

    /**
     * recyclerView is lateinit and set in initvalues, so this assumes onCreate got that far.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Taking the adapter off the list cancels its countdowns.
        recyclerView.adapter = null
    }

    /**
     * Subscribes to a fixed Firebase Cloud Messaging topic unless the session already records
     * "YES". The flag is saved only on success, so a failed attempt is retried the next time Home
     * is created; a toast reports both outcomes.
     */
    private fun NotificationSubscribe(){
        if(!session.getNotificationSubscribe().equals("YES")) {
            FirebaseMessaging.getInstance().subscribeToTopic("MB_BROTHERS")
                .addOnCompleteListener { task ->
                    var msg = "Subscribed"
                    if (!task.isSuccessful) {
                        msg = "Subscribe failed"
                    }
                    if (task.isSuccessful) session.setNotificationSubscribe("YES")
                    Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
                }
        }
    }

    /**
     * Shows the closed-market dialog. Each bid cutoff time is parsed as "hh:mm a", and ten minutes
     * are added to give the result time; for example, "09:55 PM" gives "10:05 PM". Only the time
     * of day is formatted, so "11:55 PM" rolls over to "12:05 AM" without trouble. A string that
     * does not match the pattern makes parse throw ParseException.
     */
    fun showCloseGameDialog(openlasttimeV: String, closelasttimeV: String, gamename: String) {

        val alert = AlertDialog.Builder(this)
        val myview: View = this.getLayoutInflater().inflate(R.layout.game_close_dialog, null)
        alert.setView(myview)

        val ConfirmBut = myview.findViewById<Button>(R.id.btn_okay)
        val openResulttime = myview.findViewById<TextView>(R.id.open_result_time)
        val openlasttime = myview.findViewById<TextView>(R.id.open_bid_last_time)
        val closeReulttime = myview.findViewById<TextView>(R.id.close_result_time)
        val closelasttime = myview.findViewById<TextView>(R.id.close_bid_last_time)
        val GameNAME  =  myview.findViewById<TextView>(R.id.GameName)
        GameNAME.text = gamename.uppercase()

        // Locale.US makes the AM/PM marker parse and format in English whatever the device locale
        // is.
        val df = SimpleDateFormat("hh:mm a", Locale.US)
        val d = df.parse(openlasttimeV)
        val cal = Calendar.getInstance()
        cal.time = d
        cal.add(Calendar.MINUTE, 10)
        val opelastTime = df.format(cal.time)

        openResulttime.text = opelastTime.uppercase()
        openlasttime.text = openlasttimeV

        val d2 = df.parse(closelasttimeV)
        val cal2 = Calendar.getInstance()
        cal2.time = d2
        cal2.add(Calendar.MINUTE, 10)
        val closelastTime = df.format(cal2.time)

        closeReulttime.text = closelastTime.uppercase()

        closelasttime.text = closelasttimeV

        val alertDialog = alert.create()
        // Outside taps do not dismiss the dialog, but the back key still can; the Okay button
        // dismisses it explicitly.
        alertDialog.setCanceledOnTouchOutside(false)
        ConfirmBut.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }


    /**
     * Changes the system-wide UI mode through UiModeManager, which is separate from the AppCompat
     * night mode that applyTheme sets.
     */
    fun setNightMode(target: Context, state: Boolean){
        val uiManager = target.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        if(state)
            uiManager.nightMode = UiModeManager.MODE_NIGHT_YES
        else
            uiManager.nightMode = UiModeManager.MODE_NIGHT_NO
    }

    /**
     * Saves "NIGHT" or "DAY" in the session, sets AppCompat's process-wide default night mode and
     * then relaunches Splash with the extra theme=change and no animation. The branches differ
     * only in those two values.
     */
    private fun applyTheme(target: Context, nightMode: Boolean){
        if (nightMode){
            session.setTheme("NIGHT")

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

            //manually restart splash to change theme
            val intent: Intent = Intent(this, Splash::class.java)
            // Splash receives theme=change so it can tell this relaunch apart from a normal app
            // start.
            intent.putExtra("theme" , "change")
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            // finish() only schedules the end of this activity, so the startActivity call after it
            // still launches Splash from here.
            finish()
            startActivity(intent)

        }else {
            session.setTheme("DAY")

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

            //manually restart splash to change theme
            val intent: Intent = Intent(this, Splash::class.java)
            intent.putExtra("theme" , "change")
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            finish()
            startActivity(intent)
        }
    }

    fun telegramIntent(context: Context): Intent {
        try {
            context.packageManager.getPackageInfo("org.telegram.messenger", 0)
        } catch (e1: Exception) {
            try {
                context.packageManager.getPackageInfo("org.thunderdog.challegram", 0)
            } catch (e2: Exception) {
                return Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.telegram.me/"+telegramNum)
                )
            }
        }
        return try {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("tg://resolve?domain="+telegramNum)
            )
        } catch (e1: Exception) {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.telegram.me/"+telegramNum)
            )
        }
    }

    /**
     * Posts the app key, env_type "Prod" and the user's unique token to the slider endpoint. On
     * status "true", each banner's image URL becomes a SlideModel scaled with FIT.
     */
    private fun RetrofitImageslider() {
        imagearry.clear()
        myHideShowProgress(true)
        var jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token",session.getUserUniqueToken())

        // enqueue runs the request off the main thread, and Retrofit delivers the callbacks on
        // Android's main thread, which is why they can touch views directly.
        val call: Call<JsonObject?> = RetrofitClient.getService().SliderimageApi(jsonvalues)

        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                // When the HTTP response is not successful, neither branch runs, so the progress
                // overlay set above stays as it was until another reply hides it.
                if (response.isSuccessful) {
                    val responsevalues = response
                    // A Gson element's toString gives its JSON text, so a string comes back with
                    // quotes that replace() strips. A missing key or a null body gives the text
                    // "null", which fails the "true" test and shows the toast.
                    if (responsevalues.body()?.get("status").toString().replace("\"", "").equals("true")) {
                        // The !! throws a NullPointerException if a "true" reply has no banners
                        // array.
                        val gamerateArray: JsonArray = responsevalues.body()?.getAsJsonArray("banners")!!
                        var i = 0;
                        while(i<gamerateArray.size()){
                            val gameObject = gamerateArray.get(i) as JsonObject
                            i += 1
                            val onSelectedId = gameObject.get("image").toString()
                            var onselectedid = onSelectedId.replace("\"","")
                            imagearry.add(SlideModel(onselectedid, ScaleTypes.FIT))
                        }
                        homesliderimage.setImageList(imagearry)
                        myHideShowProgress(false)
                    }
                    else {
                        Toast.makeText(applicationContext, "No Record Found!", Toast.LENGTH_LONG).show()
                        myHideShowProgress(false)
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission. The
     * number comes from the session value that GetDataSetting stores.
     */
    private fun callfuntion() {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + session.getAdminMobileNumber())

        startActivity(intent)
    }

    /**
     * Tries the WhatsApp package first, then the business package, each with an smsto: URI. If
     * neither resolves, it opens the public api.whatsapp.com link in whatever handles http. The
     * inner uri and w4bIntent shadow the outer ones.
     */
    private fun whataappfunction() {
        val Wnumber = session.getAdminWhatapps()


        val uri = Uri.parse("smsto:" +Wnumber)
        val w4bIntent = Intent(Intent.ACTION_SENDTO, uri)
        w4bIntent.setPackage("com.whatsapp")

        if (w4bIntent.resolveActivity(packageManager) == null) {
            val uri = Uri.parse("smsto:" +Wnumber)
            val w4bIntent = Intent(Intent.ACTION_SENDTO, uri)
            w4bIntent.setPackage("com.whatsapp.w4b")
            if (w4bIntent.resolveActivity(packageManager) == null) {
                val url = "https://api.whatsapp.com/send?phone=" + Wnumber
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } else {
                startActivity(w4bIntent)
            }

        } else {
            // When the first package resolves, the intent goes through a chooser with an empty
            // title.
            startActivity(Intent.createChooser(w4bIntent, ""))
        }
    }

    /**
     * Targets the Instagram app's URL-handling activity explicitly. If that component is missing,
     * startActivity throws ActivityNotFoundException and the plain web URI is opened instead.
     */
    private fun Openinstragram() {
        val uriForApp = Uri.parse("http://instagram.com/_u/xxx")
        val forApp = Intent(Intent.ACTION_VIEW, uriForApp)
        val uriForBrowser = Uri.parse("http://instagram.com/xxx")
        val forBrowser = Intent(Intent.ACTION_VIEW, uriForBrowser)
        forApp.component = ComponentName(
            "com.instagram.android",
            "com.instagram.android.activity.UrlHandlerActivity"
        )
        try {
            startActivity(forApp)
        } catch (e: ActivityNotFoundException) {

            startActivity(forBrowser)
        }
    }


    /**
     * Binds the lateinit views, sets up the list layout and the drawer toggle, and hides the
     * betting views until a dashboard reply decides otherwise. It must run after setContentView,
     * and after toolbar is assigned in onCreate.
     */
    private fun initvalues() {

        //nav view for drawer
        navigationView = findViewById(R.id.nav_view)

        //game view
        swipetorefresh = findViewById(R.id.homeswipe_refresh)
        // drawerLayout is also used by the bottom-bar listener set earlier, which is safe because
        // that listener only runs on a later tap.
        drawerLayout = findViewById(R.id.drawer_layout)
        progressBar = findViewById(R.id.progressbar2)
        homeTelegram = findViewById(R.id.home_telegrambut)
        notificationicon = findViewById(R.id.notificationicon)
        // The notification icon's listener is attached here and not in onCreate, since this is
        // where the icon is bound.
        notificationicon.setOnClickListener {
            val i = Intent(this, GameNotification::class.java)
            startActivity(i)
        }
        recyclerView = findViewById(R.id.myhomerecyclerview)
        kingsarlineBtn = findViewById(R.id.king_starline)
        kingJackpotBtn = findViewById(R.id.king_jackpot)
        userbalancetxt = findViewById(R.id.userbalancetxt)
        walleticon = findViewById(R.id.walleticon)
        userbalancetxttop = findViewById(R.id.userbalancetxttop)
        homesliderimage = findViewById(R.id.home_image_slider)

        //for header
        addfunds = findViewById(R.id.addfunds)
        // The withdraw header button is bound to the view id userwallet.
        withdrawfunds = findViewById(R.id.userwallet)
        history = findViewById(R.id.history)
        walletNavigationItem   =   findViewById(R.id.menuItemUserWallet)
        gameRateNavigationItem =   findViewById(R.id.menuItemGameRate)
        shareNavigationItem    =   findViewById(R.id.menuItemShare)
        contactUsNavigationItem=   findViewById(R.id.menuItemContact)
        ratingNavigationItem   =   findViewById(R.id.menuItemRating)
        changePasswordNavigationItem  =   findViewById(R.id.changepin)
        logoutNavigationItem   =   findViewById(R.id.menuItemLogout)
        howToPlayNavigationItem = findViewById(R.id.menuItemKseKhleGame)
        gameChartNavigationItem = findViewById(R.id.menuItemGameChart)
        naviUserName = findViewById(R.id.nav_usernametxt)
        naviUserPhone = findViewById(R.id.nav_phonenumbertxt)
        // The drawer header shows the name and mobile number already stored in the session;
        // nothing on this screen refreshes them later.
        naviUserName.text = session.getUsername()
        naviUserPhone.text = session.getUserMobile()

        callButton = findViewById(R.id.home_callbut)
        wanumberButton = findViewById(R.id.home_whatappbut)
        instragrammaincotent = findViewById(R.id.instragrammaincotent)

        // A vertical LinearLayoutManager is required before the adapter set in retrofitgamedata
        // can lay out the market rows.
        val llm = LinearLayoutManager(this)
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);

        //for drawer view to change icon
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, 0,  0
        )
        // Tints the hamburger/arrow drawable black; the two zero arguments stand in for the open
        // and close accessibility string resources.
        toggle.drawerArrowDrawable.setColor(resources.getColor(R.color.black))
        drawerLayout.addDrawerListener(toggle)
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState()

        //click listener for drawer view navigation items
        navigationView.setNavigationItemSelectedListener(this)

        checkaccount = findViewById(R.id.wallet_detail)

        // CheckConditions only ever sets these views to VISIBLE, so once betting is enabled they
        // stay shown for the life of this activity.
        kingsarlineBtn.visibility = View.INVISIBLE
        kingJackpotBtn.visibility = View.INVISIBLE
        walletNavigationItem.visibility = View.GONE
        gameRateNavigationItem.visibility = View.GONE
        checkaccount.visibility = View.INVISIBLE
        userbalancetxt.visibility = View.GONE
        walleticon.visibility = View.GONE
        userbalancetxttop.visibility = View.GONE

        ThemeToggle = navigationView.findViewById(R.id.switchButton)
        notificationOnOff = navigationView.findViewById(R.id.notificationOnOff)
        // The stored theme is applied to the switch before its listener is attached, so restoring
        // "NIGHT" does not call applyTheme and restart the app through Splash.
        if(session.getTheme().equals("NIGHT")){
            ThemeToggle.isChecked = true
        }
        // Each user toggle restarts the app through Splash, so this activity ends right after the
        // change.
        ThemeToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                Log.d("setOnCheckedChange", "isChecked: $isChecked")
                applyTheme(this@Home,isChecked)
            }
        })

        // As with the theme switch, the saved state is set before the listener exists, so it does
        // not send a request to the server.
        if(session.getNotificationStatus().equals("1")){
            notificationOnOff.isChecked = true
        }else{
            notificationOnOff.isChecked = false
        }
        notificationOnOff.setOnCheckedChangeListener{ _, isChecked ->
            SetNotificationSetting(isChecked)
        }


    }

    /**
     * Sends "1" or "0" to the notification status endpoint. The session is updated only when the
     * reply status is "true", and the reply's msg is toasted. On a network failure, the switch
     * keeps its new position while the session keeps the old value.
     */
    private fun SetNotificationSetting(Setting: Boolean) {
        myHideShowProgress(true)
        val status = if (Setting) 1 else 0

        var jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        // This uses MySession.instance for the token, while the other requests use the session
        // field.
        jsonvalues.addProperty("unique_token",MySession.instance.getUserUniqueToken())
        jsonvalues.addProperty("notification_status",status.toString())

        val call: Call<JsonObject?> = RetrofitClient.getService().notification_status(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                myHideShowProgress(false)
                if (response.isSuccessful) {
                    // Here status is still the outer Int 0 or 1; the string declared a few lines
                    // down shadows it only from that point on.
                    if (response.body()?.text("status") == "true") session.setNotificationStatus(status.toString())

                    Log.d("Withdraw_response", "onResponse: "+response.body().toString())
                    val responsevalues = response
                    val status = responsevalues.body()?.get("status").toString().replace("\"","")
                    val message = responsevalues.body()?.get("msg").toString().replace("\"","")
                    Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                }
            }

            // The progress overlay is cleared on both success and failure, so the screen becomes
            // touchable again either way.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(applicationContext, "Api Error", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }

        })


    }

    /**
     * Runs after every HTTP reply to the dashboard request, successful or not, using whatever
     * values the last parsed reply left in the fields. The block, logout and security PIN checks
     * are independent of one another, and each one that matches starts Login.
     */
    private fun CheckConditions(){
        Log.d("fghjkl","Betting_status"+Betting_status)
        if(Account_block_Status == "0"){
            session.setlogin(false)
            val i = Intent(this,Login::class.java)
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one
            // included, before Login starts.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
        }
        // Betting views are revealed only for the exact value "1"; nothing here hides them again
        // for other values.
        if (Betting_status == "1") {
            howToPlayNavigationItem.visibility = View.VISIBLE
            kingsarlineBtn.visibility = View.VISIBLE
            kingJackpotBtn.visibility = View.VISIBLE
            notificationicon.visibility = View.VISIBLE
            checkaccount.visibility = View.VISIBLE
            userbalancetxt.visibility = View.VISIBLE
            walleticon.visibility = View.VISIBLE
            userbalancetxttop.visibility = View.VISIBLE
            walletNavigationItem.visibility = View.VISIBLE
            gameRateNavigationItem.visibility = View.VISIBLE
            gameChartNavigationItem.visibility = View.VISIBLE
        }

        // A logout_status of "1" from the server forces a local logout even though the user did
        // not ask for one.
        if(checkLogoutStatus == "1"){
            Log.d("value in device","checklogoutstatus")
            logoutSession()

        }
        if(checkSecurityPin == "1"){
            Log.d("value in device","checkSecurity Pin")
            logoutSession()

        }
    }

    /**
     * Clears the login flag and restarts the task at Login. CLEAR_TASK already finishes this
     * activity, so no finish() call is needed.
     */
    private fun logoutSession(){
        Log.d("TAG", "logoutSession: logging out")
        session.setlogin(false)
        val i = Intent(this,Login::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
    }


    /**
     * Posts the app key, env_type, unique token and the push token as player_id to the dashboard
     * endpoint. A "true" reply updates the balance, the contact and share values and the status
     * fields, then rebuilds the market list from the result array.
     */
    private fun retrofitgamedata() {
        var jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token",session.getUserUniqueToken())
        val token = session.getNotificationToken()
        jsonvalues.addProperty("player_id",token)

        Log.d("jsonvalues", "retrofitgamedata: "+jsonvalues)

        val call: Call<JsonObject?> = RetrofitClient.getService().getdashboardData(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                if (response.isSuccessful) {
                    Log.d("Withdraw_response", "onResponse: "+response.body().toString())
                    val responsevalues = response
                    if (responsevalues.body()?.get("status").toString().replace("\"", "").equals("true")) {

                        // wallet_amt is shown in both balance views and saved to the session,
                        // which is where retrofitRefreshAmt later reads it back from.
                        val walletamt = responsevalues.body()?.get("wallet_amt").toString().replace("\"","")
                        userbalancetxt.text = ""+walletamt
                        userbalancetxttop.text = ""+walletamt
                        session.setUserBalance(walletamt)

                        //add value to variable telegramnum
                        telegramNum = responsevalues.body()?.get("telegram_no")?.asString.toString()
                        // telegramNum uses asString, which returns the raw string without quotes.
                        // A missing key gives "null" through the safe call, while a JSON null
                        // value makes Gson's asString throw.
                        Log.d("",telegramNum)
                        homeTelegram.text = "Fast Results"

                        val MainainMessage = responsevalues.body()?.get("app_maintainence_msg").toString().replace("\"","")
                        val Maintain_status = responsevalues.body()?.get("maintainence_msg_status").toString().replace("\"","")

                        //assigning them to holders
                        Maintain_message = MainainMessage
                        // this@Home is needed because the local val Maintain_status shadows the
                        // property of the same name.
                        this@Home.Maintain_status = Maintain_status


                        //share values
                        val ShareMsg = responsevalues.body()?.get("share_msg").toString().replace("\"","")
                        Share_msg = ShareMsg


                        val AppLink = responsevalues.body()?.get("app_link").toString().replace("\"","")
                        App_link = AppLink

                        //status for withdraw button
                        val WithdrowStatus = responsevalues.body()?.get("withdraw_status").toString().replace("\"","")
                        Log.d("",WithdrowStatus)
                        Withdrow_Status  = WithdrowStatus
                        session.setWithdrawStatus(Withdrow_Status)

                        //status for Transfer amt
                        Transfer_amount_status = responsevalues.body()?.get("transfer_point_status").toString().replace("\"","")

                        //status for betting
                        Betting_status = responsevalues.body()?.get("betting_status").toString().replace("\"","")

                        //status for block or non block
                        Account_block_Status = responsevalues.body()?.get("account_block_status").toString().replace("\"","")
                        // These two flags feed the forced-logout checks in CheckConditions, which
                        // runs right after this reply is handled.
                        checkLogoutStatus = responsevalues.body()?.get("logout_status").toString().replace("\"","")
                        checkSecurityPin = responsevalues.body()?.get("security_pin_status").toString().replace("\"","")

                        // Like telegramNum, these three use asString and so hold the literal
                        // "null" when their key is absent.
                        var updatemsg = responsevalues.body()?.get("message")?.asString.toString()
                        updateMessage = updatemsg

                        var updatelinkbtn = responsevalues.body()?.get("link_btn_text")?.asString.toString()
                        updateLinkBtn = updatelinkbtn

                        var updateactionbtn = responsevalues.body()?.get("action_btn_text")?.asString.toString()
                        updateActionBtn = updateactionbtn

                        // The !! throws if a "true" reply has no result array, before the adapter
                        // is replaced.
                        val gamerateArray: JsonArray = responsevalues.body()?.getAsJsonArray("result")!!

                        var i = 0

                        // Clearing before the loop means the list reflects only this reply; a
                        // repeated request does not duplicate rows.
                        Adapterarrylist.clear()
                        while(i<gamerateArray.size()){
                            val gameObject = gamerateArray.get(i) as JsonObject
                            i += 1
                            val onopenid = gameObject.get("open_time").toString()
                            val opentime = onopenid.replace("\"","").trim()

                            val onsId = gameObject.get("close_time").toString()
                            val closetime = onsId.replace("\"","").trim()

                            val onSelectedgname = gameObject.get("market_name").toString()
                            val game_name = onSelectedgname.replace("\"","")

                            val onSelectedOR = gameObject.get("open_result").toString()
                            val openResult = onSelectedOR.replace("\"","")

                            val onSelectedCR = gameObject.get("close_result").toString()
                            val closeResult = onSelectedCR.replace("\"","")

                            var resultOC =""
                            // The result text is a simple concatenation padded with asterisks for
                            // any missing half. For example, an open_result of "123-4" with an
                            // empty close_result gives "123-4*-***", and both empty gives
                            // "***-**-***".
                            if(openResult.equals("") && closeResult.equals("")){
                                resultOC = "***-**-***"
                            }else if(openResult.equals("") && !closeResult.equals("")){
                                resultOC = "***-*"+closeResult
                            }else if(!openResult.equals("") && closeResult.equals("")){
                                resultOC = openResult+"*-***"
                            }else{
                                resultOC = openResult+closeResult
                            }

                            val onSelectedlinkurl = gameObject.get("web_chart_url").toString()
                            val web_chart_url = onSelectedlinkurl.replace("\"","")

                            val onSelectedleviestatus = gameObject.get("status").toString()
                            val leviestatus = onSelectedleviestatus.replace("\"","")

                            val markeid = gameObject.get("market_id").toString()
                            val market_id = markeid.replace("\"","")

                            // Each row also carries the screen-wide Betting_status, so every row
                            // in one reply gets the same value.
                            Adapterarrylist.add(
                                gamedataholder(
                                    opentime,
                                    closetime,
                                    game_name,
                                    resultOC,
                                    web_chart_url,
                                    leviestatus,
                                    market_id,
                                    Betting_status
                                )
                            )
                        }

                        // A new adapter is built on each reply and replaces the old one. Only the
                        // exact value "0" passes false; "1", empty or "null" all pass true.
                        if(Betting_status.equals("0")){
                            val Adaptercalling = HomeRecyclerAdapter(applicationContext,Adapterarrylist,false)
                            recyclerView.setHasFixedSize(true)
                            Adaptercalling.notifyDataSetChanged()
                            recyclerView.setAdapter(Adaptercalling)
                        }else{
                            val Adaptercalling = HomeRecyclerAdapter(applicationContext,Adapterarrylist,true)
                            recyclerView.setHasFixedSize(true)
                            Adaptercalling.notifyDataSetChanged()
                            recyclerView.setAdapter(Adaptercalling)
                        }
                        // The progress overlay is hidden only on the success and rejected-status
                        // paths; a non-2xx reply leaves it untouched.
                        myHideShowProgress(false)
                    }
                    else {
                        Toast.makeText(applicationContext, "No Record Found!", Toast.LENGTH_LONG).show()
                        myHideShowProgress(false)
                    }
                }
                // Placed outside the isSuccessful check, so even an error reply runs the
                // forced-logout and visibility checks, using the previous values.
                CheckConditions()
            }

            // On a network failure, no fields change and CheckConditions does not run.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }

        })
    }

    /**
     * super.onBackPressed is not called, so back only shows this confirmation dialog, and "Yes"
     * finishes the activity.
     */
    override fun onBackPressed() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // Set the message show for the Alert time
        alertDialogBuilder.setMessage("Are you sure want to close application?").setCancelable(false).setPositiveButton("Yes")
        { _, _ ->
            finish()
        }
        // The negative button has a null listener and only closes the dialog.
        alertDialogBuilder.setNegativeButton("", null)
        // Create the Alert dialog
        val alertDialog = alertDialogBuilder.create()
        // Show the Alert Dialog box
        alertDialog.show()
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the overlay is visible. Calls
     * are not counted, so the first hide clears the flag even if other requests are still pending.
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

    /**
     * Only closes the drawer; the drawer's real rows are RelativeLayouts with their own click
     * listeners set in onCreate.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Fetches just the wallet amount, saves it to the session, reads it back and shows it in the
     * top balance text only. On a status other than "true", the server's msg is toasted.
     */
    private fun retrofitRefreshAmt() {

        var jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token",session.getUserUniqueToken())

        val call: Call<JsonObject?> = RetrofitClient.getService().refreshAmtApi(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                // This hides the progress overlay on any reply, which can also clear the overlay
                // raised by the slider request.
                myHideShowProgress(false)
                if (response.isSuccessful) {
                    val responsevalues = response
                    val status = responsevalues.body()?.get("status").toString().replace("\"","")
                    val msg = responsevalues.body()?.get("msg").toString().replace("\"","")
                    if (status.equals("true")){
                        val walletamt = responsevalues.body()?.get("wallet_amt").toString().replace("\"","")
                        session.setUserBalance(walletamt)
                        val amount = session.getUserBalance()
                        userbalancetxttop.text = ""+amount
                    }else{
                        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }

        })

    }

    /**
     * Reads the first element of the settings array and stores each field, without quotes, in the
     * session, where other screens and the contact buttons read them. A missing key is stored as
     * the text "null", and an empty array makes get(0) throw.
     */
    private fun GetDataSetting() {

        var jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token",session.getUserUniqueToken())

        val call: Call<JsonObject?> = RetrofitClient.getService().GetDataSetting(jsonvalues)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                myHideShowProgress(false)
                if (response.isSuccessful) {

                    val responseValues = response.body()


                    //checking status
                    val status = responseValues?.get("status").toString().replace("\"", "")
                    // msg is read up front so a rejected status can be toasted without reading the
                    // body again.
                    val msg = responseValues?.get("msg").toString().replace("\"", "")

                    if (status == "true") {

                        val settingsArray = responseValues?.getAsJsonArray("settings")
                        // The !! throws if a "true" reply has no settings array.
                        val setting = settingsArray!!.get(0) as JsonObject

                        val gameId = setting.get("id").toString().replace("\"", "")

                        val welcomeBonus = setting.get("welcome_bonus").toString().replace("\"", "")
                        session.setWelcomeBonus(welcomeBonus)

                        val minDeposit = setting.get("min_deposite").toString().replace("\"", "")
                        session.setMinDeposit(minDeposit)

                        val maxDeposit = setting.get("max_deposite").toString().replace("\"", "")
                        session.setMaxDeposit(maxDeposit)

                        val minWithdraw = setting.get("min_withdrawal").toString().replace("\"", "")
                        session.setMinWithdraw(minWithdraw)

                        val maxWithdraw = setting.get("max_withdrawal").toString().replace("\"", "")
                        session.setMaxWithdraw(maxWithdraw)

                        val minBidAmount = setting.get("min_bid_amount").toString().replace("\"", "")
                        session.setMinBidAmount(minBidAmount)

                        val maxBidAmount = setting.get("max_bid_amount").toString().replace("\"", "")
                        session.setMaxBidAmount(maxBidAmount)

                        val withdrawOpenTime = setting.get("withdraw_open_time").toString().replace("\"", "")
                        session.setWithdrawOpenTime(withdrawOpenTime)

                        val withdrawCloseTime = setting.get("withdraw_close_time").toString().replace("\"", "")
                        session.setWithdrawCloseTime(withdrawCloseTime)

                        val minTransfer = setting.get("min_transfer").toString().replace("\"", "")
                        session.setMinTransfer(minTransfer)

                        val maxTransfer = setting.get("max_transfer").toString().replace("\"", "")
                        session.setMaxTransfer(maxTransfer)

                        // The contact and WhatsApp numbers stored here are the ones callfuntion
                        // and whataappfunction dial or message.
                        val adminMobile = setting.get("contact_number").toString().replace("\"", "")
                        session.setAdminMobileNumber(adminMobile)

                        val adminWhatsapp = setting.get("whatsapp_number").toString().replace("\"", "")
                        session.setAdminWhatsapp(adminWhatsapp)

                        val adminTelegramLink = setting.get("telegram_link").toString().replace("\"", "")
                        session.setAdminTelegramLink(adminTelegramLink)

                        val appLink = setting.get("app_link").toString().replace("\"", "")
                        session.setAppLink(appLink)

                        val appMsg = setting.get("app_msg").toString().replace("\"", "")
                        session.setAppMsg(appMsg)

                        val appMaintenanceMsg = setting.get("maintaince_msg").toString().replace("\"", "")
                        session.setMaintenanceMsg(appMaintenanceMsg)

                        val appMaintenanceOnOff = setting.get("app_main_on_off").toString().replace("\"", "")
                        session.setAppMainOnOff(appMaintenanceOnOff)

                        val upiId = setting.get("upi_id").toString().replace("\"", "")
                        session.setAdminUpiId(upiId)

                        // The buttons are filled after the session writes, so they show the values
                        // that were just saved.
                        callButton.setText(session.getAdminMobileNumber())
                        wanumberButton.setText(session.getAdminWhatapps())

                    }
                    else{
                        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }

        })
    }





    /**
     * instance is set in onCreate, so get() throws UninitializedPropertyAccessException if no Home
     * has been created yet; afterwards it returns the most recently created Home.
     */
    companion object {
        lateinit var instance: Home
        fun get(): Home{
            return instance
        }
    }
}
