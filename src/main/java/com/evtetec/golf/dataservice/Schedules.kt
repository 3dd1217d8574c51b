/*
 * Holds one scheduled match, mostly as strings; half_courts alone is reassignable, defaulting to
 * an empty list, and team may be null.
 */
package com.evtetec.golf.dataservice

data class Schedules(
    val match_area: String,
    val court_name: String,
    val regist_limit: String,
    var half_courts: List<String> = listOf(),
    val match_rules: String,
    val local_id: String,
    val court_id: String,
    val start_time: String,
    val total_team_num: String,
    val match_city: String,
    val total_player_num: String,
    val team: List<String>?,
)
