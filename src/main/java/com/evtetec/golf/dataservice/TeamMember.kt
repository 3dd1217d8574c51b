/*
 * Groups TeamMemberInfo entries into three lists: secretary, captain and normal.
 */
package com.evtetec.golf.dataservice

data class TeamMember(
        val secretary: List<TeamMemberInfo>,
        val captain: List<TeamMemberInfo>,
        val normal: List<TeamMemberInfo>
)
