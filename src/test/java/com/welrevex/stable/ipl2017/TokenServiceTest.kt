/*
 * Checks that the manifest registers MyFirebaseInstanceIDService for the instance-id event in this
 * package, and that starting it writes one log line under its tag.
 */
package com.welrevex.stable.ipl2017

import android.content.Intent
import com.welrevex.stable.ipl2017.utils.MyFirebaseInstanceIDService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TokenServiceTest {

    @Test
    fun theRegisteredServiceLogsTheRefreshedToken() {
        val event = Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("com.welrevex.stable.ipl2017")
        // single() fails if no service, or more than one, answers the event intent.
        val registered = RuntimeEnvironment.getApplication().packageManager.queryIntentServices(event, 0).single()
        assertEquals(MyFirebaseInstanceIDService::class.java.name, registered.serviceInfo.name)
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java, event).create().startCommand(0, 1)
        // The test expects exactly one message under this tag, and it must match word for word.
        assertEquals(listOf("Refreshed token: received"), ShadowLog.getLogsForTag("MyFirebaseIIDService").map { it.msg })
    }
}
