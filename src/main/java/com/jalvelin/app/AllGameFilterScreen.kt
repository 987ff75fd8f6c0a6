/*
 * Shows a grid of bet-type tiles for one game and opens AllGameBidScreen for whichever tile is
 * tapped. onCreate builds the screen, then initvalues binds every view and copies the game's id,
 * name, open time and market type from the launching Intent. ListThegame then chooses which tile
 * groups are visible from the market type and, for main-market games, from the current time. Each
 * click listener calls callwindow with its own bet-type key, which forwards the stored game fields
 * together with that key.
 */
package com.jalvelin.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The String fields below are set only in initvalues, so every listener and ListThegame depends on
 * initvalues having run first.
 */
class AllGameFilterScreen : AppCompatActivity() {
    lateinit var windowtitle : TextView
    lateinit var getgameid : String
    lateinit var getgamename : String
    lateinit var getopentime : String
    /**
     * Holds the incoming "game_type" extra, which callwindow forwards under the key "market_type".
     */
    lateinit var getMarketType : String
    /**
     * These three containers hold the tile groups whose visibility ListThegame switches.
     */
    lateinit var starlineGames: LinearLayout
    lateinit var jackpotGames: LinearLayout
    lateinit var mainMarketGames: LinearLayout



    /**
     * Each tile below is bound in initvalues and starts AllGameBidScreen with its own key.
     */
    lateinit var single_digit: RelativeLayout
    lateinit var single_digit_bulk: RelativeLayout
    lateinit var single_pana: RelativeLayout
    lateinit var single_pana_bulk: RelativeLayout
    lateinit var double_pana: RelativeLayout
    lateinit var double_pana_bulk: RelativeLayout
    lateinit var triple_pana: RelativeLayout
    lateinit var penel_group: RelativeLayout
    lateinit var sp_dt_tp: RelativeLayout
    lateinit var choice_pana_sp_dp: RelativeLayout
    lateinit var sp_motor: RelativeLayout
    lateinit var dp_motor: RelativeLayout
    lateinit var odd_even: RelativeLayout
    lateinit var two_digit_panel: RelativeLayout
    lateinit var red_bracket: RelativeLayout
    lateinit var half_sangam_a: RelativeLayout
    lateinit var half_sangam_b: RelativeLayout
    lateinit var full_sangam: RelativeLayout
    lateinit var jodi_digit: RelativeLayout
    lateinit var jodi_digit_bulk: RelativeLayout
    lateinit var group_jodi: RelativeLayout
    lateinit var digits_basis_jodi: RelativeLayout
    lateinit var cross_jodi: RelativeLayout
    lateinit var left_right_jodi_digit: RelativeLayout
    lateinit var colomn_jodi: RelativeLayout
    lateinit var backBUT : ImageView



    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must be called before setContentView adds content, or Android
        // throws, so it comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_starline_game_list)
        // Must run before the listeners below are attached, because touching an unassigned
        // lateinit field throws UninitializedPropertyAccessException.
        initvalues()





        backBUT.setOnClickListener(View.OnClickListener { onBackPressed() })

        single_digit.setOnClickListener(View.OnClickListener {
            callwindow("single_digit")
        })


        single_digit_bulk.setOnClickListener(View.OnClickListener {
            callwindow("single_digit_bulk")
        })

        single_pana.setOnClickListener(View.OnClickListener {
            callwindow("single_pana")
        })


        single_pana_bulk.setOnClickListener(View.OnClickListener {
            callwindow("single_pana_bulk")
        })

