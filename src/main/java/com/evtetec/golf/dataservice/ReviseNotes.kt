/*
 * Three non-null strings making up a remark entry; equality compares all three.
 */
package com.evtetec.golf.dataservice

data class ReviseNotes(val remark_name:String,val user_id:String,val friend_id:String)
