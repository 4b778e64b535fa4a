/*
 * Covers HomeController. Its child router starts on the news feed, and the bottom bar sets one
 * list as the child root for each tab and ignores a tap on the current tab. Lists that a tab
 * replaced stop listening. The interstitial ad is shown on a tab change once it has loaded, and
 * again after eighteen minutes.
 */
package com.welrevex.stable.ipl2017

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.welrevex.stable.ipl2017.modules.Home.Cricket.CricketMatchController
import com.welrevex.stable.ipl2017.modules.Home.Football.FootballMatchController
import com.welrevex.stable.ipl2017.modules.Home.HomeController
import com.welrevex.stable.ipl2017.modules.News.NewsController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun startShowsHomeWithTabsAndTheNewsFeed() {
        val screen = Screen(Screen.dataFile("""{"news": {"n1": {"title": "Opening day", "desc": "All set"}}}"""))
        val home = screen.activity.router.backstack.single().controller() as HomeController
        val texts = screen.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Feed", "Cricket", "Football", "Opening day", "All set")))
        // single() shows that the feed is the only entry in the child backstack, not stacked on
        // another.
        assertTrue(home.childRouter.backstack.single().controller() is NewsController)
    }

    @Test
    fun tabsSetTheirListAsRootAndTheCurrentTabChangesNothing() {
        val screen = Screen()
        val home = screen.activity.router.backstack.single().controller() as HomeController
        val bar = screen.view<AHBottomNavigation>(R.id.bottom_navigation)
        bar.setCurrentItem(1)
        screen.idle()
        assertTrue(home.childRouter.backstack.single().controller() is CricketMatchController)
        bar.setCurrentItem(2)
        screen.idle()
        val football = home.childRouter.backstack.single().controller()
        assertTrue(football is FootballMatchController)
        // Selecting the current tab again must keep the same controller, which is checked by
        // identity with ===.
        bar.setCurrentItem(2)
        screen.idle()
        assertTrue(home.childRouter.backstack.single().controller() === football)
        assertEquals(2, bar.currentItem)
        // Each list that a tab replaced stopped listening.
        bar.setCurrentItem(0)
        screen.idle()
        // Tab 0 is the feed, so the only open query path is news.
        assertEquals(listOf("news"), screen.listening())
    }

    @Test
    fun interstitialShowsAfterAChangeOnceLoadedAndEvery18Minutes() {
        val screen = Screen()
        val home = screen.activity.router.backstack.single().controller() as HomeController
        var shown = 0
        // Wraps the app's listener so that opens are counted while load and close still reach the
        // app. The app's onAdOpened is not called.
        fun count(ad: InterstitialAd) {
            val app = ad.adListener
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() { app?.onAdLoaded() }
                override fun onAdOpened() { shown++ }
                override fun onAdClosed() { app?.onAdClosed() }
            }
        }
        count(home.mInterstitialAd)
        // loadAd posts onAdLoaded to the main looper, and Screen has already idled, so the first
        // ad is loaded.
        assertTrue(home.mInterstitialAd.isLoaded)
        val bar = screen.view<AHBottomNavigation>(R.id.bottom_navigation)
        bar.setCurrentItem(1)
        screen.idle()
        assertEquals(1, shown)
        // Closing it requested the next one.
        assertTrue(home.mInterstitialAd.isLoaded)
        // Advancing the looper by 18 minutes triggers the timed show, which takes shown from 1 to
        // 2.
        screen.idle(Duration.ofMinutes(18))
        assertEquals(2, shown)

        // This ad has never been loaded, so show() returns at once and the tab change leaves shown
        // at 2.
        home.mInterstitialAd = InterstitialAd(screen.activity)
        count(home.mInterstitialAd)
        bar.setCurrentItem(2)
        screen.idle()
        assertEquals(2, shown)
    }
}
