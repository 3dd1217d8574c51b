package com.evtetec.golf.dataservice

//退出小组
data class QuiteTeamMessage(
    val message_id: String,

    val is_update: String,

    val is_read: String,

    val status: String,

    val from_id: String,

    val create_time: String,

    val extra: String,

    val from_nickname: String,

    val from_avatar: String,

    val team_name: String
) : Message("quite_team")
