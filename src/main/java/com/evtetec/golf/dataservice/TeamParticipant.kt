/*
 * Immutable holder of a team's fields plus a participant list of Player values.
 */
package com.evtetec.golf.dataservice

data class TeamParticipant(
  val team_name: String,
  val logo : String,
  val team_id: String,
  val captain: String,
  val participant : List<Player>
)