        double_pana.setOnClickListener(View.OnClickListener {
            callwindow("double_pana")
        })
        double_pana_bulk.setOnClickListener(View.OnClickListener {
            callwindow("double_pana_bulk")
        })
        triple_pana.setOnClickListener(View.OnClickListener {
            callwindow("triple_pana")
        })
        penel_group.setOnClickListener(View.OnClickListener {
            callwindow("penel_group")
        })
        sp_dt_tp.setOnClickListener(View.OnClickListener {
            callwindow("sp_dt_tp")
        })
        choice_pana_sp_dp.setOnClickListener(View.OnClickListener {
            callwindow("choice_pana_sp_dp")
        })
        sp_motor.setOnClickListener(View.OnClickListener {
            callwindow("sp_motor")
        })
        dp_motor.setOnClickListener(View.OnClickListener {
            callwindow("dp_motor")
        })
        odd_even.setOnClickListener(View.OnClickListener {
            callwindow("odd_even")
        })
        two_digit_panel.setOnClickListener(View.OnClickListener {
            callwindow("two_digit_panel")
        })
        red_bracket.setOnClickListener(View.OnClickListener {
            callwindow("red_bracket")
        })
        half_sangam_a.setOnClickListener(View.OnClickListener {
            callwindow("half_sangam_a")
        })
        half_sangam_b.setOnClickListener(View.OnClickListener {
            callwindow("half_sangam_b")
        })
        full_sangam.setOnClickListener(View.OnClickListener {
            callwindow("full_sangam")
        })
        jodi_digit.setOnClickListener(View.OnClickListener {
            // Keys are passed exactly as written, including case, so "Jodi_digit" and "jodi_digit"
            // would be different values to the receiver.
            callwindow("Jodi_digit")
        })
        jodi_digit_bulk.setOnClickListener(View.OnClickListener {
            callwindow("Jodi_digit_bulk")
        })
        group_jodi.setOnClickListener(View.OnClickListener {
            callwindow("group_jodi")
        })
        digits_basis_jodi.setOnClickListener(View.OnClickListener {
            // The key sent here is "digit_based_jodi", not the field name, so the string literal
            // is what AllGameBidScreen receives.
            callwindow("digit_based_jodi")
        })
        cross_jodi.setOnClickListener(View.OnClickListener {
            callwindow("cross_jodi")
        })
        left_right_jodi_digit.setOnClickListener(View.OnClickListener {
            callwindow("left_right_jodi_digit")
        })
        colomn_jodi.setOnClickListener(View.OnClickListener {
            callwindow("colomn_jodi")
        })
    }
    /**
     * Starts the bid screen with this game's stored fields plus the tapped tile's key, which goes
     * out as "game_type".
     */
    private fun callwindow(extra : String){
        val intent=Intent(this,AllGameBidScreen::class.java)
        intent.putExtra("game_id",getgameid)
        intent.putExtra("game_name",getgamename)
        intent.putExtra("game_type",extra)
        intent.putExtra("market_type",getMarketType)
        intent.putExtra("open_time",getopentime)
        startActivity(intent)
    }

    /**
     * Binds every view and reads the Intent extras before ListThegame runs, since ListThegame
     * reads both.
     */
    private fun initvalues(){

        backBUT=findViewById(R.id.userbackbut)
        // Calling toString on a missing extra yields the text "null" rather than a Kotlin null, so
        // these fields are never null but can hold "null".
        getgameid=intent.getStringExtra("game_id").toString()
        getgamename=intent.getStringExtra("game_name").toString()
        getopentime=intent.getStringExtra("open_time").toString()
        // If this extra is missing, getMarketType becomes "null", no branch in ListThegame
        // matches, and every group keeps its layout-defined visibility.
        getMarketType=intent.getStringExtra("game_type").toString()

        starlineGames = findViewById(R.id.starlineGames)
        jackpotGames = findViewById(R.id.jackpotGames)
        mainMarketGames = findViewById(R.id.mainMarketGames)



        single_digit = findViewById(R.id.single_digit)
        single_digit_bulk = findViewById(R.id.single_digit_bulk)
        single_pana = findViewById(R.id.single_pana)
        single_pana_bulk = findViewById(R.id.single_pana_bulk)
        double_pana = findViewById(R.id.double_pana)
        double_pana_bulk = findViewById(R.id.double_pana_bulk)
        triple_pana = findViewById(R.id.triple_pana)
        penel_group = findViewById(R.id.penel_group)
        sp_dt_tp = findViewById(R.id.sp_dt_tp)
        choice_pana_sp_dp = findViewById(R.id.choice_pana_sp_dp)
        sp_motor = findViewById(R.id.sp_motor)
        dp_motor = findViewById(R.id.dp_motor)
        odd_even = findViewById(R.id.odd_even)
        two_digit_panel = findViewById(R.id.two_digit_panel)
        red_bracket = findViewById(R.id.red_bracket)
        half_sangam_a = findViewById(R.id.half_sangam_a)
        half_sangam_b = findViewById(R.id.half_sangam_b)
        full_sangam = findViewById(R.id.full_sangam)
        jodi_digit = findViewById(R.id.jodi_digit)
        jodi_digit_bulk = findViewById(R.id.jodi_digit_bulk)
        group_jodi = findViewById(R.id.group_jodi)
        digits_basis_jodi = findViewById(R.id.digits_basis_jodi)
        // These two tiles use view ids that differ in style from the other tiles.
        cross_jodi = findViewById(R.id.CrossJodi)
        left_right_jodi_digit = findViewById(R.id.LeftRightJodi)
        colomn_jodi = findViewById(R.id.colomn_jodi)

        windowtitle=findViewById(R.id.welcometxt)

        // Called last so that windowtitle and all the containers are already bound.
        ListThegame()


    }

    /**
     * Sets the title, then makes groups visible according to the exact, case-sensitive market
     * type; the three checks are independent ifs, and at most one of them can match.
     */
    private fun ListThegame() {
        windowtitle.setText(getgamename)


        if(getMarketType == "STARLINE")
        {
            starlineGames.visibility = View.VISIBLE
        }
        if(getMarketType == "JACKPOT")
        {
            jackpotGames.visibility = View.VISIBLE
        }
        if(getMarketType == "MAIN_MARKET")
        {

            // open_time must look like "09:30 PM" in US format; any other form makes
            // LocalTime.parse throw, and nothing here catches it.
            val inputFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
            // Parse time string into LocalTime object
            val openTime = LocalTime.parse(getopentime, inputFormatter)
            // LocalTime.now uses the device's default time zone and has no date, so the comparison
            // only looks at the time of day.
            val currentTime = LocalTime.now()
            Log.d("TAG","currentTime=: "+currentTime+"openTime = "+openTime+"currentTime < openTime"+(currentTime < openTime))
            // Example: with an open time of 09:30 PM, a current time of 20:00 is earlier than
            // 21:30, so all three groups are shown; at 22:00 only the starline group is shown.
            if (currentTime < openTime)
            {
                mainMarketGames.visibility = View.VISIBLE
                starlineGames.visibility = View.VISIBLE
                jackpotGames.visibility = View.VISIBLE
                // Before opening time, the left-right jodi tile is hidden even though its group is
                // shown.
                left_right_jodi_digit.visibility = View.GONE
            }
            else{
                // At or after opening time only the starline group is turned on, and the other
                // groups keep their layout-defined visibility.
                starlineGames.visibility = View.VISIBLE
            }

        }
    }
}
