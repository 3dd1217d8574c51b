/*
 * Immutable record of one schedule, where every field except participants is a non-null String.
 */
package com.evtetec.golf.dataservice

/**
 * Counts and flags such as regist_limit and clickable are strings, so numeric use needs parsing
 * first; equality compares participants element by element.
 */
data class Schedule(val match_rules:String,val status:String,val court_name:String,val regist_limit:String,val create_time:String,
                    val schedule_id:String,val match_area:String,val local_id:String,val court_id:String,val start_time:String,val total_team_num:String,
                    val match_city:String,val total_player_num:String,val clickable:String,val procedure_intro:String,val participants:List<String>)
