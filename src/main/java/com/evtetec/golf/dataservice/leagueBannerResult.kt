/*
 * Holds one banner's img, url and text strings as an immutable value.
 */
package com.evtetec.golf.dataservice

data class leagueBannerResult(
        val img : String,
        val url : String,
        val text : String
)
