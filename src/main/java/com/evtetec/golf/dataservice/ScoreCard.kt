/*
 * Holds one score card's raw data: string-keyed par and nested yardage maps, match info, player
 * lists and string totals.
 */
package com.evtetec.golf.dataservice

data class ScoreCard(val sync_interval: String, val score_recorder: String?, val par: Map<String, List<Int>>, val match_info: Match,
                     val score_player_arr: List<String>, val total_par: String, val group: String, val yardage: Map<String, Map<String, List<String>>>,
                     val player_arr: List<Player>) {

}
