/*
 * Holds one outgoing message's creator, text and optional picture list, which may be null.
 */
package com.evtetec.golf.dataservice

data class SendMessage(val creator_id: String, val creator_type: String, val text: String, val picture: List<String>?){

}
