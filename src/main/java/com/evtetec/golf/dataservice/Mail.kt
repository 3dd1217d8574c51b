package com.evtetec.golf.dataservice

//用户信息
data class Mail(
  var user_id: String,
  val name: String,
  var account_type: String,
  val phone: String,
  val remark_name: String,
  val avatar: String
)
