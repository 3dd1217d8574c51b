package com.evtetec.golf.dataservice

//登录请求
data class LoginInfo(val phone: String, val password: String)
