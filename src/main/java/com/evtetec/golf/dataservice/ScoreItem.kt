/*
 * A closed set of score display row kinds, so a when over ScoreItem can be exhaustive without an
 * else branch.
 */
package com.evtetec.golf.dataservice

sealed class ScoreItem {
    /**
     * Title and ParItem carry no position, while the other four kinds do; none are data classes,
     * so equality is by reference.
     */
    class Title(val text: String): ScoreItem()
    class ParItem(val text: String): ScoreItem()
    class YardageItem(val text: String, val position: Int): ScoreItem()
    class NameItem(val player: Player , val position: Int): ScoreItem()
    class ScoreItemInfo(val score: Score, val position: Int): ScoreItem()
    class ScoreSubTotalItem(val text: String,  val position: Int): ScoreItem()
}
