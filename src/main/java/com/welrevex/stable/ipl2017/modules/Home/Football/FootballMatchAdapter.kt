/*
 * Shows football matches as rows in a RecyclerView and passes the Match of a tapped row to the
 * callback given at construction. The owner supplies a list through setData, which redraws every
 * row. Each holder looks up its views once, when it is created. Binding then fills those views
 * from the Match at that position and points the row's click at that Match.
 */
package com.welrevex.stable.ipl2017.modules.Home.Football

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.Match

class FootballMatchAdapter(val callback: (Match) -> Unit) : RecyclerView.Adapter<FootballMatchAdapter.MatchItemHolder>() {
    private var data = ArrayList<Match>()

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MatchItemHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.match_item, parent, false)
        return MatchItemHolder(view, callback)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: MatchItemHolder,
                                  position: Int) {
        // The click listener is set again on every bind, so a recycled holder reports the match it
        // now shows rather than one it showed before.
        holder.bind(data[position])
        if (data[position].isShowImage) {
            holder.team1_image.setImageURI(Uri.parse(data[position].team1Image))
            holder.team2_image.setImageURI(Uri.parse(data[position].team2Image))
        } else {
            // Clearing the controller drops any image a recycled holder still shows from an
            // earlier row, so rows with isShowImage false show no team images.
            holder.team1_image.controller = null
            holder.team2_image.controller = null
        }
        holder.series.text = data[position].date
        holder.time.text = data[position].series
        holder.team1_name.text = data[position].team1
        holder.team2_name.text = data[position].team2
    }

    fun setData(data: ArrayList<Match>) {
        // The adapter keeps the caller's list itself, not a copy. A caller that refills the same
        // list and calls this again, as the football controller does, gets the new rows.
        this.data = data
        notifyDataSetChanged()
    }

    class MatchItemHolder(itemView: View,
                          val callback: (Match) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val team1_image = itemView.findViewById<SimpleDraweeView>(R.id.team1_image)
        val team2_image = itemView.findViewById<SimpleDraweeView>(R.id.team2_image)
        val team1_name = itemView.findViewById<TextView>(R.id.team1_name)
        val team2_name = itemView.findViewById<TextView>(R.id.team2_name)
        val time = itemView.findViewById<TextView>(R.id.time)
        val series = itemView.findViewById<TextView>(R.id.series)

        fun bind(item: Match) {
            itemView.setOnClickListener { callback(item) }
        }
    }
}
