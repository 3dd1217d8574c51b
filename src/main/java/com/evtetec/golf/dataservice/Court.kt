/*
 * Immutable court record in which hole count and distance are held as strings, alongside a boolean
 * collected flag.
 */
package com.evtetec.golf.dataservice

data class Court(
    val court_id: String,
    val name: String,
    val city: String,
    val location: String,
    val phone: String,
    val style: String,
    val total_hole: String,
    val distance: String,
    val is_collected: Boolean
)
