/*
 * Holds one photo record as six string fields, with counts and flags kept as strings too.
 */
package com.evtetec.golf.dataservice

data class PhotosData(val img_id: String,
                 val like_num: String,
                 val is_like: String,
                 val img_url: String,
                 val create_time: String,
                 val creator_id: String)
