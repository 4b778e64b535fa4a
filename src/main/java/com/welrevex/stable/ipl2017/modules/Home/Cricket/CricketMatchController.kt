/*
 * Shows the cricket matches that are not yet completed in a list that updates live from the
 * Firestore "cricket" collection, and opens a detail screen for a tapped match. onCreateView
 * builds the RecyclerView and adapter, then getMatches registers a snapshot listener. Every update
 * from that listener rebuilds cricketMatchList and hands it to the adapter. The registration is
 * kept so onDestroy can stop the updates.
 */
package com.welrevex.stable.ipl2017.modules.Home.Cricket

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.Match
import com.welrevex.stable.ipl2017.modules.MainActivity
import com.welrevex.stable.ipl2017.modules.MatchDetail.MatchDetailController

import java.util.ArrayList

class CricketMatchController : Controller() {

    /**
     * Owned here and refilled in place on each snapshot; after the first update the adapter holds
     * this same list.
     */
    val cricketMatchList: ArrayList<Match> = ArrayList()

    lateinit var matchListView: RecyclerView
    lateinit var db: FirebaseFirestore
    var adapter: CricketMatchAdapter? = null
    var registration: ListenerRegistration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.match_view, container, false)
        db = FirebaseFirestore.getInstance()
        matchListView = view.findViewById(R.id.match_list_view)
        matchListView.layoutManager = LinearLayoutManager(activity)
        // The tap callback passes the Match under the key "match" with "sport" set to 0. It casts
        // the activity to MainActivity to reach its router, so this controller must be hosted by
        // MainActivity.
        adapter = CricketMatchAdapter({
            val bundle = Bundle()
            bundle.putParcelable("match", it)
            bundle.putInt("sport", 0)
            (activity as MainActivity).router.pushController(RouterTransaction.with(MatchDetailController(bundle))
                    .popChangeHandler(FadeChangeHandler())
                    .pushChangeHandler(FadeChangeHandler()))
        })
        matchListView.adapter = adapter
        getMatches()
        return view
    }

    fun getMatches() {
        // Listens for cricket matches that are not completed yet
        registration = db.collection("cricket").whereEqualTo("isCompleted", false)
                .addSnapshotListener(EventListener<QuerySnapshot> { value, e ->
                    if (e != null) {
                        // On an error the listener returns early, leaving the list and rows from
                        // the last good snapshot unchanged.
                        return@EventListener
                    }
                    // Each snapshot holds the full query result, so the list is cleared and
                    // rebuilt rather than patched.
                    cricketMatchList.clear()
                    for (doc in value!!) {
                        val id = doc.id
                        val team1 = doc.getString("team1") ?: ""
                        val team2 = doc.getString("team2") ?: ""
                        val team1Image = doc.getString("team1Image") ?: ""
                        val team2Image = doc.getString("team2Image") ?: ""
                        val date = doc.getString("date") ?: ""
                        val series = doc.getString("series") ?: ""
                        // Missing fields fall back to empty strings and false, except isShowImage,
                        // which defaults to true, so a document without it gets its images loaded.
                        val isCompleted = doc.getBoolean("isCompleted") ?: false
                        val isShowImage = doc.getBoolean("isShowImage") ?: true
                        cricketMatchList.add(Match(id, team1, team2, team1Image, team2Image, date, series, isCompleted, isShowImage))
                    }
                    adapter?.setData(cricketMatchList)
                })
    }

    override fun onDestroy() {
        // The list keeps following the matches while its view is away; it stops with the screen.
        registration?.remove()
        super.onDestroy()
    }

}
