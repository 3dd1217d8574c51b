/*
 * Immutable value holding nine friend profile fields, each a non-null String, including
 * numeric-looking handicap and golf_age.
 */
package com.evtetec.golf.dataservice

/**
 * Data-class equality compares all nine fields, so a copy() that changes only remark_name is
 * unequal to the original.
 */
data class Friend(
                    val handicap: String,
                    val avatar: String,
                    val signature: String,
                    val friend_id: String,
                    val golf_age: String,
                    val location: String,
                    val sex: String,
                    val remark_name: String,
                    val nickname: String)
