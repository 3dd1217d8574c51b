/*
 * Holds one caddy score message as plain string fields, and passes the "caddy_score" type tag to
 * its Message base.
 */
package com.evtetec.golf.dataservice

data class CaddyScoreMessage(
    val message_id:String,
    val is_update:String,
    val is_read:String,
    val status:String,
    val from_id:String,
    val create_time:String,
    val extra:String,
    val from_nickname:String,
    val from_avatar:String

):Message("caddy_score")
