/*
 * Immutable holder for a text banner's Id, text, url and time_stamp strings.
 */
package com.evtetec.golf.dataservice

data class TextBanner(
    val Id: String,
    val text: String,
    val url: String,
    val time_stamp: String
)
