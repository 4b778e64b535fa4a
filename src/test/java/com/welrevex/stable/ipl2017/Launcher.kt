package com.welrevex.stable.ipl2017

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host, Robolectric, and prints the text on its screen; a plain `mvn test`
 * leaves it out. See the README for the command.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        println(Screen(System.getProperty("firestore.data")).texts().filter { it.isNotBlank() }.joinToString("\n"))
    }
}
