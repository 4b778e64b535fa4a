/*
 * Shows one match as two swipeable tabs, Teams and Discussion, under a TabLayout, with a back
 * button that hands off to the activity's back handling. The Match is read from the bundle at
 * construction. Each tab page gets its own child router, and that router's root controller
 * receives the same bundle.
 */
package com.welrevex.stable.ipl2017.modules.MatchDetail

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.Match
import com.welrevex.stable.ipl2017.modules.MatchDetail.Chat.ChatController
import com.welrevex.stable.ipl2017.modules.MatchDetail.DreamTeams.DreamTeamController

class MatchDetailController(val argsBundle: Bundle) : com.bluelinelabs.conductor.Controller(argsBundle) {
    /**
     * The bundle must hold a Match under "match"; without one, construction fails because the
     * property is non-null.
     */
    val match: Match = argsBundle.getParcelable("match")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.match_detail_view, container, false)
        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        val viewPager = view.findViewById<ViewPager>(R.id.viewpager)
        view.findViewById<ImageView>(R.id.back).setOnClickListener { activity?.onBackPressed() }
        viewPager.adapter = object : RouterPagerAdapter(this) {
            override fun configureRouter(router: Router, position: Int) {
                // Page 0 gets the dream team controller and every other position gets the chat
                // controller. getCount limits the pages to positions 0 and 1, and getPageTitle
                // names them to match.
                if (position == 0) {
                    router.setRoot(RouterTransaction.with(DreamTeamController(argsBundle)))
                } else {
                    router.setRoot(RouterTransaction.with(ChatController(argsBundle)))
                }
            }

            override fun getCount() = 2

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 1) {
                    "Discussion"
                } else {
                    "Teams"
                }
            }
        }

        tabLayout.setupWithViewPager(viewPager)
        return view
    }
}
