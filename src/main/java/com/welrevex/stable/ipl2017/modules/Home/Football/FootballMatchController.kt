/*
 * Builds the football match list screen and keeps it in step with Firestore. onCreateView sets up
 * the RecyclerView and an adapter whose row taps push the match detail screen, then calls
 * getMatches to subscribe to unfinished matches. Each snapshot rebuilds footballMatchList and
 * hands it to the adapter. db must be assigned before getMatches runs, and the subscription held
 * in registration ends in onDestroy.
 */
package com.welrevex.stable.ipl2017.modules.Home.Football

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.Match
import com.welrevex.stable.ipl2017.modules.MainActivity
import com.welrevex.stable.ipl2017.modules.MatchDetail.MatchDetailController

class FootballMatchController : Controller() {
    var adapter: FootballMatchAdapter? = null
    var registration: ListenerRegistration? = null
    lateinit var db: FirebaseFirestore
    lateinit var matchListView: android.support.v7.widget.RecyclerView
    val footballMatchList = ArrayList<Match>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.match_view, container, false)
        db = FirebaseFirestore.getInstance()
        matchListView = view.findViewById(R.id.match_list_view)
        matchListView.layoutManager = LinearLayoutManager(activity)
        adapter = FootballMatchAdapter { match ->
            val bundle = Bundle()
            // MatchDetailController reads the match back under this key when it is built, and its
            // tab controllers receive the same bundle.
            bundle.putParcelable("match", match)
            bundle.putInt("sport", 1)
            (activity as MainActivity).router.pushController(RouterTransaction.with(MatchDetailController(bundle))
                    .popChangeHandler(FadeChangeHandler())
                    .pushChangeHandler(FadeChangeHandler()))
        }
        matchListView.adapter = adapter

        getMatches()

        return view
    }

    fun getMatches() {
        // The listener fires once with the current results and again on each change, each time
        // with the full set of documents whose isCompleted is false.
        registration = db.collection("football").whereEqualTo("isCompleted", false)
                .addSnapshotListener(EventListener { snapshot, e ->
                    if (e != null) {
                        // On error, the list and the screen keep whatever the last snapshot put
                        // there.
                        return@EventListener
                    }
                    footballMatchList.clear()
                    for (doc in snapshot) {
                        // Missing text fields become empty strings, a missing isCompleted becomes
                        // false and a missing isShowImage becomes true, so a document with no
                        // isShowImage field has its team images loaded.
                        footballMatchList.add(Match(doc.id, doc.getString("team1") ?: "", doc.getString("team2") ?: "", doc.getString("team1Image") ?: "", doc.getString("team2Image") ?: "",
                                doc.getString("date") ?: "", doc.getString("series") ?: "", doc.getBoolean("isCompleted")
                                ?: false, doc.getBoolean("isShowImage") ?: true))
                    }
                    adapter?.setData(footballMatchList)
                })
    }

    override fun onDestroy() {
        // The list keeps following the matches while its view is away; it stops with the screen.
        registration?.remove()
        super.onDestroy()
    }
}
