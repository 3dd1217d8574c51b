/*
 * Holds one team's listing fields as plain strings, counts and flags included, with data-class
 * equality, hashing and copy.
 */
package com.evtetec.golf.dataservice

data class HotTeam(
    val location: String,
    val request_status: String,
    val position:String,
    val status: String,
    val member_num: String,
    val team_name: String,
    val is_follow: String,
    val in_team: String,
    val logo: String,
    val follower_num: String,
    val team_id: String
)
