/*
 * Describes one album; every field, img_num included, is kept as a string.
 */
package com.evtetec.golf.dataservice

data class PhotoList(val album_id: String, val creator_id: String, val create_time: String, val img_num: String, val album_name: String, val cover: String)
