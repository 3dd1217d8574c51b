/*
 * Immutable holder for three non-null strings: album name, creator_id and team_id.
 */
package com.evtetec.golf.dataservice

/**
 * Generated equals and hashCode compare all three fields.
 */
data class CteateData(
                    val album_name: String,
                    val creator_id: String,
                    val team_id: String)
