/*
 * Message record built with the fixed tag "system"; its read and update flags are Strings, not
 * Booleans.
 */
package com.evtetec.golf.dataservice

data class SystemMessage(
    val message_id: String,
    val is_update: String,
    val is_read: String,
    val title: String,
    val content: String,
    val content_type: String,
    val create_time: String
): Message("system") {
}
