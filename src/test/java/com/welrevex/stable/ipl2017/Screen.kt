package com.welrevex.stable.ipl2017

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.soloader.SoLoader
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.welrevex.stable.ipl2017.modules.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Plays the host: starts MainActivity as the launcher does, with fresh stand-ins, lets the main
 * looper run and reads or taps what is on the screen.
 */
class Screen(firestoreData: String? = null) {
    private var host: ActivityController<MainActivity>
    val activity: MainActivity get() = host.get()

    init {
        // The stand-ins keep their state for the life of the process; each launch starts them afresh.
        for (type in listOf(FirebaseFirestore::class.java, FirebaseAuth::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        if (firestoreData == null) System.clearProperty("firestore.data") else System.setProperty("firestore.data", firestoreData)
        SoLoader.setInTestMode()
        host = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Ends the activity as a killed process does, and starts a new one from its saved state. */
    fun restore() {
        val state = Bundle()
        host.pause().saveInstanceState(state).stop().destroy()
        host = Robolectric.buildActivity(MainActivity::class.java).setup(state)
        idle()
    }

    /** The collection path of every open snapshot listener. */
    fun listening() = firestore().listeners.map { it.query.path }

    fun idle(duration: Duration = Duration.ofSeconds(2)) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The text of every shown TextView, in layout order. */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun find(text: String, view: View = activity.window.decorView): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(text, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Taps the shown view with this text, or the list row that holds it. */
    fun tap(text: String) {
        var view: View = find(text) ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun firestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    companion object {
        /** Writes a stand-in data file: collection path to document id to fields. */
        fun dataFile(json: String): String =
                java.io.File.createTempFile("firestore", ".json").apply { writeText(json); deleteOnExit() }.path
    }
}
