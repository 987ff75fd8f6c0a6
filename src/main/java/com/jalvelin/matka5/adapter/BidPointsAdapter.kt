/*
 * Shows placed bids as rows built from three parallel caller-owned lists (digit, points,
 * open/close label) read at the same index, and keeps the caller's wallet, bid-count and
 * point-total TextViews in step when a row is deleted. The adapter changes those lists and views
 * directly, so all three lists must stay the same length. Totals are parsed back from each
 * TextView's own text, so that text must keep exactly the format this code writes into it.
 */
package com.jalvelin.matka5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvelin.app.R

/**
 * Created with the no-arg constructor alone, every lateinit field stays unset, and any access to
 * one throws UninitializedPropertyAccessException.
 */
class BidPointsAdapter() : RecyclerView.Adapter<BidPointsAdapter.MyViewHolder>() {
    lateinit var context: Context
    lateinit var OpenDigit: MutableList<String>
    lateinit var Points: MutableList<String>
    lateinit var wallbalance: TextView
    lateinit var submitBtnLayout: LinearLayout
    lateinit var totalBids: TextView
    lateinit var totalPoints: TextView
    lateinit var openCloseType: MutableList<String>
    /**
     * When false, bound rows get no delete control.
     */
    var isDismissable: Boolean = true

    constructor(
        context: Context,
        OpenDigit: MutableList<String>,
        Points: MutableList<String>,
        wallbalance: TextView,
        submitBtnLayout: LinearLayout,
        totalBids: TextView,
        totalPoints: TextView,
        Open_OR_Close: MutableList<String>,
        isDismissable: Boolean
    ) : this() {
        this.context = context
        this.OpenDigit = OpenDigit
        this.Points = Points
        this.wallbalance = wallbalance
        this.submitBtnLayout = submitBtnLayout
        this.totalBids = totalBids
        this.totalPoints = totalPoints
        this.openCloseType = Open_OR_Close
        this.isDismissable = isDismissable
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var opendigit: TextView = itemView.findViewById(R.id.sing_bid_opendigit)
        var points: TextView = itemView.findViewById(R.id.sing_bid_points)
        var deleteitem: TextView = itemView.findViewById(R.id.sing_bid_close)
        var open_close: TextView = itemView.findViewById(R.id.close_open)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_bid_points_table, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val currentItem = OpenDigit[position]
        val currentPoints = Points[position]
        val currentopenclose = openCloseType[position]
        var castwallet = 0
        holder.opendigit.text = currentItem
        holder.points.text = currentPoints
        holder.open_close.text = currentopenclose
        if (!isDismissable) {
            holder.deleteitem.visibility = View.GONE
        }
        // Removing a bid drops it from the lists and takes it off the bid and point totals
        holder.deleteitem.setOnClickListener {
            OpenDigit.removeAt(position)
            Points.removeAt(position)
            openCloseType.removeAt(position)
            val tempbalance = wallbalance.text.toString().replace("\u20b9 ", "")
            castwallet = tempbalance.toInt()
            castwallet += currentPoints.toInt()
            wallbalance.text = "\u20b9 $castwallet"
            // Parses the count from the "Bids \n" format, so "Bids \n3" becomes "Bids \n2".
            var tempbids = totalBids.text.toString().replace("Bids \n", "").toInt()
            tempbids -= 1
            totalBids.text = "Bids \n$tempbids"
            // Same parsing for points: "Points \n120" minus a 20-point bid gives "Points \n100".
            var temppoints = totalPoints.text.toString().replace("Points \n", "").toInt()
            temppoints -= currentPoints.toInt()
            totalPoints.text = "Points \n$temppoints"

            if (itemCount == 0) {
                submitBtnLayout.visibility = View.GONE

            }

            // A full refresh rebinds the remaining rows so that each gets its new position.
            notifyDataSetChanged()

        }
        // Every bind resets the submit layout's visibility from the current row count.
        if (itemCount < 1) {
            submitBtnLayout.visibility = View.GONE
        }else{
            submitBtnLayout.visibility = View.VISIBLE
        }
    }



    override fun getItemCount(): Int {
        // The count comes from OpenDigit alone, which is why the other lists must match its
        // length.
        return OpenDigit.size
    }


    /**
     * All three lists are emptied together, so the list shows no rows afterwards.
     */
    fun clear() {
        // The size is read before clearing because it is zero afterwards.
        val size: Int = OpenDigit.size
        OpenDigit.clear()
        Points.clear()
        openCloseType.clear()
        notifyItemRangeRemoved(0, size)
        notifyDataSetChanged()
    }
}
