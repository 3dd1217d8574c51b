/*
 * Drives the quick PK flow through the app's own screens under Robolectric, preparing and checking
 * server state with the HTTP helpers of QuickPkBase. The first test builds a match with create_pk
 * and walks through grouping, player picks, scorer choice and tee assignment until the chat-room
 * link opens the score room. The second starts a two-group match with playing(), enters scores on
 * the wheel screen and then reads the card from another player's device. The third seeds eighteen
 * holes per player with score(), finishes the match and walks the hole picker, preview, net card
 * and score card. Each test registers its own users and signs one in before opening screens that
 * depend on who is signed in.
 */
package com.evtetec.golf.quickpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.macth.createpk.activity.AssignTeeActivity;
import com.evtetec.golf.module.macth.createpk.activity.DesignatedScorerActivity;
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity;
import com.evtetec.golf.module.macth.createpk.activity.GroupingActivity;
import com.evtetec.golf.module.macth.createpk.activity.PersonListActivity;
import com.evtetec.golf.module.macth.score.activity.GeneratingPoleActivity;
import com.evtetec.golf.module.macth.score.activity.NetCodCardActivity;
import com.evtetec.golf.module.macth.score.activity.OtherResultsActivity;
import com.evtetec.golf.module.macth.score.activity.PreviewResActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreWheelViewActivity;
import com.evtetec.golf.module.macth.score.view.WheelViews;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** C5 C6 S1 S2 S3 S4 S6 S11 S12 C7: from grouping to the score room, live scores, finishing and the cards. */
public class PlayQuickPkTest extends QuickPkBase {
    /**
     * Joins the texts of the score table and the totals view with " || ", so an expectation that
     * starts with "|| " can only match inside the totals part.
     */
    static String card(Activity room) {
        return texts(room.findViewById(R.id.scoreTable)) + " || " + texts(room.findViewById(R.id.totalScore));
    }

    @Test
    public void groupsAppointsScorerAssignsTeesAndStartsIntoScoreRoom() throws Exception {
        // me creates the match; friend and guest are the two invited participants, and the creator
        // is not listed among them.
        String me = user("组长"), friend = user("球友"), guest = user("客人");
        String id = call("create_pk.php", "match_info", GSON.toJson(Map.of("creator_id", me, "court_id", "court_2",
                "half_courts", List.of("前九", "后九"), "participant", List.of(Map.of("player_id", friend), Map.of("player_id", guest)))));
        logIn(me);
        GroupingActivity grouping = start(GroupingActivity.class, new Intent().putExtra("match_id", id));
        ListView groups = grouping.findViewById(R.id.GroupList);
        // Rows are bound from the adapter, so nothing is tapped until one has been set.
        await(() -> groups.getAdapter() != null);
        grouping.findViewById(R.id.footer).performClick();
        // The loop reads group rows 0 and 1, so the list must hold two groups once the footer has
        // been tapped.
        for (int g = 0; g < 2; g++) {
            GridView cells = groups.getAdapter().getView(g, null, groups).findViewById(R.id.gridviewGroup);
            cells.getAdapter().getView(0, null, cells).findViewById(R.id.iv_avatar).performClick();
            PersonListActivity people = start(PersonListActivity.class, nextOf(grouping));
            // Row 2 of the picker for group 1 and row 0 for group 2 are the choices that the
            // saved-grouping check below expects to be friend and guest.
            tapRow(people.findViewById(R.id.designated_list), g == 0 ? 2 : 0);
            people.findViewById(R.id.defineBtn).performClick();
        }
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.AppointImg).performClick();
        DesignatedScorerActivity scorer = start(DesignatedScorerActivity.class, nextOf(grouping));
        tapRow(scorer.findViewById(R.id.designated_list), 1);
        scorer.findViewById(R.id.defineBtn).performClick();
        // The tee screen is started only after the grouping is saved, so awaitNext waits for the
        // intent instead of failing at once as nextOf would.
        grouping.findViewById(R.id.defineBtn).performClick();
        AssignTeeActivity tees = start(AssignTeeActivity.class, awaitNext(grouping));
        String saved = call("get_participant.php", "user_id", me, "match_id", id, "group_by", "group_num");
        // Group "1" must open with me, list friend later along with an is_recorder flag set to
        // true, and group "2" must open with guest.
        assertTrue(saved, saved.matches("\\{\"1\":\\[\\{\"player_id\":\"" + me + ".*\"player_id\":\"" + friend + ".*\"is_recorder\":\"true\".*\\],\"2\":\\[\\{\"player_id\":\"" + guest + ".*"));

