/*
 * Carries one team invitation with the same fields as the apply message, except from_logo replaces
 * from_avatar; its kind is "join_team_invite".
 */
package com.evtetec.golf.dataservice

data class JoinTeamInviteMessage(
     val message_id: String,
     val is_update: String,
     val is_read: String,
     val status: String,
     val from_id: String,
     val create_time: String,
     val extra: String,
     val from_nickname: String,
     val from_logo: String,
     val team_name: String
) : Message("join_team_invite")
