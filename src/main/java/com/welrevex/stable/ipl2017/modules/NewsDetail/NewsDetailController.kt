/*
 * Shows one News item in full: its image, its title and its content rendered from HTML. A back
 * button pops this screen. The item is read from the argument bundle under "news" when the
 * controller is built.
 */
package com.welrevex.stable.ipl2017.modules.NewsDetail

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.facebook.drawee.view.SimpleDraweeView
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.News

class NewsDetailController(val argsBundle: Bundle) : Controller(argsBundle) {

    /**
     * Read once at construction; if the bundle has no "news" entry, assigning it to the non-null
     * News type fails here.
     */
    val news: News = argsBundle.getParcelable("news")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {

        val view = inflater.inflate(R.layout.news_detail_view, container, false)

        val image: SimpleDraweeView = view.findViewById(R.id.image)
        val back: ImageView = view.findViewById(R.id.back)
        val title: TextView = view.findViewById(R.id.title)
        val content: TextView = view.findViewById(R.id.content)

        image.setImageURI(Uri.parse(news.image))

        title.text = news.title

        // FROM_HTML_MODE_LEGACY exists only from API 24 (N), so older versions use the
        // one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.text = Html.fromHtml(news.content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            content.text = Html.fromHtml(news.content)
        }



        // Removes this controller from its router, returning to the screen below it.
        back.setOnClickListener { router.popController(this) }



        return view
    }
}
