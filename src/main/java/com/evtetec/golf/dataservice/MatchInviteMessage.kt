/*
 * Holds one match invite message with all eight fields kept as strings, and passes match_invite as
 * its type.
 */
package com.evtetec.golf.dataservice

data class MatchInviteMessage(val message_id: String, val is_read: String,
                              val status: String, val from_id: String,
                              val create_time: String, val extra: String,
                              val from_nickname: String, val from_avatar: String): Message("match_invite")
