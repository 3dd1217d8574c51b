package com.evtetec.golf.dataservice

//加好友通知信息
data class MakeFriendsMessage(
  val message_id: String,
  val is_update: String,
  val is_read: String,
  val status: String,
  val from_id: String,
  val create_time: String,
  val from_nickname: String,
  val from_avatar: String
) : Message("make_friends")
