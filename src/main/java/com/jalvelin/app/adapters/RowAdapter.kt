package com.jalvelin.app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalvelin.app.R
import com.jalvelin.app.retrofit.onAnswer
import com.jalvelin.app.retrofit.text
import retrofit2.Call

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
        /**
         * attachToRoot is false because RecyclerView adds the row to the list itself.
         */
        return RowHolder(LayoutInflater.from(parent.context).inflate(rowLayout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        bind(holder.itemView, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

/**
 * id must name a TextView inside this view.
 */
fun View.setText(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

/**
 * A list screen: back leaves, and the list is filled from the call's rows under key; a refused
 * call or no rows shows the empty view.
 */
fun Activity.showRows(call: Call<JsonObject>, key: String, list: RecyclerView, empty: View?, adapter: (List<JsonObject>) -> RecyclerView.Adapter<*>) {
    // The activity's layout must hold a userbackbut view.
    findViewById<View>(R.id.userbackbut).setOnClickListener { onBackPressed() }
    list.layoutManager = LinearLayoutManager(this)
    call.onAnswer(this) { body ->
        val rows = if (body.text("status") == "true") body.getAsJsonArray(key).map { it.asJsonObject } else listOf()
        empty?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter on each answer replaces whatever rows were shown before.
        list.adapter = adapter(rows)
    }
}
