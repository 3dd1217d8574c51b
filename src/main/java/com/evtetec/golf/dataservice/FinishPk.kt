/*
 * Immutable record of seven non-null strings covering a match, its court, its creator and a total
 * score.
 */
package com.evtetec.golf.dataservice

/**
 * total_score and create_time are stored as text, so any arithmetic or date comparison needs
 * parsing first.
 */
data class FinishPk(
                    val match_id: String,
                    val court_id: String,
                    val creator_id: String,
                    val create_time: String,
                    val court_name: String,
                    val creator_nickname: String,
                    val total_score: String
)
