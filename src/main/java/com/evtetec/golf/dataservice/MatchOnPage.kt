/*
 * Bundles an integer page_cnt with a list of Match records; neither is checked.
 */
package com.evtetec.golf.dataservice

data class MatchOnPage (val page_cnt: Int, val match: List<Match>)
