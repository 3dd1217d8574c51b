package com.evtetec.golf.dataservice

/**
 * Home banner: url is an http link or "golfpk://{json}" naming an app page.
 */
data class Banner(
    val img: String,
    val url: String
)
