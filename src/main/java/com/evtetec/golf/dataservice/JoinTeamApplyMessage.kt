/*
 * Carries one application to join a team, with every field kept as a string, and hands the fixed
 * kind "join_team_apply" to Message.
 */
package com.evtetec.golf.dataservice

/**
 * Generated equals and hashCode compare only these constructor properties, not state held in
 * Message.
 */
data class JoinTeamApplyMessage(
     val message_id: String,
     val is_update: String,
     val is_read: String,
     val status: String,
     val from_id: String,
     val create_time: String,
    val extra: String,
     val from_nickname: String,
     val from_avatar: String,
     val team_name: String
):Message("join_team_apply")
