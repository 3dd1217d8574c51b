/*
 * Holds one news item; only title and content must be given, and every other field defaults to
 * null.
 */
package com.evtetec.golf.dataservice

data class News(
        val title: String,
        val creator_id: String? = null,
        val content: String,
        val team_id: String? = null,
        val creator_nickname: String? = null,
        val create_time: String? = null,
        val creator_remark_name: String? = null,
        val news_id: String? = null
)
