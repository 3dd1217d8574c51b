/*
 * Immutable holder for one team member's profile fields, each a non-null String.
 */
package com.evtetec.golf.dataservice

data class TeamMemberInfo(
    val member_id: String,
    val phone: String,
    val avatar: String,
    val remark_name: String,
    val nickname: String,
    val sex: String
)
