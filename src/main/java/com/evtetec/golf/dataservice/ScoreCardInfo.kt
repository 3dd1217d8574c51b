/*
 * Holds score card data regrouped into typed maps and lists; every field defaults to null, so
 * readers must null-check each.
 */
package com.evtetec.golf.dataservice

data class ScoreCardInfo(val playersMap: Map<String, Player>? = null, val playerIdList: List<String>? = null,
                         val parsList: List<Par>? = null, val yardageMap: Map<String, List<Yardage>>? = null,
                         val scorePlayers: List<String>? = null, val totalPar: String? = null,
                         var scoreMap: Map<String, MutableList<ScoreItem>>? = null, val match: Match?= null ){

}
