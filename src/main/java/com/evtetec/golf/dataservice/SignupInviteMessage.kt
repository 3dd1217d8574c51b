/*
 * Invite message record with the same fields as SystemMessage plus logo and match_type, passing
 * "sign_up_invite" to Message's constructor.
 */
package com.evtetec.golf.dataservice

data class SignupInviteMessage(
    val message_id: String,
    val is_update: String,
    val is_read: String,
    val title: String,
    val content: String,
    val content_type: String,
    val create_time: String,
    //赛事LOGO
    val logo: String,
    //赛事type
    val match_type: String
): Message("sign_up_invite")
