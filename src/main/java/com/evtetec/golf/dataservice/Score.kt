package com.evtetec.golf.dataservice

/**
 * score：成绩
 * penalty：罚杆数
 * diff：与par值的差值
 * hole_num：球洞号
 * player_id：球员id
 */

data class Score(
    val score: Int,
    val putter: Int,
    val penalty: Int,
    val sandy: Int,
    val fairway: Int,
    val diff: Int? = null,

    val hole_num: Int = -1,

    val match_id: String = "",
    val player_id: String = "",
) : ScoreItem()
