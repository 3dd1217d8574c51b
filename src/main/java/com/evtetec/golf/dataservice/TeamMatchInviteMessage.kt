/*
 * Carries one team-match invite as an immutable record of String properties.
 */
package com.evtetec.golf.dataservice

/**
 * Each instance passes the fixed tag "team_match_invite" to the Message constructor.
 */
data class TeamMatchInviteMessage(val message_id: String,
val is_update: String,
val is_read: String,
val status: String,
val from_id: String,
val create_time: String,
val extra: String,
val from_nickname: String,
val from_logo: String,
val event_name: String,
val match_type: String): Message("team_match_invite")
