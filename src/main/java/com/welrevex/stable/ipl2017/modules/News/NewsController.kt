/*
 * Shows up to 50 documents from the Firestore "news" collection as a live list, and opens a detail
 * screen for a tapped item. onCreateView builds the RecyclerView and its adapter, then getNews
 * registers a snapshot listener. Each snapshot rebuilds newsList and hands it to the adapter. The
 * registration is kept so onDestroy can remove it.
 */
package com.welrevex.stable.ipl2017.modules.News

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.News
import com.welrevex.stable.ipl2017.modules.MainActivity
import com.welrevex.stable.ipl2017.modules.NewsDetail.NewsDetailController

class NewsController : Controller() {

    var adapter: NewsAdapter? = null
    var registration: ListenerRegistration? = null
    val newsList: ArrayList<News> = ArrayList()
    lateinit var db: FirebaseFirestore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {

        val view: View = inflater.inflate(R.layout.news_view, container, false)

        // RETAIN_DETACH keeps this view while the controller is detached, for example under the
        // detail screen, so the list need not be rebuilt on return.
        retainViewMode = RetainViewMode.RETAIN_DETACH

        val newsListView: RecyclerView = view.findViewById(R.id.news_list)

        newsListView.layoutManager = LinearLayoutManager(activity)

        // The tapped News goes into a Bundle under the key "news", which NewsDetailController
        // reads back. That screen is pushed with a fade both in and out.
        adapter = NewsAdapter({
            val bundle = Bundle()
            bundle.putParcelable("news", it)
            // Reaches the router through the host activity, cast to MainActivity.
            with(activity as MainActivity) {
                router.pushController(RouterTransaction.with(NewsDetailController(bundle))
                        .pushChangeHandler(FadeChangeHandler())
                        .popChangeHandler(FadeChangeHandler()))
            }

        })

        newsListView.adapter = adapter

        // db is lateinit, so it must be set before getNews runs.
        db = FirebaseFirestore.getInstance()

        getNews()

        return view
    }

    fun getNews() {

        // Missing fields fall back to empty strings; images are shown unless disabled
        registration = db.collection("news").limit(50).addSnapshotListener({ snapshots: QuerySnapshot?, e: FirebaseFirestoreException? ->
            if (e != null) {
                // On an error the listener returns early, and the list keeps what it last showed.
                return@addSnapshotListener
            }

            // Each snapshot carries the whole query result, so the list is rebuilt rather than
            // patched. For example, a snapshot of 3 documents leaves exactly 3 items.
            newsList.clear()
            for (doc: QueryDocumentSnapshot in snapshots!!) {
                val id: String = doc.id
                val title: String = doc.getString("title") ?: ""
                val content: String = doc.getString("content") ?: ""
                val desc: String = doc.getString("desc") ?: ""
                val image: String = doc.getString("image") ?: ""
                val isShowImage: Boolean = doc.getBoolean("isShowImage") ?: true

                newsList.add(News(id, title, content, desc, image, isShowImage))
            }

            // The same newsList is passed each time, so adapter and controller share one list. The
            // ?. skips the update while adapter is null.
            adapter?.setData(newsList)
        })

    }

    override fun onDestroy() {
        // The list keeps following the news while its view is away; it stops with the screen.
        registration?.remove()
        super.onDestroy()
    }
}
