/*
 * Renders Match values as RecyclerView rows of two team images, two team names and two text
 * fields, and passes the Match of a tapped row to the callback given at construction. Callers
 * replace the whole list through setData, which redraws every row. The adapter keeps the list it
 * is given rather than a copy.
 */
package com.welrevex.stable.ipl2017.modules.Home.Cricket

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.Match

import java.util.ArrayList

class CricketMatchAdapter(val callback: (Match) -> Unit) : RecyclerView.Adapter<CricketMatchAdapter.MatchItemHolder>() {

    /**
     * Starts empty, so getItemCount is zero and nothing binds until setData is called.
     */
    private var data: ArrayList<Match> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchItemHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself; the parent only supplies layout parameters.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.match_item, parent, false)
        return MatchItemHolder(view, callback)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: MatchItemHolder, position: Int) {
        // A fresh click listener is set on every bind, so a recycled row reports the Match it
        // shows now, not the one it held before.
        holder.bind(data[position])
        // Images load only when isShowImage is set. Otherwise the image views drop any image a
        // recycled row still holds.
        if (data[position].isShowImage) {
            holder.team1_image.setImageURI(Uri.parse(data[position].team1Image))
            holder.team2_image.setImageURI(Uri.parse(data[position].team2Image))
        } else {
            holder.team1_image.controller = null
            holder.team2_image.controller = null
        }
        holder.series.text = data[position].date
        holder.time.text = data[position].series
        holder.team1_name.text = data[position].team1
        holder.team2_name.text = data[position].team2
    }

    fun setData(data: ArrayList<Match>) {
        // Holds the caller's list itself, so later changes to that list show up here once
        // notifyDataSetChanged runs.
        this.data = data
        notifyDataSetChanged()
    }

    class MatchItemHolder(itemView: View, val callback: (Match) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val team1_image: SimpleDraweeView = itemView.findViewById(R.id.team1_image)
        val team2_image: SimpleDraweeView = itemView.findViewById(R.id.team2_image)
        val team1_name: TextView = itemView.findViewById(R.id.team1_name)
        val team2_name: TextView = itemView.findViewById(R.id.team2_name)
        val time: TextView = itemView.findViewById(R.id.time)
        val series: TextView = itemView.findViewById(R.id.series)

        fun bind(item: Match) = itemView.setOnClickListener { callback(item) }
    }
}
