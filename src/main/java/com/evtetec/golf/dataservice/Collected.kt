/*
 * Holds one record of seven string fields; total_hole and court_id are stored as text, not
 * numbers.
 */
package com.evtetec.golf.dataservice

data class Collected(
    val name: String,
    val total_hole: String,
    val phone: String,
    val style: String,
    val city: String,
    val location: String,
    val court_id: String
)
