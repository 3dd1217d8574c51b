/*
 * Holds one match_specify message with every field as a string; unlike the invite it adds
 * is_update, logo, match_type and team_name and drops from_avatar.
 */
package com.evtetec.golf.dataservice

data class MatchSpecifyMessage( val message_id: String, val is_update: String, val is_read: String,
                                val status: String, val from_id: String, val create_time: String, val extra: String,
                                val from_nickname: String, val logo: String, val match_type: String, val team_name: String):Message("match_specify")
