/*
 * Exercises MatchDetailController for both sports. The Teams page fills the captain and four
 * position slots from the match's dreamteams documents and labels the slots for each sport. The
 * Discussion page starts behind its login overlay, the screen survives a process restart, and Back
 * removes it along with its listeners.
 */
package com.welrevex.stable.ipl2017

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchTest {

    private fun Screen.text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun cricketMatchShowsBothDreamTeamsLiveAndGoesBack() {
        // The cricket/m1/dreamteams key seeds the dreamteams collection under m1; the tests expect
        // t1 on Team 1 and t2 on Team 2.
        val screen = Screen(Screen.dataFile("""{"cricket": {"m1": {"team1": "Mumbai", "isCompleted": false}},
            "cricket/m1/dreamteams": {
                "t1": {"captain": "<b>R Sharma</b>", "wicket_keeper": "P Patel", "bowlers": "J Bumrah"},
                "t2": {"captain": "S Smith", "wicket_keeper": "MS Dhoni"}}}"""))
        screen.tap("Cricket")
        screen.tap("Mumbai")
        assertTrue(screen.texts().containsAll(listOf("Teams", "Discussion", "Team 1", "Team 2")))
        // These are the cricket titles; the football test expects other titles on the same view
        // ids.
        assertEquals(listOf("WICKET KEEPER", "BATSMEN", "ALL-ROUNDERS", "BOWLERS"),
                listOf(R.id.first_title, R.id.second_title, R.id.third_title, R.id.fourth_title).map { screen.text(it) })
        // The captain's bold markup is rendered rather than shown. t1 has no batsmen, so the
        // CricketTeam default fills that slot.
        assertEquals(listOf("R Sharma", "P Patel", "J Bumrah", "Updated Shortly"),
                listOf(R.id.captain, R.id.wk, R.id.bowlers, R.id.batsmen).map { screen.text(it) })

        screen.tap("Team 2")
        assertEquals(listOf("S Smith", "MS Dhoni"), listOf(R.id.captain, R.id.wk).map { screen.text(it) })
        // Every document after the first is team 2, so a new one replaces it on screen at once.
        screen.firestore().collection("cricket").document("m1").collection("dreamteams").add(mapOf("captain" to "V Kohli"))
        screen.idle()
        assertEquals("V Kohli", screen.text(R.id.captain))

        screen.view<ImageView>(R.id.back).performClick()
        screen.idle()
        assertEquals(1, screen.activity.router.backstackSize)
        assertTrue(screen.texts().contains("Mumbai"))
        // Screens that are gone stop listening: neither the feed, the teams nor the list shown before.
        assertEquals(listOf("cricket"), screen.listening())
    }

    @Test
    fun aMatchOpenWhenTheProcessIsKilledComesBackWithItsTeamsAndChat() {
        val screen = Screen(Screen.dataFile("""{"cricket": {"m1": {"team1": "Mumbai", "isCompleted": false}},
            "cricket/m1/dreamteams": {"t1": {"captain": "R Sharma"}}}"""))
        screen.tap("Cricket")
        screen.tap("Mumbai")
        // Only saved state survives restore. The rebuilt controller listens again, so the captain
        // comes back.
        screen.restore()
        assertEquals("R Sharma", screen.text(R.id.captain))
        screen.tap("Discussion")
        // No account has signed in, so the overlay covers the chat.
        assertTrue(screen.view<View>(R.id.login_layout).isShown)
    }

    @Test
    fun footballMatchShowsDefaultsUntilItsTeamArrives() {
        val screen = Screen(Screen.dataFile("""{"football": {"f1": {"series": "Premier League", "isCompleted": false}}}"""))
        screen.tap("Football")
        screen.tap("Premier League")
        assertEquals(listOf("GOAL KEEPER", "DEFENDERS", "MID-FIELDERS", "FORWARDS"),
                listOf(R.id.first_title, R.id.second_title, R.id.third_title, R.id.fourth_title).map { screen.text(it) })
        // Until a document arrives, a no-argument CricketTeam fills every slot.
        assertEquals("Updated Shortly", screen.text(R.id.captain))

        screen.firestore().collection("football").document("f1").collection("dreamteams")
                .add(mapOf("captain" to "H Kane", "goal_keeper" to "D de Gea", "defenders" to "V van Dijk",
                        "mid_fielders" to "K De Bruyne", "forwards" to "M Salah"))
        screen.idle()
        // Football fields map onto the cricket ids: goal_keeper to wk, defenders to batsmen,
        // mid_fielders to allrounders, and forwards to bowlers.
        assertEquals(listOf("H Kane", "D de Gea", "V van Dijk", "K De Bruyne", "M Salah"),
                listOf(R.id.captain, R.id.wk, R.id.batsmen, R.id.allrounders, R.id.bowlers).map { screen.text(it) })

        screen.view<ImageView>(R.id.back).performClick()
        screen.idle()
        // Only the football list's query is still registered.
        assertEquals(listOf("football"), screen.listening())
    }
}
