/*
 * Holds one circle post as a value type; counts, flags and timestamps are all strings, and only
 * the optional link, text and location fields are nullable.
 */
package com.evtetec.golf.dataservice

/**
 * Only is_like is mutable, and data class equals and hashCode include it, so changing it alters
 * equality.
 */
data class CircleMsg(
    val circle_id: String,
    val is_update :String,
    val creator_id: String,
    val creator_type: String,
    val circle_type: String,
    val recomand_type:String?,
    val text: String?,
    val picture: List<String>,
    val thumb: List<String>,
    val url: String?,
    val url_type: String?,
    val url_thumb: String?,
    val url_title: String?,
    val url_source: String?,
    val create_time: String,
    val status: String,
    val create_location: String?,
    val comment_timestamp: String,
    val like_timestamp: String,
    val extra: Map<String, Any>,
    val like_cnt: String,
    val comment_cnt: String,
    val is_top: String,
    val creator_remark_name: String,
    val creator_name: String,
    val creator_avatar: String,
    var is_like: String
)
