/*
 * Immutable per-friend message summary whose unread_messages_cnt and lastest_time are kept as
 * plain strings.
 */
package com.evtetec.golf.dataservice

/**
 * Generated equals and hashCode cover all seven fields.
 */
data class FriendMsg(
        val unread_messages_cnt: String,
        val avatar: String,
        val nickname: String,
        val remark_name: String,
        val sex: String,
        val lastest_time: String,
        val friend_id: String
)
