/*
 * Immutable record of one comment in a circle, pairing its text and time stamp with sender and
 * recipient ids, names, remark names and avatars.
 */
package com.evtetec.golf.dataservice

data class Commentary(
    val circle_id: String,
    val from_id: String,
    val to_id: String,
    val comment: String,
    val time_stamp: String,
    val from_avatar: String,
    val from_name: String,
    val from_remark_name: String,
    val to_remark_name: String,
    val to_avatar: String,
    val to_name: String,

)
