/*
 * Five non-null strings describing one reply, held immutably as a value type.
 */
package com.evtetec.golf.dataservice

data class ReplyInfo(val content:String,val comment_level:String,val user_id:String,
                     val target_id:String,val ret_type:String)
