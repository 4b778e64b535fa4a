package com.welrevex.stable.ipl2017.modules

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.facebook.drawee.backends.pipeline.Fresco
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.modules.Home.HomeController

/**
 * The launcher activity: one Conductor router over the whole window, with Home at its root.
 */
class MainActivity : AppCompatActivity() {

    lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SimpleDraweeView needs Fresco before any layout that holds one is inflated.
        Fresco.initialize(this)
        setContentView(R.layout.activity_main)
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.controller_container), savedInstanceState)
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(HomeController()))
        }
    }

    override fun onBackPressed() {
        // The router pops its top controller first; the activity closes only when it has none to pop.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }
}
