package com.evtetec.golf.dataservice

/**
 * One player who signed up for a match (get_applicant.php). remark_name is "" when none is set.
 */
data class Applicant(
    val avatar: String,
    val remark_name: String,
    val nickname: String?,
    val sex: String?
)
