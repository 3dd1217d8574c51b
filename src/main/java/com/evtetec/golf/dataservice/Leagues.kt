/*
 * Holds one league record; every field is a plain string, compared by value.
 */
package com.evtetec.golf.dataservice

/**
 * Team count and creation time stay strings, unparsed here.
 */
data class Leagues(
  val temp_id: String,
  val league_name: String,
  val status: String,
  val create_time: String,
  val league_id: String,
  val topic_pic: String,
  val actual_team_num: String,
  val league_type: String
)
