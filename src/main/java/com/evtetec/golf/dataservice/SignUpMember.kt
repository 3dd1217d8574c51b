/*
 * Immutable record of one signed-up member; every field is a non-null String.
 */
package com.evtetec.golf.dataservice

data class SignUpMember(
    val member_id: String,
    val nickname: String,
    val avatar: String,
    val remark_name: String,
    val involve: String
)
