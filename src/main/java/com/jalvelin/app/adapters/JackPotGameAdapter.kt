/*
 * Binds StarlineGamedataholder items to rows showing a game's name, its combined open and close
 * result, and a status message. Both color and click behavior follow msg_status. A value of "1"
 * colors the message green and lets a tap open AllGameFilterScreen with the game's id, name, open
 * time and gameType. Any other value colors it red and makes a tap vibrate. The row layout and
 * game type are constructor parameters with jackpot defaults, and the class is open, so the same
 * binding can serve other layouts that use the same view ids.
 */
package com.jalvelin.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvelin.app.AllGameFilterScreen
import com.jalvelin.app.R
import com.jalvelin.app.dataholders.StarlineGamedataholder
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView

open class JackPotGameAdapter (
    private var context: Context,
    private var exampleList: List<StarlineGamedataholder>,
    private val rowLayout: Int = R.layout.king_jackpot_game_adapter_layout,
    private val gameType: String = "JACKPOT"
) : RecyclerView.Adapter<JackPotGameAdapter.MyViewHolder>() {




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(rowLayout, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val shimmer = Shimmer()
        shimmer.start(holder.gamestatus)
        // Holders are kept out of recycling, so each bound row keeps its own views and listeners.
        holder.setIsRecyclable(false)
        val currentItem = exampleList.get(position)
        holder.game_name.text=currentItem.game_name
        // An item with both results empty shows "XX". Otherwise the two strings are joined, so
        // open "123" with close "" shows "123".
        if (currentItem.open_result.length==0 && currentItem.close_result.length==0){
            holder.result.text="XX"
        }
        else{
            holder.result.text = currentItem.open_result + currentItem.close_result
        }
        if (currentItem.msg_status=="1"){
            holder.gamestatus.text =currentItem.msg
            holder.gamestatus.setTextColor(Color.GREEN)
        }
        else{
            holder.gamestatus.text =currentItem.msg
            holder.gamestatus.setTextColor(Color.RED)
        }




        holder.fullwindowlinerlayout.setOnClickListener {

            if (currentItem.msg_status=="1"){
                context.startActivity(
                    Intent(context, AllGameFilterScreen::class.java).apply {

                        putExtra("game_id", currentItem.game_id)
                        putExtra("game_name", currentItem.game_name)
                        putExtra("open_time", currentItem.opentime)
                        // gameType tells AllGameFilterScreen which kind of game this is. No close
                        // time is sent, unlike the home market rows.
                        putExtra("game_type", gameType)

                        flags= Intent.FLAG_ACTIVITY_NEW_TASK
                    })
            }
            else{
               vibrate()
            }





        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var game_name: ShimmerTextView =itemView.findViewById(R.id.recyc_gamenametxt)
        var result: TextView =itemView.findViewById(R.id.recyc_scorecardtxt)
        var gamestatus: ShimmerTextView =itemView.findViewById(R.id.recyc_marketstatustxt)
        var fullwindowlinerlayout: LinearLayout =itemView.findViewById(R.id.homerecycle_mainlayout)
    }


    override fun getItemCount(): Int {
        return exampleList.size
    }

    @SuppressLint("MissingPermission")
    private fun vibrate(){
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // A 200 ms one-shot pulse at the device's default strength; VibrationEffect needs API
        // level 26.
        val vibrationEffect = VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.vibrate(vibrationEffect)
    }

}
