/*
 * Extension helpers that reduce Retrofit callbacks to a single lambda, load images with Glide,
 * parse JSON with Gson using reified generic types, and open a chat-room conversation screen
 * through a view intent. Some extensions also have a plain top-level twin with its own JVM name.
 * The functions share no state.
 */
package com.evtetec.golf.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.glide.GlideApp
import io.rong.imlib.model.Conversation
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<T>.enqueue(success: (T?) -> Unit) {
    this.enqueue(object : Callback<T?> {
        override fun onResponse(call: Call<T?>?, response: Response<T?>) {
            // Retrofit's body() is null for non-2xx responses, so callers cannot tell an error
            // status from a network failure.
            success.invoke(response.body())
        }

        override fun onFailure(call: Call<T?>?, throwable: Throwable) {
            // Network failures are reported like error responses: success gets null.
            success.invoke(null)
        }
    })
}

fun ImageView.loadUrl(url: String) {
    GlideApp.with(this.context).load(url).into(this)
}

/**
 * The extension already compiles to a static loadUrl(ImageView, String), so this twin needs
 * another JVM name to avoid a signature clash.
 */
@JvmName("loadUrlInto")
fun loadUrl(imageView: ImageView, url: String) = imageView.loadUrl(url)

/**
 * The anonymous TypeToken subclass keeps the full generic type, so a List<Foo> is parsed as
 * List<Foo> and not as an erased type.
 */
inline fun <reified T> Gson.fromJson(json: String?): T = this.fromJson(json, object : TypeToken<T>() {}.type)

// Converts an object to T by serializing it to JSON and parsing it back.
inline fun <reified T> Gson.fromObject(`object`: Any?): T =
    this.fromJson(this.toJson(`object`), object : TypeToken<T>() {}.type)



fun Context.startChatRoomAcitivty(targetId: String, extras: Map<String, String>, flags: Int? = null, title: String = "") {
    val type = Conversation.ConversationType.CHATROOM
    val uri = Uri.parse("rong://" + this.applicationInfo.processName).buildUpon()
        .appendPath("conversation")
        .appendPath(type.getName().toLowerCase(Locale.US))
        .appendQueryParameter("targetId", targetId)
        .appendQueryParameter("title", title)
        .build()
    val intent = Intent(Intent.ACTION_VIEW, uri)

    extras.entries.forEach {
        intent.putExtra(it.key, it.value)
    }

    // Null leaves the default flags, so a non-Activity context must pass FLAG_ACTIVITY_NEW_TASK
    // itself.
    if (flags != null) intent.flags = flags
    this.startActivity(intent)
}

@JvmName("startChatRoomFrom")
fun startChatRoomAcitivty(context: Context, targetId: String, extras: Map<String, String>, flags: Int? = null, title: String = "") =
    context.startChatRoomAcitivty(targetId, extras, flags, title)

/** The support library's Fragment (28) lacks requireView(), which the fragments call. */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
