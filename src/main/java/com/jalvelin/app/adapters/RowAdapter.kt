package com.jalvelin.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose rows are one layout each, filled by bind from the row's item.
 */
open class RowAdapter<T>(
    private val rowLayout: Int,
    private val items: List<T>,
    private val bind: (View, T) -> Unit
) : RecyclerView.Adapter<RowAdapter.RowHolder>() {

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        return RowHolder(LayoutInflater.from(parent.context).inflate(rowLayout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        bind(holder.itemView, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

fun View.setText(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}
