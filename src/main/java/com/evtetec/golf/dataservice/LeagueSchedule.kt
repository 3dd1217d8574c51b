/*
 * Holds one scheduled match as an immutable data class with seven non-null properties.
 */
package com.evtetec.golf.dataservice

/**
 * signupers_cnt is a String, and nothing here ties it to the signupers list's size.
 */
data class LeagueSchedule(val match_intro:String,
                          val court_name:String,
                          val create_time:String,
                          val signupers_cnt:String,
                          val start_time:String,
                          val signupers:List<Map<String,String>>,
                          val schedule_banner:List<ScheduleBanner>)
