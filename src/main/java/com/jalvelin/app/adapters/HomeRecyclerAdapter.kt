/*
 * Binds each market in a list of gamedataholder items to a home-screen row that shows its score,
 * name, open and close times and a live countdown to each time. onBindViewHolder fills the row and
 * picks the Play or Closed state from betting_status and marketstate. It passes the open and close
 * times to startCountdownTo, which runs one CountDownTimer per status view and keeps it in the
 * timers map. Later, the play icon's click handler reads the text those timers wrote to choose
 * between opening AllGameFilterScreen and refusing with a vibration. onDetachedFromRecyclerView
 * cancels every stored timer so none keeps writing to views after the adapter leaves its
 * RecyclerView.
 */
package com.jalvelin.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.CountDownTimer
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.Home
import com.jalvelin.app.AllGameFilterScreen
import com.jalvelin.app.MeraGameDikhaWebView
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.gamedataholder
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

class HomeRecyclerAdapter (
    private var context: Context,
    private var exampleList: List<gamedataholder>,
    private var touchActive: Boolean
) : RecyclerView.Adapter<HomeRecyclerAdapter.MyViewHolder>() {
    // The running countdown on each status view, cancelled when the view is bound again or the
    // adapter leaves its list.
    private val timers = HashMap<TextView, CountDownTimer>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_home_single_item, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // A new Shimmer animates the score text on every bind.
        val shimmer = Shimmer()
        shimmer.start(holder.discriptiontxt)
        // Each bind starts new CountDownTimers on this holder's views, in place of earlier ones.
        // Turning off recycling stops a rebound row from showing another market's countdown.
        holder.setIsRecyclable(false)
        val currentItem = exampleList[position]
        holder.discriptiontxt.text = currentItem.scorecard
        holder.Gamename.text = currentItem.gamename
        holder.opendate.text = ("Open Time: " + currentItem.opentime)
        holder.closedate.text = ("Close Time: " + currentItem.closetime)

        // Times arrive as 12-hour strings such as "09:30 PM", and Locale.US matches the AM/PM
        // marker in English whatever the device locale. A string in any other shape makes parse
        // throw, which fails the bind.
        val inputFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
        val openTime = LocalTime.parse(currentItem.opentime, inputFormatter)
        val closeTime = LocalTime.parse(currentItem.closetime, inputFormatter)

        holder.openstatus.setTextColor(Color.RED)
        holder.closestatus.setTextColor(Color.RED)
        // Only a market with betting_status "1" and marketstate "active" gets countdowns and a
        // green play icon. Any other combination shows Closed in both status views and hides the
        // icon.
        if (currentItem.betting_status == "1" && currentItem.marketstate == "active") {
            holder.marketsatus.text = "Play"

            // LocalTime.toString gives 24-hour "HH:mm" here because the parsed times carry no
            // seconds, which is the pattern startCountdownTo expects; "09:30 PM" becomes "21:30".
            startCountdownTo(openTime.toString(), holder.openstatus)
            startCountdownTo(closeTime.toString(), holder.closestatus)

            holder.gamePlayplay.setColorFilter(
                ContextCompat.getColor(context, R.color.green),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            holder.gamePlayplay.visibility = View.GONE
            holder.marketsatus.visibility = View.VISIBLE
            holder.marketsatus.text = "Closed"
            holder.gamePlayplay.setColorFilter(
                ContextCompat.getColor(context, R.color.red),
                PorterDuff.Mode.SRC_IN
            )
            holder.openstatus.text = "Closed"
            holder.closestatus.text = "Closed"


        }
        // The click rechecks the same market fields and then reads the status texts. Once both
        // timers have finished, or both times had already passed at bind, each view holds "Betting
        // Closed", so the tap only vibrates and marks the row Closed.
        holder.gamePlayplay.setOnClickListener {
            if (currentItem.betting_status == "1" && currentItem.marketstate == "active") {
                if (holder.openstatus.text == "Betting Closed" && holder.closestatus.text == "Betting Closed") {
                    holder.marketsatus.text = "Closed"
                    val vibrateservice =
                        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrateservice.vibrate(500)
                } else {
                    context.startActivity(
                        Intent(context, AllGameFilterScreen::class.java).apply {
                            putExtra("game_type", "MAIN_MARKET")
                            putExtra("game_id", currentItem.game_id)
                            putExtra("game_name", currentItem.gamename)
                            putExtra("open_time", currentItem.opentime)
                            putExtra("close_time", currentItem.closetime)
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an
                            // Activity.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                }
            } else {

                // A 500 ms buzz comes before the closed-market dialog.
                val vibrateservice = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrateservice.vibrate(500)

                // This depends on Home.get() returning a live Home whenever a closed
                // market's play icon can be tapped.
                val dialogClass = Home.get()
                dialogClass.showCloseGameDialog(
                    currentItem.opentime,
                    currentItem.closetime,
                    currentItem.gamename
                )
            }
        }



        // The chart icon opens the market's weburl in MeraGameDikhaWebView whatever the market's
        // state.
        holder.gameChartTV.setOnClickListener {
            context.startActivity(
                Intent(context, MeraGameDikhaWebView::class.java).apply {
                    putExtra("web_url", currentItem.weburl)
                    Log.d("hjhhjhhh", currentItem.weburl)
                    putExtra("status", true)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        }

    }

    // Counts down on the given view until the given HH:mm time of today
    fun startCountdownTo(targetTimeString: String, timer: TextView) {
        // Cancels and drops any timer already running on this view, so two countdowns never write
        // to it at once. When the target has already passed, the view is left with no timer in the
        // map.
        timers.remove(timer)?.cancel()
        val targetDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val currentDate = Calendar.getInstance()
        val targetDate = Calendar.getInstance()

        // Only hour and minute come from the string, and the pattern makes seconds 0. The date and
        // the other fields of targetDate keep today's current values, so the target is always a
        // time of today. If parse gives null, targetDate stays at now and the difference is not
        // positive.
        val targetTime = targetDateFormat.parse(targetTimeString)
        if (targetTime != null) {
            targetDate.set(Calendar.HOUR_OF_DAY, targetTime.hours)
            targetDate.set(Calendar.MINUTE, targetTime.minutes)
            targetDate.set(Calendar.SECOND, targetTime.seconds)
        }

        val currentTimeMillis = currentDate.timeInMillis
        val targetTimeMillis = targetDate.timeInMillis
        // For target 21:30 at 20:15:10 the difference is 4,490,000 ms, so the first ticks show
        // about 01:14:50. A target earlier today gives a negative value and goes straight to
        // "Betting Closed".
        val timeDifference = targetTimeMillis - currentTimeMillis

        if (timeDifference > 0) {
            // The one-second interval refreshes the HH:mm:ss text, and onFinish writes the same
            // "Betting Closed" text that the play click tests for.
            timers[timer] = object : CountDownTimer(timeDifference, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Since the target is today, the difference stays under a day and the % 24
                    // never changes the hour count.
                    val hours = (millisUntilFinished / (1000 * 60 * 60)) % 24
                    val minutes = (millisUntilFinished / (1000 * 60)) % 60
                    val seconds = (millisUntilFinished / 1000) % 60

                    val formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    timer.text = formattedTime
                }

                override fun onFinish() {
                    timer.text = "Betting Closed"
                }
            }.start()
        } else {
            timer.text = "Betting Closed"
        }
    }


    /**
     * Looks up every row view once when the row is inflated, so binds only set text, colors and
     * listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val shimmer = Shimmer()
        var marketsatus: TextView = itemView.findViewById(R.id.marketstatus)
        var mainCardBG: CardView = itemView.findViewById(R.id.mainCard)
        var discriptiontxt: ShimmerTextView = itemView.findViewById(R.id.recyc_scorecardtxt)
        var Gamename: ShimmerTextView = itemView.findViewById(R.id.recyc_gamenametxt)
        var opendate: TextView = itemView.findViewById(R.id.recyc_opentimetxt)
        var closedate: TextView = itemView.findViewById(R.id.recyc_close_time_txt)
        var openstatus: TextView = itemView.findViewById(R.id.opentimeremaining)
        var closestatus: TextView = itemView.findViewById(R.id.cloasetimeremaining)
        var fullwindowclik: LinearLayout = itemView.findViewById(R.id.homerecycle_mainlayout)
        var gameChartTV: ImageView = itemView.findViewById(R.id.gameChartTV)
        var gamePlayplay: ImageView = itemView.findViewById(R.id.gamePlayplay)
    }


    override fun getItemCount(): Int {
        return exampleList.size
    }

    /**
     * Cancels every countdown when the adapter is removed from its RecyclerView. Clearing the map
     * releases the stopped timers and the views they point to.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        timers.values.forEach { it.cancel() }
        timers.clear()
    }


}
