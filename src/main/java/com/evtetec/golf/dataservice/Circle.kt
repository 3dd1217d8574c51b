/*
 * Pairs a time_stamp string with the CircleMsg entries held in my_circle.
 */
package com.evtetec.golf.dataservice

data class Circle(
        val time_stamp:String,
        val my_circle:List<CircleMsg>
)
