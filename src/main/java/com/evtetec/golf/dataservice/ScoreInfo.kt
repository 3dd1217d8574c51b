/*
 * Pairs one player id with a mutable score list and named integer totals.
 */
package com.evtetec.golf.dataservice

data class ScoreInfo(val player_id: String, val scores: MutableList<Score>, val totals: Map<String, Int>){

}
