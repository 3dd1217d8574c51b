/*
 * Pairs a list of photo strings with a single user_id value.
 */
package com.evtetec.golf.dataservice

data class Photo(val photos: List<String>, val user_id: String)
