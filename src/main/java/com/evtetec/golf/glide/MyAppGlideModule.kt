/*
 * Declares an empty app-level Glide module so Glide's annotation processor generates its API.
 */
package com.evtetec.golf.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {

}
