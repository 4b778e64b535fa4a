/*
 * Shows one match's chat room. It streams the latest messages of that match's Firestore
 * "discussion" collection into a list and lets a user signed in with Google post new ones.
 * onCreateView wires the views, the message input and the Google sign-in client, then builds the
 * adapter through getMessages. onAttach reads the Firebase user and starts the adapter listening,
 * and onDetach stops it. Sign-in goes through startActivityForResult, onActivityResult,
 * handleSignInResult and firebaseAuthWithGoogle, which sets currentUser; both row binding and
 * sending read that shared field.
 */
package com.welrevex.stable.ipl2017.modules.MatchDetail.Chat

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import com.bluelinelabs.conductor.Controller
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.welrevex.stable.ipl2017.R
import com.welrevex.stable.ipl2017.models.ChatMessage
import com.welrevex.stable.ipl2017.models.Match
import com.stfalcon.chatkit.messages.MessageInput

import java.util.Random

/**
 * Expects a "match" Parcelable in the bundle, and passes the same bundle on to Controller.
 */
class ChatController(val argsBundle: Bundle) : Controller(argsBundle)
{

    lateinit var rv_comments: RecyclerView
    lateinit var login_layout: FrameLayout
    lateinit var msg_input: MessageInput

    /**
     * Read at construction; match.id keys both the message query and every posted message.
     */
    val match : Match = argsBundle.getParcelable("match")

    /**
     * Stays null until getMessages runs from onCreateView, which is why onAttach and onDetach use
     * safe calls.
     */
    var adapter: FirestoreRecyclerAdapter<ChatMessage, ChatViewHolder>? = null

    /**
     * Request code checked in onActivityResult to pick out the Google sign-in result.
     */
    internal var RC_SIGN_IN = 3456
    lateinit var mAuth: FirebaseAuth
    lateinit var db: FirebaseFirestore

    /**
     * Null while signed out; set in onAttach and again after a successful credential sign-in.
     */
    internal var currentUser: FirebaseUser? = null

    lateinit var mGoogleApiClient: GoogleApiClient
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View
    {
        val view = inflater.inflate(R.layout.chat_view, container, false)

        login_layout = view.findViewById(R.id.login_layout)
        msg_input = view.findViewById(R.id.msg_layout)
        rv_comments = view.findViewById(R.id.rv_comments)


        val mLayoutManager = LinearLayoutManager(activity)
        // Stacking from the end fills the list from the bottom, so the newest messages sit next to
        // the input.
        mLayoutManager.setStackFromEnd(true)
        rv_comments.layoutManager = mLayoutManager

        msg_input.setInputListener(object : MessageInput.InputListener{
            override fun onSubmit(message_text: CharSequence?): Boolean {
                // Over 160 characters shows a toast and returns false, so nothing is sent: 161
                // characters are rejected, 160 are accepted.
                if (message_text!!.length>160) {
                    Toast.makeText(activity,"Message should below 160 characters",Toast.LENGTH_SHORT).show()
                    return false
                }
                sendMeassage(message_text.toString())
                return true
            }
        })

        mAuth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()



        // The ID token requested here is what firebaseAuthWithGoogle later exchanges for a
        // Firebase credential.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity?.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // activity!! requires the controller to be attached to an activity when its view is
        // created.
        mGoogleApiClient = GoogleApiClient.Builder(activity!!)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()


        val sign_in_button = view.findViewById<SignInButton>(R.id.sign_in_button)

        sign_in_button.setSize(SignInButton.SIZE_WIDE)

        sign_in_button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val signInIntent: Intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
                // The result comes back to this controller's onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        })

        // Builds the adapter now, but no data arrives until onAttach calls startListening.
        getMessages()

        return view

    }

