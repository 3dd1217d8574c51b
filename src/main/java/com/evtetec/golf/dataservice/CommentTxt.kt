/*
 * Pairs a Comment list with comments_num, a separate string not derived from the list's size.
 */
package com.evtetec.golf.dataservice

data class CommentTxt(
    val comments: List<Comment>,
    val comments_num: String
)
