package com.evtetec.golf.glide

import com.bumptech.glide.module.AppGlideModule

/**
 * Overrides nothing, so Glide runs with its default configuration.
 */
class MyAppGlideModule : AppGlideModule() {

}
