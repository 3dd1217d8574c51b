/*
 * Carries a user's profile keyed by user_id as immutable text fields; unlike User it has no phone,
 * remark_name, account_level or team.
 */
package com.evtetec.golf.dataservice

data class UserInfo(
    val user_id: String,
    val nickname: String,
    val name: String,
    val sex: String,
    val avatar: String,
    val handicap: String,
    val location: String,
    val golf_age: String,
    val member_course: String,
    val birthday: String,
    val job: String,
    val signature: String,
    val hobby: String,
    val car_brand: String
)
