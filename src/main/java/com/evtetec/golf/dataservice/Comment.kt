/*
 * Holds one comment with its nested Reply list; only is_like is mutable, and counts stay strings.
 */
package com.evtetec.golf.dataservice

data class Comment(
    val like_num: String,
    val remark_name: String,
    val reply_num: String,
    val user_id: String,
    val timestamp: String,
    val nickname: String,
    val cid: String,
    var is_like: String,
    val replys: List<Reply>,
    val content: String,
    val avatar: String
)
