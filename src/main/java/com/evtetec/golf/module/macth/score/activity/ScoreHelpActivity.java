package com.evtetec.golf.module.macth.score.activity;

import com.evtetec.golf.R;
import com.evtetec.golf.module.macth.createpk.activity.FastHelpActivity;

/**
 * Two-page help pager for keeping score: the quick-PK help pager with the score pages.
 */
public class ScoreHelpActivity extends FastHelpActivity {
    {
        firstPage = R.layout.help_score_first;
        secondPage = R.layout.help_score_second;
    }
}
