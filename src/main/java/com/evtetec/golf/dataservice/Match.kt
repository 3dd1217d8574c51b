/*
 * Holds one match record as a Kotlin data class. Only creator_id must be given; every other
 * property has a default, so a partly filled object can be built first and its var fields set
 * afterwards. Flags and counts such as is_send_qz and regist_number are kept as strings, with the
 * defaults "true" and "0".
 */
package com.evtetec.golf.dataservice

/**
 * The generated equals, hashCode and copy cover every constructor property, including the two
 * transient ones. Copy is shallow, so a copied match shares its participant and invited_team lists
 * with the original.
 */
data class Match(
    val creator_id: String,
    var match_id: String = "",
    var start_time: String = "",
    val match_type: String = "",
    var create_time: String = "",
    val creator_remark_name: String = "",
    var regist_deadline: String = "",
    var court_id: String = "",
    var court_name: String = "",
    var half_courts: List<String> = listOf(),
    @Transient var half_courts_str: String = "", // 不参与序列化
    @Transient val is_quick_score: Boolean = false, // 不参与序列化
    var participant: MutableList<Player> = mutableListOf(),
    var regist_limit: String = "public",
    var cost_per: String = "",
    var is_send_qz: String = "true",
    var play_rules: String = "",
    var remark: String = "",
    var event_name: String? = "",
    var regist_white_list: List<String> = listOf(),
    var regist_black_list: List<String> = listOf(),
    var applicants: List<String> = listOf(),
    var match_status: String? = null,
    var creator_name: String? = null,
    val creator_nickname: String? = null,
    val net_score_status: String? = null,
    val creator_sex: String? = null,
    val creator_avatar: String? = null,
    val regist_number: String = "0",
    var team_name: String = "",
    val contact_phone: String? = null,
    var match_rules: String? = null,
    var team_player_num: String? = null,
    val available_team: List<Team>? = null,
    var invited_team: MutableList<String>? = null,
    val creator_team: String? = null,
    var team_id: String? = null,
    var match_half_courts: List<String> = listOf(),
    var awards: String? = null,
    var add_participant: List<String> = listOf(),
    val password: String? = null,
    val private_match: String? = null,
    val description: String? = null,
    val advance: String? = null,
)
