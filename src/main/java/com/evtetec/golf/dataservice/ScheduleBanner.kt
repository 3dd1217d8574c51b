/*
 * Pairs an image string with a url string for one schedule banner.
 */
package com.evtetec.golf.dataservice

data class ScheduleBanner(
    val url: String,
    val img: String,
)
