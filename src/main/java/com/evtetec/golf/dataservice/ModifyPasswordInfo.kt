package com.evtetec.golf.dataservice

/**
 * Carries user_id, ori_password and new_password as three strings, with no checks on any of them.
 */
data class ModifyPasswordInfo (val user_id: String, val ori_password: String, val new_password: String)
