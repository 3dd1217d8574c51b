/*
 * Immutable league-creation record holding text fields, image strings, creator and temp ids, and a
 * list of Schedules entries.
 */
package com.evtetec.golf.dataservice

data class CreateLeague(
    val poster: String,
    val schedule: List<Schedules>,
    val league_rules: String,
    val league_name: String,
    val intro: String,
    val regist_requirement : String,
    val phone : String,
    val creator_id : String,
    val temp_id : String,
    val topic_pic : String
)
