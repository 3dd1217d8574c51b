/*
 * Base class for messages; subclasses fix the type string, as match_invite or match_specify.
 */
package com.evtetec.golf.dataservice

open class Message(val type: String)
