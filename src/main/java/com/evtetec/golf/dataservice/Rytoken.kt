/*
 * Holds three non-null strings; equals, hashCode and copy come from data class.
 */
package com.evtetec.golf.dataservice

data class Rytoken(val code:String,val userId:String,val token:String)