        ListView assign = tees.findViewById(R.id.assignList);
        View group1 = assign.getAdapter().getView(0, null, assign);
        // Group 1 gets one tee for the whole group and group 2's first player gets a separate one;
        // the server check at the end expects black, black, white in that order, for group 1's two
        // players and then group 2's one player.
        group1.findViewById(R.id.wholeGroupImg).performClick();
        tapInDialog(R.id.blackTee);
        ListView group2 = assign.getAdapter().getView(1, null, assign).findViewById(R.id.assignList_item);
        group2.getAdapter().getView(0, null, group2).findViewById(R.id.choiceTeeImg).performClick();
        tapInDialog(R.id.writeTee);
        tees.findViewById(R.id.defineBtn).performClick();
        tapInDialog(R.id.taskitemConfirm);
        // A one-slot array holds the captured intent because the lambda can only assign through an
        // effectively final reference.
        Intent[] link = new Intent[1];
        await(() -> (link[0] = next(tees)) != null);
        // The link targets the chat room whose id is the match id, and its title is empty.
        assertEquals("rong://com.evtetec.golf/conversation/chatroom?targetId=" + id + "&title=", link[0].getDataString());

        ScoreActivity room = room(link[0]);
        assertTrue(screen(room), screen(room).contains("西山乡村高尔夫球会 | 第1组 | "));
        // Waits until ClientAppInfo holds a non-empty token before the match is queried.
        await(() -> !ClientAppInfo.getInstance().getRyToken().isEmpty());
        String info = call("get_pk_infoD.php", "user_id", me, "match_id", id);
        // Confirming the tees leaves the match in the processing state.
        assertTrue(info, info.contains("\"match_status\":\"processing\"") && info.matches(".*\"tees\":\"black\".*\"tees\":\"black\".*\"tees\":\"white\".*"));
    }

    @Test
    public void scoresEnteredShowOnTheCardAndOnTheOtherPlayersDevice() throws Exception {
        String me = user("甲"), mate = user("乙"), other = user("丙");
        // Group 1 holds me and mate and group 2 holds other; me, as the first player of the first
        // group, creates the match.
        playing(new String[]{me, mate}, new String[]{other});
        ScoreActivity room = enter(me);
        // Row 1 is the first player and index 0 is the first hole; tapCell must return an intent
        // here, so the signed-in user may edit that cell.
        ScoreWheelViewActivity wheel = start(ScoreWheelViewActivity.class, tapCell(room, 1, 0));
        assertTrue(screen(wheel), screen(wheel).contains("1 | 4 | 344 | "));
        ((WheelViews) wheel.findViewById(R.id.scoreWheel)).setCurrentPosition(4);
        // The wheel is set, moved to the next hole and set again before a single save; then the
        // second player in the grid is chosen and given a value of its own.
        wheel.findViewById(R.id.nextHoleBtn).performClick();
        ((WheelViews) wheel.findViewById(R.id.scoreWheel)).setCurrentPosition(2);
        wheel.findViewById(R.id.saveScoreBtn).performClick();
        // Waits for the save toast before another player is chosen.
        await(() -> "成绩已保存".equals(toast()));
        GridView players = wheel.findViewById(R.id.playerGrid);
        players.performItemClick(players.getAdapter().getView(1, null, players), 1, 1);
        ((WheelViews) wheel.findViewById(R.id.scoreWheel)).setCurrentPosition(5);
        wheel.findViewById(R.id.saveScoreBtn).performClick();
        wheel.findViewById(R.id.returnBtn).performClick();
        // Reload refetches the card after the wheel screen returns, and the totals are then
        // compared as rendered text.
        room.findViewById(R.id.reloadIV).performClick();
        await(() -> card(room).contains("|| 72 | 8 | 4 | -1 | 6 | 2 | 1"));

        ScoreActivity theirs = enter(mate);
        // mate's room shows the same totals right after entry, which means the scores were read
        // back from the server.
        assertTrue(card(theirs), card(theirs).contains("|| 72 | 8 | 4 | -1 | 6 | 2 | 1"));
        // mate may not edit row 1, so only the permission toast appears and tapCell returns null.
        assertEquals(null, tapCell(theirs, 1, 2));
        assertEquals("您没有权限修改此人成绩！", toast());
        menu(theirs, R.id.OtherResultsText).performClick();
        OtherResultsActivity others = start(OtherResultsActivity.class, nextOf(theirs));
        ListView list = others.findViewById(R.id.DataList);
        // Row 1 of the other-results list is group 2, and its room must then show that group's
        // header and its player.
        list.getAdapter().getView(1, null, list).findViewById(R.id.selected_area).performClick();
        ScoreActivity group2 = room(nextOf(others));
        await(() -> screen(group2).contains("第2组"));
        assertTrue(texts(group2.findViewById(R.id.playerColumn)), texts(group2.findViewById(R.id.playerColumn)).contains("丙"));
    }

    @Test
    public void finishingGivesScoreCardNetRankingAndPreview() throws Exception {
        String me = user("东"), mate = user("西");
        // A single group made of me and mate.
        String id = playing(new String[]{me, mate});
        // Eighteen 5s give me 90 strokes and eighteen 4s give mate 72; hole numbers run from 0 to
        // 17.
        score(id, me, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        score(id, mate, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
        ScoreActivity room = enter(me);
        room.findViewById(R.id.finishPkBTN).performClick();
        assertEquals("您是否确定结束比赛？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTxt)).getText().toString());
        // The match ends only once the dialog's confirm button is tapped.
        tapInDialog(R.id.taskitemConfirm);
        await(() -> "比赛完成".equals(toast()));

        menu(room, R.id.GenerateText).performClick();
        GeneratingPoleActivity pole = start(GeneratingPoleActivity.class, awaitNext(room));
        // Seven holes are tapped one after another, and the toast says that at most six may be
        // chosen.
        for (int h : new int[]{R.id.holeNum1, R.id.holeNum2, R.id.holeNum3, R.id.holeNum4, R.id.holeNum5, R.id.holeNum6, R.id.holeNum7})
            pole.findViewById(h).performClick();
        assertEquals("最多只能选6洞", toast());
        pole.findViewById(R.id.previewBtn).performClick();
        PreviewResActivity preview = start(PreviewResActivity.class, awaitNext(pole));
        String url = shadowOf((WebView) ((LinearLayout) preview.findViewById(R.id.webContainer)).getChildAt(0)).getLastLoadedUrl();
        // call prepends Services.url, so only the part of the WebView URL from "get_grade_card"
        // onward is passed to it.
        String page = call(url.substring(url.indexOf("get_grade_card")));
        // Rows are ranked by net score. mate has 72 gross with 0.0 off, which gives 72.0 and first
        // place. me has 90 gross minus 14.4, which gives 75.6 and second place.
        assertTrue(page, page.contains("<td>1</td><td>西</td><td>72</td><td>0.0</td><td>72.0</td></tr><tr><td>2</td><td>东</td><td>90</td><td>14.4</td><td>75.6</td>"));
        preview.findViewById(R.id.right).performClick();
        room = room(awaitNext(preview));
        assertEquals("设置成功", toast());

        View net = menu(room, R.id.GenerateText);
        // After finishing and setting the net card, the menu offers only these three entries, and
        // the third one views net scores.
        assertEquals("查看成绩 | 其他组成绩 | 查看净杆成绩 |", texts(net.getRootView()));
        net.performClick();
        NetCodCardActivity netCard = start(NetCodCardActivity.class, nextOf(room));
        assertTrue(shadowOf((WebView) netCard.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("match_id=" + id + "&card_type=net_score_card"));
        netCard.findViewById(R.id.right).performClick();
        // Sharing logs the same net-card URL under the ShareAction tag.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.endsWith("match_id=" + id + "&card_type=net_score_card"));
        menu(room, R.id.ViewResultsText).performClick();
        GenerateActivity cards = start(GenerateActivity.class, nextOf(room));
        cards.findViewById(R.id.myTxt).performClick();
        idle();
        // Tapping myTxt must leave two fragments on the cards screen.
        assertEquals(2, cards.getSupportFragmentManager().getFragments().size());
        cards.findViewById(R.id.shareLayout).performClick();
        await(() -> "分享成功！".equals(toast()));
        String scoreCard = call("get_grade_card.php", "match_id", id, "card_type", "score_card");
        // me's card shows 5 on a hole, 45 for nine holes, 90 in total and +18, which is 90 minus
        // 72.
        assertTrue(scoreCard, scoreCard.contains("东(blue)</td><td>5</td>") && scoreCard.contains("<td>45</td><td>90</td><td>+18</td>"));
    }
}
