package com.evtetec.golf.module.main.activity;

import com.evtetec.golf.dataservice.Services;

/**
 * The score card made from a recognized paper card ("matchId" extra).
 */
public class RecGradeCard extends WebViewActivity {
    @Override
    protected String getUrl() {
        return Services.INSTANCE.getUrl() + "get_grade_card.php?match_id=" + getIntent().getStringExtra("matchId") + "&card_type=score_card";
    }
}
