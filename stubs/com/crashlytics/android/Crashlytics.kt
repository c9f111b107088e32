// Stand-in for the Crashlytics crash-report SDK, which is not served here: only the member that the
// app calls. logException writes the exception and its stack trace to the log instead of a server.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e("Crashlytics", "logException", throwable)
        System.err.println("Crashlytics.logException: " + Log.getStackTraceString(throwable))
    }
}
