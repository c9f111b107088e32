// Stand-in for Firebase Analytics, which is not served here: only the members that the app calls.
// logEvent writes the event and its parameters to the log instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", name + " " + params?.keySet()?.joinToString { it + "=" + params.get(it) })
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
