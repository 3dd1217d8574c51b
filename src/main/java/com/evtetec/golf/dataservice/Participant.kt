/*
 * Holds one participant's details as strings, handicap included; only position, group_num, tees,
 * source_group, group and team are var, so only these can change after construction.
 */
package com.evtetec.golf.dataservice

data class Participant(
        val player_id: String,
        var position: String,
        val avatar: String,
        val sex: String,
        val nickname: String,
        val team_id: String?,
        val invite_status: String,
        val handicap: String,
        var group_num: String,
        var tees: String,
        val remark_name: String,
        var source_group: String?,
        val in_group: String,
        val is_recorder: String,
        var group: String,
        var team: String)
