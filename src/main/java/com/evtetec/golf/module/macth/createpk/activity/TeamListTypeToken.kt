/*
 * Subclassing keeps List<Team> available as a runtime Type that Gson can parse into.
 */
package com.evtetec.golf.module.macth.createpk.activity

import com.google.gson.reflect.TypeToken
import com.evtetec.golf.dataservice.Team

class TeamListTypeToken : TypeToken<List<Team>>()
