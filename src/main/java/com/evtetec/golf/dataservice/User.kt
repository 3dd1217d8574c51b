/*
 * Holds one user's profile as immutable values, all Strings except team, which is a list; as a
 * data class it compares and copies by value.
 */
package com.evtetec.golf.dataservice

data class User(
    val account_level: String,
    val nickname: String,
    val avatar: String,
    val remark_name: String,
    val name: String,
    val sex: String,
    val phone: String,
    val golf_age: String,
    val handicap: String,
    val member_course: String,
    val location: String,
    val birthday: String,
    val job: String,
    val signature: String,
    val hobby: String,
    val car_brand: String,
    val team: List<String>,
)
