/*
 * Shows a list of News items in a RecyclerView. Each row is inflated from news_item and filled
 * with its image, title and desc when bound. A tap on a row hands that row's item to the callback
 * given to the constructor.
 */
package com.welrevex.stable.ipl2017.modules.News

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.News

class NewsAdapter(val callback: (News) -> Unit) : RecyclerView.Adapter<NewsAdapter.NewsItemHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var data: ArrayList<News> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.news_item, parent, false)

        return NewsItemHolder(view, callback)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: NewsItemHolder, position: Int) {
        // bind replaces the row's click listener on every bind, so a recycled holder reports the
        // item it now shows, not the one it was first bound to.
        holder.bind(data[position])
        holder.image.setImageURI(data[position].image)

        holder.title.text = data[position].title
        holder.desc.text = data[position].desc
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row instead of working out which
     * rows changed.
     */
    fun setData(data: ArrayList<News>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Looks up its three views once, so each later bind reuses them.
     */
    class NewsItemHolder(itemView: View, val callback: (News) -> Unit) : RecyclerView.ViewHolder(itemView) {

        val image: SimpleDraweeView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val desc: TextView = itemView.findViewById(R.id.desc)

        fun bind(item: News) {
            itemView.setOnClickListener { callback(item) }
        }
    }
}
