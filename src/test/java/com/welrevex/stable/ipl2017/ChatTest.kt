/*
 * Drives the Discussion page of cricket match m1 under Robolectric. openChat seeds one match and
 * taps down to the page, and signIn passes a made-up id token through the activity-result path to
 * FirebaseAuth. send types into the ChatKit input and presses its button, and stored reads back
 * what reached the discussion collection. Each test builds a new Screen, which clears the
 * Firestore and FirebaseAuth instances, so sign-ins and messages do not carry over.
 */
package com.welrevex.stable.ipl2017

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.SignInButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.stfalcon.chatkit.messages.MessageInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * This is a getter, not a stored val, so each use calls getInstance again and gets the
     * instance created after Screen cleared the old one.
     */
    private val discussion get() = FirebaseFirestore.getInstance().collection("cricket").document("m1").collection("discussion")

    /** The Discussion page of the cricket match m1. */
    private fun openChat(): Screen {
        // isCompleted false keeps m1 in the cricket list, so Mumbai is there to tap.
        val screen = Screen(Screen.dataFile("""{"cricket": {"m1": {"team1": "Mumbai", "isCompleted": false}}}"""))
        screen.tap("Cricket")
        screen.tap("Mumbai")
        screen.tap("Discussion")
        return screen
    }

    /** Taps the sign-in button and hands back, as Play services would, an account with this id token. */
    private fun Screen.signIn(idToken: String) {
        (view<SignInButton>(R.id.sign_in_button).getChildAt(0)).performClick()
        // The sign-in button starts an activity for result, and that request's intent is kept so
        // the reply matches it.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val account = GoogleSignInAccount.zaa("""{"obfuscatedIdentifier": "x", "expirationTime": "${Long.MAX_VALUE / 2000}",
            "grantedScopes": ["email"], "tokenId": "$idToken"}""")
        // RESULT_OK with the account under the googleSignInAccount extra is the reply the app
        // reads; idle lets the sign-in task's callbacks run on the main looper.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        idle()
    }

    /**
     * Only the middle of the three dot-separated parts is read: FirebaseAuth decodes element 1 as
     * URL-safe Base64 JSON and takes sub, name and email. NO_WRAP keeps line breaks out of the
     * token.
     */
    private fun token(claims: String) = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".c2ln"

    private fun Screen.send(text: String) {
        val input = view<MessageInput>(R.id.msg_layout)
        (input.getChildAt(0) as EditText).setText(text)
        (input.getChildAt(1) as Button).performClick()
        idle()
    }

    /**
     * Registers a listener, runs the main looper so the current snapshot is delivered, and returns
     * the documents it captured. If nothing is delivered, the list is empty.
     */
    private fun stored(): List<QueryDocumentSnapshot> {
        var docs = emptyList<QueryDocumentSnapshot>()
        discussion.addSnapshotListener(EventListener { snapshot, _ -> docs = snapshot.toList() })
        shadowOf(Looper.getMainLooper()).idle()
        return docs
    }

    private fun Screen.rows() = texts(view<RecyclerView>(R.id.rv_comments))

    @Test
    fun signInHidesTheOverlayAndSentMessagesShowAsYou() {
        val screen = openChat()
        val overlay = screen.view<View>(R.id.login_layout)
        assertEquals(View.VISIBLE, overlay.visibility)
        screen.signIn(token("""{"sub": "uid-7", "name": "jane doe", "email": "jane@example.com"}"""))
        assertEquals(View.GONE, overlay.visibility)
        assertEquals("uid-7", FirebaseAuth.getInstance().currentUser!!.uid)

        screen.send("Great innings")
        // single() also fails unless exactly one message was written.
        val message = stored().single()
        assertEquals(listOf("Great innings", "jane doe", "uid-7", "m1"),
                listOf("messageText", "messageUser", "user_id", "match_id").map { message.getString(it) })
        // The first two row texts are the author label and the message; the signed-in user's own
        // message is labelled You.
        assertEquals(listOf("You", "Great innings"), screen.rows().take(2))
    }

    @Test
    fun anUnreadableTokenFailsAndTheOverlayStays() {
        val screen = openChat()
        // This text has no dot, so split gives one element and reading element 1 throws.
        // FirebaseAuth then returns a failed task, and the app shows the toast.
        screen.signIn("not-a-token")
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.view<View>(R.id.login_layout).visibility)
    }

    @Test
    fun overLongMessagesAreRefusedAndNamesFollowTheRules() {
        val screen = openChat()
        screen.signIn(token("""{"sub": "uid-1", "name": "Dream 11 expert", "email": "x@example.com"}"""))
        // 161 characters is one over the limit. The toast and the empty collection show that the
        // message was refused before any write.
        screen.send("x".repeat(161))
        assertEquals("Message should below 160 characters", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        // Exactly 160 characters is accepted, and this is the message stored under the name User.
        screen.send("x".repeat(160))
        // Signing in again replaces currentUser, so the next send uses the second account's name.
        screen.signIn(token("""{"sub": "uid-2", "name": "Al", "email": "al.b@example.com"}"""))
        screen.send("Hi")
        // A name posing as the expert is sent as "User"; a name under 3 letters becomes the e-mail's local part.
        assertEquals(listOf("User", "al.b"), stored().map { it.getString("messageUser") })
    }

    @Test
    fun messagesShowInTimestampOrderWithTheNameRules() {
        val screen = openChat()
        // All three messages share one messageTime, so each row's time line must equal the same
        // formatted string.
        val time = 1491490800000L
        // Messages are added out of order on purpose; the timestamps 10, 20 and 30 decide the
        // order shown.
        discussion.add(mapOf("messageText" to "Third", "messageUser" to "jOHN  doe", "timestamp" to Date(30), "messageTime" to time))
        discussion.add(mapOf("messageText" to "First", "messageUser" to "Dream11 Expert", "timestamp" to Date(10), "messageTime" to time))
        // This document has no messageUser, and its row shows User.
        discussion.add(mapOf("messageText" to "Second", "timestamp" to Date(20), "messageTime" to time))
        screen.idle()
        val at = SimpleDateFormat("HH:mm , dd MMM").format(Date(time))
        // Trace of the name rule: jOHN  doe splits on single spaces into jOHN, an empty word and
        // doe. Each word is capitalised and followed by a space, giving John  Doe with a trailing
        // space. The expert name is shown as written.
        assertEquals(listOf("Dream11 Expert", "First", at, "User", "Second", at, "John  Doe ", "Third", at), screen.rows())

        // The expert's name is drawn in the admin colour, inside the admin incoming balloon.
        val expert = screen.find("Dream11 Expert")!!
        assertEquals(Color.parseColor("#E81123"), expert.currentTextColor)
        // The name view's parent's parent is the layout that carries the balloon background.
        val balloon = (expert.parent.parent as LinearLayout).background
        assertEquals(R.drawable.balloon_incoming_admin, shadowOf(balloon).createdFromResId)

        // Past a hundred messages the list keeps the newest.
        for (i in 1..98) discussion.add(mapOf("messageText" to "Later $i", "timestamp" to Date(100L + i), "messageTime" to time))
        // The total is now 3 + 98 = 101 documents; the newest is Later 98, with timestamp 198.
        screen.idle()
        val list = screen.view<RecyclerView>(R.id.rv_comments)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A holder is created and bound by hand at the last position, because that row may not be
        // laid out on screen.
        val last = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, adapter.itemCount - 1) }
        assertEquals("Later 98", last.itemView.findViewById<TextView>(R.id.message).text.toString())
    }
}
