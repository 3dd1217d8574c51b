/*
 * Holds a team's profile as an immutable value with generated equals, hashCode, copy and toString.
 */
package com.evtetec.golf.dataservice

/**
 * Every property, member_num, followers_num, secretary_num and points included, is a String, so
 * numeric use needs parsing first.
 */
data class TeamInfo(
        val slogan: String,
        val captain_id: String,
        val member_num: String,
        val followers_num: String,
        val creator_id: String,
        val introduction: String,
        val team_create_time: String,
        val location: String,
        val secretary_num: String,
        val team_name: String,
        val captain_nickname: String,
        val captain_remark_name: String,
        val logo: String,
        val points: String,
        val status: String
)
