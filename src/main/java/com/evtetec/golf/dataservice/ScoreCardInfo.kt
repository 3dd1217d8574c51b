package com.evtetec.golf.dataservice

/**
 * Every field defaults to null, so an empty instance is allowed; scoreMap alone is var and can be
 * replaced later.
 */
data class ScoreCardInfo(val playersMap: MutableMap<String, Player>? = null, val playerIdList: MutableList<String>? = null,
                         val parsList: MutableList<Par>? = null, val yardageMap: Map<String, List<Yardage>>? = null,
                         val scorePlayers: MutableList<String>? = null, val totalPar: String? = null,
                         var scoreMap: Map<String, List<ScoreItem>>? = null, val match: Match?= null ){

}
