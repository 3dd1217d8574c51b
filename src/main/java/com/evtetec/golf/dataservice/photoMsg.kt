/*
 * Groups an album id, a creator id, a team id and a list of photo strings.
 */
package com.evtetec.golf.dataservice

data class photoMsg(
        val album_id: String,
        val creator_id: String,
        val photos: List<String>,
        val team_id: String
)