    fun getMessages() {
        // Palette for sender names; a colour is drawn at random on every bind, so a row's name
        // colour can change when it is rebound.
        val colorsTitle = arrayOf("#0078D7", "#00B7C3", "#00B294", "#498205", "#6B69D6")

        val random = Random()

        // Ordered by ascending timestamp, so limitToLast(100) keeps the 100 most recent messages,
        // oldest first.
        val commentsRef = db.collection("cricket").document(match.id).collection("discussion").orderBy("timestamp").limitToLast(100)


        val options = FirestoreRecyclerOptions.Builder<ChatMessage>()
                    .setQuery(commentsRef, ChatMessage::class.java)
                    .build()

        adapter = object : FirestoreRecyclerAdapter<ChatMessage, ChatViewHolder>(options) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
                return ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_layout, parent, false))
            }

            override fun onBindViewHolder(viewHolder: ChatViewHolder, position: Int, model: ChatMessage) {

                // Rows are recycled, so visibility, text and background are reset on each bind
                // rather than carried over from a previous item.
                viewHolder.chat_image.visibility = View.GONE
                viewHolder.messageText.visibility = View.VISIBLE
                viewHolder.messageText.text = model.messageText



                // Own messages (uid equals user_id, ignoring case) get the admin balloon and the
                // label "You"; other messages, or any message while signed out, get the normal
                // balloon.
                currentUser?.uid?.let {
                    if (it.equals(model.user_id,true)){
                        viewHolder.chat_text_layout.setBackgroundResource(R.drawable.balloon_incoming_admin)
                        viewHolder.user.text = "You"
                    }else{
                        viewHolder.chat_text_layout.setBackgroundResource(R.drawable.balloon_incoming_normal)
                    }
                } ?: viewHolder.chat_text_layout.setBackgroundResource(R.drawable.balloon_incoming_normal)



                // The name label is chosen in this order: own message, missing sender name, the
                // reserved expert name, then any other name.
                if (currentUser != null && currentUser!!.uid.equals(model.user_id, true)) {
                    // Your own messages keep the "You" set above.
                    viewHolder.user.setTextColor(Color.parseColor(colorsTitle[random.nextInt(colorsTitle.size)]))
                } else if (model.messageUser == null)
                {
                    viewHolder.user.text = "User"
                    viewHolder.user.setTextColor(Color.parseColor(colorsTitle[random.nextInt(colorsTitle.size)]))

                }else
                {
                    // The reserved expert name keeps its text and gets a fixed colour, and its
                    // admin balloon overrides the background set above.
                    if (model.messageUser.equals("Dream11 Expert",true)){
                        viewHolder.user.text = model.messageUser
                        viewHolder.chat_text_layout.setBackgroundResource(R.drawable.balloon_incoming_admin)
                        viewHolder.user.setTextColor(Color.parseColor("#E81123"))

                        }else{
                        // Example: "jOHN smith" is lowercased and split into "john" and "smith",
                        // giving "John Smith " with a trailing space; a double space yields an
                        // empty word that adds one more space.
                        if (model.messageUser.length > 0){
                            var new_user = ""

                            // Capitalize the first letter of every word
                            model.messageUser.toLowerCase().split(" ").forEach({ s ->
                                new_user += s.take(1).toUpperCase() + s.drop(1) + " "
                            })
                            viewHolder.user.text = new_user
                        } else
                            viewHolder.user.text = "User"
                        viewHolder.user.setTextColor(Color.parseColor(colorsTitle[random.nextInt(colorsTitle.size)]))
                    }
                }

                // Formats as 24-hour time followed by day and short month, e.g. "14:05 , 03 May".
                viewHolder.messageTime.text = DateFormat.format("HH:mm , dd MMM", model.messageTime)


            }

        }

        rv_comments.adapter = adapter

        // Each insert scrolls the list 100 pixels over 250 ms, nudging new messages into view.
        adapter?.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                rv_comments.smoothScrollBy(100,250)
            }
        })

    }
    override fun onAttach(view: View) {

        // Re-read on every attach; the login overlay is hidden when a user exists but is never
        // shown again here.
        currentUser = mAuth.currentUser

        if (currentUser != null)
            login_layout.visibility = View.GONE

        super.onAttach(view)

        // Listening starts after super.onAttach and is paired with stopListening in onDetach.
        adapter?.startListening()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN)
        {
            // Only this request code is handled; other results pass through to super alone.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            handleSignInResult(result)
        }
    }

    private fun handleSignInResult(result: GoogleSignInResult) {
        // A failed result is dropped without any message, and the "success" toast appears before
        // the Firebase sign-in has finished.
        if (result.isSuccess) {
            // Signed in successfully, show authenticated UI.
            firebaseAuthWithGoogle(result.signInAccount)
            Toast.makeText(activity,"success",Toast.LENGTH_SHORT).show()

        }
    }

    fun sendMeassage(msg: String)
    {

        // This name is stored with the message; a signed-out sender gets "User".
        var displayname = currentUser?.displayName ?: "User"



        // Any case or spacing variant of the reserved expert name is replaced by "User", so users
        // cannot post under it.
        if (displayname.replace(" ", "").equals("Dream11Expert", true)) {
            displayname = "User"
        }

        // Very short names fall back to the local part of the e-mail address
        if (displayname.length < 3) {
            try {
                // Takes the text before the first "@"; if there is no e-mail, the exception is
                // caught and the short name stays.
                displayname = currentUser?.email!!.split(("@").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            } catch (e: Exception) {
                Log.d("name", "null")
            }

        }

        // add() lets Firestore generate the document id; the user id falls back to "" when nobody
        // is signed in.
        db.collection("cricket").document(match.id).collection("discussion").add(ChatMessage(false, msg, displayname, match.id, currentUser?.uid ?: ""))

    }


    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount?) {
        // acct!! assumes that a successful Google result always carries an account.
        val credential = GoogleAuthProvider.getCredential(acct!!.idToken, null)
        // The listener is tied to the activity; rows already bound keep their old styling until
        // they are rebound.
        mAuth.signInWithCredential(credential).addOnCompleteListener(activity!!, object : OnCompleteListener<AuthResult>{
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful)
                {
                    currentUser = mAuth.currentUser
                    login_layout.visibility = View.GONE
                } else {
                    Toast.makeText(activity, "Authentication failed.",
                            Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    override fun onDetach(view: View) {
        // Stops listening before super.onDetach, so no updates reach the detached view.
        adapter?.stopListening()
        super.onDetach(view)
    }
}
