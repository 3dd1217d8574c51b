/*
 * Carries one reply between two users: ids, nicknames and remark names for each side, plus
 * content, timestamp, rid and comment level, all kept as strings.
 */
package com.evtetec.golf.dataservice

data class Reply(
    val comment_level: String,

    val from_nickname: String,

    val from_remark_name: String,

    val to_remark_name: String,

    val to_id: String,

    val timestamp: String,

    val from_id: String,

    val to_nickname: String,

    val rid: String,

    val content: String
)
