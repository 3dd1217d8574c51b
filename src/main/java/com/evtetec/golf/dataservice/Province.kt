/*
 * Holds seven required string fields with no defaults, so every one must be supplied.
 */
package com.evtetec.golf.dataservice

data class Province(
    val total_hole: String,
    val city: String,
    val court_id: String,
    val style: String,
    val name: String,
    val phone: String,
    val location: String
){

}
