/*
 * Shows the More tab as a single TextView that is built in code rather than inflated, with the
 * R.string.more text and no listeners.
 */
package com.welrevex.stable.ipl2017.modules.Home.More

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.welrevex.stable.ipl2017.R

/**
 * The "More" tab: a plain screen with its title.
 */
class MoreController : Controller() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = TextView(container.context)
        view.setText(R.string.more)
        return view
    }
}
