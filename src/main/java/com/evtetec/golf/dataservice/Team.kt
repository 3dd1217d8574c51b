/*
 * Team record in which only follower_num is numeric; involve may be null and defaults to null when
 * omitted.
 */
package com.evtetec.golf.dataservice

data class Team(val position:String, val status:String,
                val member_num:String, val team_name:String,
                val logo:String, val follower_num:Int, val team_id:String, val involve: String? = null)
