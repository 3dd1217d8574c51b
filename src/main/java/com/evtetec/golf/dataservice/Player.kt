/*
 * Holds one player record; only the first three fields are required, and the rest default to empty
 * strings or null.
 */
package com.evtetec.golf.dataservice

/**
 * The var fields can be changed after creation, and they count toward equals and hashCode, so
 * changing one changes a stored player's hash.
 */
data class Player(
    val player_id: String,
    val player_nickname: String,
    val player_avatar: String,
    val remark_name: String = "",
    val player_remark_name: String = "",
    val avatar: String? = null,
    val nickname: String? = null,
    var group: String = "",
    var position: String = "",
    var tees: String = "",
    var team: String = "",
    var source_group: String = "",
    var invite_status: String = "",
    val sex:String?=null,
    val handicap:String?=null) {

}
