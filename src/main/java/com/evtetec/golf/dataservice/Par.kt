/*
 * Wraps a single integer par value as a ScoreItem subtype.
 */
package com.evtetec.golf.dataservice

data class Par(
        val par: Int
) : ScoreItem()
