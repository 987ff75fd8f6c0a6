/*
 * Lists bids from four parallel caller-owned lists (session, digit, points and filter), showing
 * all but filter, and removes a row from all four at once. Unlike the wallet-based variant, a
 * deletion here only rewrites the bid count and point total. The bid count is set from the
 * remaining list size. The point total is parsed as a bare integer from its TextView.
 */
package com.jalvelin.matka5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvelin.app.R

class MainMaketBidAdapeter() : RecyclerView.Adapter<MainMaketBidAdapeter.MyViewHolder>() {
    lateinit var context: Context
    lateinit var session: MutableList<String>
    lateinit var OpenDigit: MutableList<String>
    lateinit var Points: MutableList<String>
    lateinit var filter: MutableList<String>
    lateinit var totalBids: TextView
    lateinit var totalPoints: TextView
    /**
     * When false, bound rows get no delete control.
     */
    var isDismissable: Boolean = true

    constructor(
        context: Context,
        session: MutableList<String>,
        OpenDigit: MutableList<String>,
        Points: MutableList<String>,
        filter: MutableList<String>,
        totalBids: TextView,
        totalPoints: TextView,
        isDismissable: Boolean
    ) : this() {
        this.context = context
        this.session = session
        this.OpenDigit = OpenDigit
        this.Points = Points
        this.filter = filter
        this.totalBids = totalBids
        this.totalPoints = totalPoints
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
        val currentSession = session[position]
        holder.opendigit.text = currentItem
        holder.points.text = currentPoints
        // The session value fills the view that holds the open/close label.
        holder.open_close.text = currentSession
        if (!isDismissable) {
            holder.deleteitem.visibility = View.GONE

        }

        // Removing a bid drops it from every list and updates the totals
        holder.deleteitem.setOnClickListener {


            OpenDigit.removeAt(position)
            Points.removeAt(position)
            session.removeAt(position)
            // Filter is never displayed but is removed at the same index so it stays aligned with
            // the shown lists.
            filter.removeAt(position)

            // Recomputed from the list size rather than decremented: four rows, then one delete,
            // shows "3".
            totalBids.text = OpenDigit.size.toString()
            // totalPoints must hold only an integer or toInt throws; "150" minus a 50-point bid
            // becomes "100".
            totalPoints.text = "${(totalPoints.text.toString().toInt()- currentPoints.toInt())}"

            // Rebinding everything gives each remaining row its shifted position for the next
            // delete.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Rows are counted from OpenDigit, so the other three lists must match its length.
        return OpenDigit.size
    }


    /**
     * Empties all four parallel lists, so that bids added afterwards stay aligned.
     */
    fun clear() {
        // Captured before clearing so the removal notice covers every former row.
        val size: Int = OpenDigit.size
        OpenDigit.clear()
        Points.clear()
        session.clear()
        filter.clear()
        notifyItemRangeRemoved(0, size)
        notifyDataSetChanged()
    }
}
