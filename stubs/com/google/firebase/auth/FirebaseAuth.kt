/*
 * Stand-in for Firebase Authentication, whose service is not rebuilt here: with no key and no
 * network, it signs in the user that a Google id token names (the token's claims sub, name and
 * email) and fails the task for a token it cannot read. Only the members the app calls.
 */
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = try {
            val claims = JSONObject(String(Base64.decode(credential.idToken!!.split(".")[1], Base64.URL_SAFE)))
            FirebaseUser(claims.getString("sub"), claims.optString("name", null), claims.optString("email", null))
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("The Google id token cannot be read", e))
        }
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private var instance: FirebaseAuth? = null

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance ?: FirebaseAuth().also { instance = it }
    }
}

class FirebaseUser internal constructor(val uid: String, val displayName: String?, val email: String?)

class AuthResult internal constructor(val user: FirebaseUser)

class AuthCredential internal constructor(internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}
