/*
 * Data class wrapping the list of Banner entries, with the list declared non-null.
 */
package com.evtetec.golf.dataservice

data class BannerResult(
    val banner: List<Banner>
)
