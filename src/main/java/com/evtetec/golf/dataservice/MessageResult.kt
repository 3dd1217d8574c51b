package com.evtetec.golf.dataservice

/**
 * Carries a time_stamp string and messages as raw string maps, not typed Message objects.
 */
data class MessageResult (val time_stamp: String, val messages_list: List<HashMap<String, String>>)
