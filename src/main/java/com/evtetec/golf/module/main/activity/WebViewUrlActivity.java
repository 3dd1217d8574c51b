package com.evtetec.golf.module.main.activity;

/**
 * The page of a circle post (link, recommended court, activity), from the "url" extra.
 */
public class WebViewUrlActivity extends WebViewActivity {
}
