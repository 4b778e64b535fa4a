/*
 * Checks the live lists. The news feed picks up writes while it is shown and opens a detail that
 * survives a process restart. The cricket and football tabs hide completed matches, clear images
 * on recycled rows, and open MatchDetailController with sport 0 or 1 and a Match built from the
 * tapped document.
 */
package com.welrevex.stable.ipl2017

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.welrevex.stable.ipl2017.modules.Home.Cricket.CricketMatchAdapter
import com.welrevex.stable.ipl2017.modules.Home.Football.FootballMatchAdapter
import com.welrevex.stable.ipl2017.modules.MatchDetail.MatchDetailController
import com.welrevex.stable.ipl2017.modules.NewsDetail.NewsDetailController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Test
    fun newsFeedFollowsWritesAndOpensTheDetail() {
        val screen = Screen()
        val news = screen.firestore().collection("news")
        // content is HTML, and the detail renders it, so the check below sees the text without
        // tags.
        news.add(mapOf("title" to "Opening day", "desc" to "All set", "content" to "<p>The <b>season</b> starts.</p>"))
        screen.idle()
        assertTrue(screen.texts().containsAll(listOf("Opening day", "All set")))
        // A document with only a title still gets a row, even though it was added after the feed
        // started listening.
        news.add(mapOf("title" to "Late news"))
        screen.idle()
        assertTrue(screen.texts().contains("Late news"))

        screen.tap("Opening day")
        // restore saves state and destroys the activity, so the detail has to come back from its
        // saved arguments.
        screen.restore()
        assertTrue(screen.activity.router.backstack.last().controller() is NewsDetailController)
        assertEquals("The season starts.", screen.view<android.widget.TextView>(R.id.content).text.toString().trim())
        // Back pops the detail and leaves Home alone on the stack, with the feed showing both
        // documents.
        screen.view<ImageView>(R.id.back).performClick()
        screen.idle()
        assertEquals(1, screen.activity.router.backstackSize)
        assertTrue(screen.texts().contains("Late news"))
    }

    @Test
    fun cricketListsOpenMatchesAndOpensTheMatchWithSportZero() {
        // m0 is completed and m2 turns images off. The assertions below expect m1 at position 0
        // and m2 at position 1.
        val screen = Screen(Screen.dataFile("""{"cricket": {
            "m1": {"team1": "Mumbai", "team2": "Pune", "series": "T20 League", "isCompleted": false},
            "m0": {"team1": "Delhi", "team2": "Kolkata", "isCompleted": true},
            "m2": {"team1": "Goa", "isCompleted": false, "isShowImage": false}}}"""))
        screen.tap("Cricket")
        assertTrue(screen.texts().containsAll(listOf("Mumbai", "Pune", "T20 League")))
        assertFalse(screen.texts().contains("Delhi"))
        // A row that shows a match without images drops those of the match it showed before.
        val list = screen.view<RecyclerView>(R.id.match_list_view)
        val row = list.findViewHolderForAdapterPosition(0) as CricketMatchAdapter.MatchItemHolder
        // Binding the first row's holder to position 1 acts as recycling. Goa has isShowImage
        // false, so the images left from Mumbai must be cleared.
        list.adapter!!.onBindViewHolder(row, 1)
        assertEquals("Goa", row.team1_name.text.toString())
        assertNull(row.team1_image.controller)
        // This document is added after the list opened and has no team2, series or date.
        screen.firestore().collection("cricket").add(mapOf("team1" to "Chennai", "isCompleted" to false))
        screen.idle()
        screen.tap("Chennai")
        val match = screen.activity.router.backstack.last().controller() as MatchDetailController
        // The sport argument is 0 for a cricket match.
        assertEquals(0, match.argsBundle.getInt("sport"))
        // Missing fields fall back to empty text, and images show unless a document turns them off.
        assertEquals(listOf("Chennai", "", "", ""), with(match.match) { listOf(team1, team2, series, date) })
        assertTrue(match.match.isShowImage)
    }

    @Test
    fun footballListsOpenMatchesAndOpensTheMatchWithSportOne() {
        val screen = Screen(Screen.dataFile("""{"football": {
            "f1": {"team1": "Arsenal", "team2": "Spurs", "series": "Premier League", "date": "Apr 08", "isCompleted": false},
            "f0": {"team1": "Chelsea", "series": "FA Cup", "isCompleted": true},
            "f2": {"team1": "Everton", "isCompleted": false, "isShowImage": false}}}"""))
        screen.tap("Football")
        assertTrue(screen.texts().containsAll(listOf("Arsenal", "Spurs", "Premier League", "Apr 08")))
        // FA Cup belongs only to the completed f0, so its absence shows that completed matches are
        // left out.
        assertFalse(screen.texts().contains("FA Cup"))
        val list = screen.view<RecyclerView>(R.id.match_list_view)
        val row = list.findViewHolderForAdapterPosition(0) as FootballMatchAdapter.MatchItemHolder
        list.adapter!!.onBindViewHolder(row, 1)
        assertNull(row.team1_image.controller)
        // Binding back to position 0 puts Arsenal's row, with Premier League, on screen again so
        // it can be tapped.
        list.adapter!!.onBindViewHolder(row, 0)
        screen.tap("Premier League")
        val match = screen.activity.router.backstack.last().controller() as MatchDetailController
        // The sport argument is 1 for a football match.
        assertEquals(1, match.argsBundle.getInt("sport"))
        assertEquals("Arsenal", match.match.team1)
    }
}
