/*
 * Runs the app's home screen, which has a bottom navigation bar above a frame with its own child
 * router that starts on the news screen. Choosing a tab replaces that router's root with the news,
 * cricket or football screen, using fade transitions. An interstitial ad is requested when the
 * view is built. It is shown after each finished child screen change if it has loaded, shown once
 * more by an 18-minute timer, and requested again after it closes.
 */
package com.welrevex.stable.ipl2017.modules.Home

import android.os.Handler
import android.text.format.DateUtils
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.modules.Home.Cricket.CricketMatchController
import com.welrevex.stable.ipl2017.modules.Home.Football.FootballMatchController
import com.welrevex.stable.ipl2017.modules.Home.More.MoreController
import com.welrevex.stable.ipl2017.modules.News.NewsController

class HomeController : Controller(), ControllerChangeHandler.ControllerChangeListener {
    lateinit var bottomNavigation : AHBottomNavigation
    lateinit var childRouter : Router
    lateinit var mInterstitialAd : InterstitialAd

    /**
     * While true, onAdLoaded leaves a newly loaded ad unshown, so a later screen change or the
     * timer shows it instead.
     */
    internal var ad_shown = true

    override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup,
                                 handler: ControllerChangeHandler) {

    }

    /**
     * Runs after every finished change in the child router, for example tapping the cricket tab,
     * so each tab switch can bring up a loaded ad.
     */
    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup,
                                   handler: ControllerChangeHandler) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val v = inflater.inflate(R.layout.home_view, container, false)
        // Keeps this view when the controller is detached, so the tab items and child router are
        // not built again each time it returns.
        retainViewMode = RetainViewMode.RETAIN_DETACH

        // Bottom Navigation

        bottomNavigation = v.findViewById(R.id.bottom_navigation)

        // Child Router

        val homeContainer = v.findViewById<FrameLayout>(R.id.home_container)

        // The null saved state means nothing is restored here, so the root check below decides
        // whether the news screen is set.
        childRouter = Conductor.attachRouter(activity!!, homeContainer, null)

        // If a router already holds screens for this container, they are kept and not reset to
        // news.
        if (!childRouter.hasRootController()) {
            childRouter.setRoot(RouterTransaction.with(NewsController())
                    .popChangeHandler(FadeChangeHandler())
                    .pushChangeHandler(FadeChangeHandler()))
        }

        setupBottomNavigation()

        // Added after the root is set, so showing the first news screen does not trigger an ad.
        childRouter.addChangeListener(this)

        mInterstitialAd = InterstitialAd(activity)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        // Needs the ad object and unit id set just above, because it attaches listeners to that
        // object and starts the first load.
        setAd()

        return v
    }

    private fun requestNewInterstitial() {
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun setAd() {

        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Asks for a fresh ad after each close, so the next screen change or the timer has
                // one to show.
                requestNewInterstitial()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if(ad_shown == false) {
                    mInterstitialAd.show()
                    ad_shown = true
                }
            }

            override fun onAdOpened() {
                super.onAdOpened()
            }
        }
        // Show a loaded interstitial after 18 minutes
        Handler().postDelayed({
            // Fires once, 18 × 60,000 = 1,080,000 ms after setup. If no ad has loaded by then,
            // nothing is shown.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
               }
        }, 18 * DateUtils.MINUTE_IN_MILLIS)

        requestNewInterstitial()
    }

    fun setupBottomNavigation(){

        val feedNav = AHBottomNavigationItem(R.string.feed, R.drawable.newspaper,  R.color.colorAccent)
        val footballNav = AHBottomNavigationItem(R.string.football, R.drawable.ic_football_player_attempting_to_kick_ball,  R.color.colorAccent)
        val cricketNav = AHBottomNavigationItem(R.string.cricket, R.drawable.ic_cricket_player_with_bat,  R.color.bottom_nav)
        val moreNav = AHBottomNavigationItem(R.string.more, R.drawable.ic_more,  R.color.bottom_nav)

        // The order items are added sets the tab positions: feed is 0, cricket is 1 and football
        // is 2. These match the branches in the listener below.
        bottomNavigation.addItem(feedNav)
        bottomNavigation.addItem(cricketNav)
        bottomNavigation.addItem(footballNav)

        bottomNavigation.setTitleTypeface(ResourcesCompat.getFont(activity!!, R.font.cantarell))
        bottomNavigation.setTitleTextSize(28f,24f)
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        bottomNavigation.setUseElevation(true)
        bottomNavigation.accentColor = ResourcesCompat.getColor(activity!!.resources, R.color.windowBg, null)
        bottomNavigation.inactiveColor = ResourcesCompat.getColor(activity!!.resources, R.color.colorAccent, null)
        bottomNavigation.setOnTabSelectedListener(object: AHBottomNavigation.OnTabSelectedListener{
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean{

                // Tapping the tab that is already current leaves the child screen as it is.
                if(bottomNavigation.currentItem != position){
                    when(position){
                        // setRoot throws away the child back stack and starts a new controller, so
                        // a tab never returns to the earlier state of its screen.
                        0 -> childRouter.setRoot(RouterTransaction.with(NewsController())
                                .pushChangeHandler(FadeChangeHandler())
                                .popChangeHandler(FadeChangeHandler()))
                        1 -> childRouter.setRoot(RouterTransaction.with(CricketMatchController())
                                .pushChangeHandler(FadeChangeHandler())
                                .popChangeHandler(FadeChangeHandler()))
                        2 -> childRouter.setRoot(RouterTransaction.with(FootballMatchController())
                                .pushChangeHandler(FadeChangeHandler())
                                .popChangeHandler(FadeChangeHandler()))
                        else -> childRouter.setRoot(RouterTransaction.with(MoreController())
                                .pushChangeHandler(FadeChangeHandler())
                                .popChangeHandler(FadeChangeHandler()))
                    }
                }
                // Returning true in every case, including a repeated tap, lets the bar accept the
                // selection.
                return true
            }
        })
    }
}
