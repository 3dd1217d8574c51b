/*
 * Holds comment text plus circle_id, from_id and to_id, all as strings.
 */
package com.evtetec.golf.dataservice

data class CommentInfo(
    val circle_id:String,
    val from_id:String,
    val to_id:String,
    val comment:String
)
