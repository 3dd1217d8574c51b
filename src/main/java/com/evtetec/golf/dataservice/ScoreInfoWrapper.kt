/*
 * Wraps a list of ScoreInfo entries as one value.
 */
package com.evtetec.golf.dataservice

data class ScoreInfoWrapper(val score_info: List<ScoreInfo>) {

}
