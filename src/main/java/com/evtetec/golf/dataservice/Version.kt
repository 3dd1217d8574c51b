/*
 * Holds three strings describing a version: its content, update mode and latest version.
 */
package com.evtetec.golf.dataservice

data class Version(
        val version_content: String,
        val update_mode: String,
        val lastest_version: String
)
