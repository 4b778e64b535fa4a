/*
 * Shows two team line-ups for one match, read live from Firestore, with a two-state selector to
 * switch between them. onCreateView binds the text views, sets the four position headings by sport
 * (0 for the cricket collection, 1 for football), wires the selector and then calls getTeams,
 * which listens on the match's dreamteams subcollection. Each snapshot rebuilds team1 and team2
 * and redraws the one that selectedTeam points to through setTeam, which renders every field as
 * HTML. The listener handle is kept in registration and removed in onDestroyView, so updates stop
 * once the views are gone.
 */
package com.welrevex.stable.ipl2017.modules.MatchDetail.DreamTeams

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.CricketTeam
import com.welrevex.stable.ipl2017.models.Match
import org.honorato.multistatetogglebutton.MultiStateToggleButton

/**
 * The constructor reads match and sport from argsBundle, so both must already be in the bundle
 * when the controller is created.
 */
class DreamTeamController(val argsBundle: Bundle) : Controller(argsBundle) {
    val match: Match = argsBundle.getParcelable("match")
    val sport = argsBundle.getInt("sport")
    /**
     * A value of 0 shows team1 and any other value shows team2. The snapshot callback reads it, so
     * live updates redraw the team the user is viewing.
     */
    var selectedTeam = 0
    /**
     * These start as default CricketTeam objects and are replaced by each snapshot. They persist
     * between snapshots, so an empty snapshot leaves the last values in place.
     */
    var team1 = CricketTeam()
    var team2 = CricketTeam()
    lateinit var db: FirebaseFirestore
    /**
     * This stays null when sport is neither 0 nor 1, because getTeams then adds no listener, and
     * the safe call in onDestroyView handles that case.
     */
    var registration: ListenerRegistration? = null

    lateinit var selector: MultiStateToggleButton
    lateinit var captain: TextView
    lateinit var vice_captain: TextView
    lateinit var wk: TextView
    lateinit var batsmen: TextView
    lateinit var allrounders: TextView
    lateinit var bowlers: TextView

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dream_team_view, container, false)
        // db is lateinit and getTeams uses it, so it must be set here before getTeams runs.
        db = FirebaseFirestore.getInstance()
        selector = view.findViewById(R.id.selector)

        captain = view.findViewById(R.id.captain)
        vice_captain = view.findViewById(R.id.vice_captain)
        wk = view.findViewById(R.id.wk)
        batsmen = view.findViewById(R.id.batsmen)
        allrounders = view.findViewById(R.id.allrounders)
        val risky_players = view.findViewById<TextView>(R.id.risky_players)
        val captain_options = view.findViewById<TextView>(R.id.captain_options)
        bowlers = view.findViewById(R.id.bowlers)


        val first_title = view.findViewById<TextView>(R.id.first_title)
        val second_title = view.findViewById<TextView>(R.id.second_title)
        val third_title = view.findViewById<TextView>(R.id.third_title)
        val fourth_title = view.findViewById<TextView>(R.id.fourth_title)

        // Any other sport value leaves the headings as the layout defines them.
        if(sport==0){
            first_title.text="Wicket Keeper".toUpperCase()
            second_title.text="Batsmen".toUpperCase()
            third_title.text="All-Rounders".toUpperCase()
            fourth_title.text="Bowlers".toUpperCase()
        }else if(sport==1){
            first_title.text="Goal Keeper".toUpperCase()
            second_title.text="Defenders".toUpperCase()
            third_title.text="Mid-Fielders".toUpperCase()
            fourth_title.text="Forwards".toUpperCase()
        }

        // setTeam runs before selectedTeam is updated. Only position 0 maps to team1; every other
        // position maps to team2.
        selector.setOnValueChangedListener { position ->
            if(position==0){
                setTeam(team1)
            }else{
                setTeam(team2)
            }
            selectedTeam=position
        }
        selector.setElements(R.array.teams_array, 0)
        // Draws the default team1 at once, so the views are filled before the first snapshot
        // arrives.
        setTeam(team1)



        getTeams()

        return view
    }

    private fun setTeam(team: CricketTeam) {
        captain.text = getHtml(team.captain) ?: "Updated Sortly"
        vice_captain.text = getHtml(team.vice_captain) ?: "Updated Sortly"
        wk.text = getHtml(team.wicket_keeper) ?: "Updated Sortly"
        batsmen.text = getHtml(team.batsmen) ?: "Updated Sortly"
        allrounders.text = getHtml(team.all_rounders) ?: "Updated Sortly"
        bowlers.text = getHtml(team.bowlers) ?: "Updated Sortly"
    }

    /**
     * Uses compact mode on API 24 and above, and the older single-argument overload below that.
     */
    fun getHtml(content: String): Spanned? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
        } else {
            return Html.fromHtml(content)
        }
    }

    fun getTeams() {
        if(sport==0){
            // The match id names the document, so each match has its own dreamteams subcollection
            // under the sport's collection.
            registration = db.collection("cricket").document(match.id)
                    .collection("dreamteams")
                    .addSnapshotListener { snapshot, e ->
                        if (e != null) {
                            // On a listener error the callback returns without changing team1,
                            // team2 or the views.
                            return@addSnapshotListener
                        }
                        // i counts documents in the order the snapshot yields them. The first
                        // becomes team1 and every later one overwrites team2, so with three
                        // documents team2 ends up holding the third.
                        var i = 0
                        for (snap in snapshot) {
                            val data = CricketTeam(
                                    snap.getString("captain") ?: "Updated Shortly",
                                    snap.getString("vice_captain") ?: "Updated Shortly",
                                    snap.getString("batsmen") ?: "Updated Shortly",
                                    snap.getString("all_rounders") ?: "Updated Shortly",
                                    snap.getString("bowlers") ?: "Updated Shortly",
                                    snap.getString("wicket_keeper") ?: "Updated Shortly"
                            )
                            if (i == 0) {
                                team1 = data
                            } else {
                                team2 = data
                            }
                            i += 1

                        }

                        // Redraws once all documents are read, picking the team the selector
                        // currently shows.
                        setTeam(if (selectedTeam == 0) team1 else team2)
                    }
        }else if(sport==1){
            registration = db.collection("football").document(match.id)
                    .collection("dreamteams")
                    .addSnapshotListener { snapshot, e ->
                        if (e != null) {
                            return@addSnapshotListener
                        }
                        var i = 0
                        for (snap in snapshot) {
                            // Football documents reuse CricketTeam, passing defenders,
                            // mid_fielders, forwards and goal_keeper in the argument positions
                            // that cricket uses for batsmen, all_rounders, bowlers and
                            // wicket_keeper.
                            val data = CricketTeam(
                                    snap.getString("captain") ?: "Updated Shortly",
                                    snap.getString("vice_captain") ?: "Updated Shortly",
                                    snap.getString("defenders") ?: "Updated Shortly",
                                    snap.getString("mid_fielders") ?: "Updated Shortly",
                                    snap.getString("forwards") ?: "Updated Shortly",
                                    snap.getString("goal_keeper") ?: "Updated Shortly"
                            )
                            if (i == 0) {
                                team1 = data
                            } else {
                                team2 = data
                            }
                            i += 1

                        }

                        setTeam(if (selectedTeam == 0) team1 else team2)
                    }
        }
    }

    override fun onDestroyView(view: View) {
        // The listener added when the view was made ends with it.
        registration?.remove()
        super.onDestroyView(view)
    }
}
