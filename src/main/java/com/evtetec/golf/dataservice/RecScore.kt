/*
 * Holds four nullable rows of strings, and any row may be absent.
 */
package com.evtetec.golf.dataservice

data class RecScore(
    val row1: List<String>?,
    val row2: List<String>?,
    val row3: List<String>?,
    val row4: List<String>?
)
