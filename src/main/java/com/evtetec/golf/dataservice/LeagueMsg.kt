/*
 * Holds one league's details as an immutable data class whose fifteen properties are all non-null,
 * so each value must be supplied at construction.
 */
package com.evtetec.golf.dataservice

import java.util.HashMap

/**
 * The schedule property is declared as java.util.HashMap keyed by String, not as a read-only
 * Kotlin Map, and create_time stays plain text.
 */
data class LeagueMsg(val poster:String,
                     val league_rules:String,
                     val league_name:String,
                     val intro:String,
                     val status:String,
                     val regist_requirement:String,
                     val create_time:String,
                     val schedule:HashMap<String,Schedule>,
                     val phone:String,
                     val creator_id:String,
                     val temp_id:String,
                     val league_id:String,
                     val topic_pic:String,
                     val webpage_url:String,
                     val league_banner:List<leagueBannerResult>
                     )
