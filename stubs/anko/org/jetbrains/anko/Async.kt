// Stand-in for Anko's doAsync/uiThread: runs the block on a background pool, hands results back on the main looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundPool: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "doAsync").apply { isDaemon = true } }

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundPool.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            if (exceptionHandler != null) exceptionHandler(e) else e.printStackTrace()
        }
    }
}

/** Runs [f] on the main thread with the receiver, unless the receiver is gone; false then. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
