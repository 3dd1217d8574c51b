// Stand-in for kotlinx.coroutines.experimental (0.x): the three names KtActivity uses, handed on to kotlinx-coroutines-core 1.6.4.
// Kotlin >= 1.5 cannot compile against 0.x itself.
@file:JvmName("ExperimentalCompat")
package kotlinx.coroutines.experimental

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

val CommonPool: CoroutineContext get() = Dispatchers.Default

@Suppress("OPT_IN_USAGE")
fun launch(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launchIn(context, block = block)

suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
