/*
 * Pairs a result string with a RecScore holding up to four rows of strings.
 */
package com.evtetec.golf.dataservice

data class RecResult(
    val res: String,
    val data: RecScore
)
