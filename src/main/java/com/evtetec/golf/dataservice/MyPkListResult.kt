/*
 * Pairs a string time stamp with a list of Match entries.
 */
package com.evtetec.golf.dataservice

data class MyPkListResult(
        val time_stamp: String,
        val match_list: List<Match>
)
