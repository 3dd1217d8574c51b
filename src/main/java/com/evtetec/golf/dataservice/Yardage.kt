/*
 * Wraps one yardage string as a ScoreItem subtype with data-class equality.
 */
package com.evtetec.golf.dataservice

data class Yardage(val yardage:String):ScoreItem()
