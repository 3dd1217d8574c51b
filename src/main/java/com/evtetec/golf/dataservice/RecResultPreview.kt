/*
 * Pairs a result string with data typed as Any, so callers must cast it.
 */
package com.evtetec.golf.dataservice

data class RecResultPreview(
    val res: String,
    val data: Any
)
