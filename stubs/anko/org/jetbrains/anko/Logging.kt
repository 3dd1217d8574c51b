// Stand-in for Anko's AnkoLogger: info() and warn() to android.util.Log under the class's tag.
package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.let { if (it.length <= 23) it else it.substring(0, 23) }
}

fun AnkoLogger.info(message: Any?) {
    if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, message?.toString() ?: "null")
}

fun AnkoLogger.warn(message: Any?, thr: Throwable? = null) {
    if (Log.isLoggable(loggerTag, Log.WARN)) Log.w(loggerTag, message?.toString() ?: "null", thr)
}
