/*
 * Carries one league's details as string fields plus schedule and banner lists, and has no logic
 * of its own.
 */
package com.evtetec.golf.dataservice

/**
 * Both lists stay mutable, so editing them after construction changes equals and hashCode results.
 */
data class PersonLeagueMsg(val poster: String, val league_rules: String, val league_name: String, val intro: String, val status: String,
                           val regist_requirement: String, val create_time: String, val schedule: MutableList<Schedule>, val phone: String,
                           val creator_id: String, val temp_id: String, val league_id: String, val topic_pic: String, val match_share_url: String,
                           val webpage_url: String, val league_banner: MutableList<leagueBannerResult>)
