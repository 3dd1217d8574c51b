/*
 * Checks the score room by role: a player who is not yet a recorder, the creator, a player and
 * then the creator leaving, and a watcher arriving from the live hall. Matches are set up on the
 * server through QuickPkBase. Menu contents are compared as joined texts, permission outcomes are
 * read from tapCell and toasts, and results are confirmed with call. The caddie and watcher cases
 * switch the signed-in user partway through, so the same match is seen from two accounts.
 */
package com.evtetec.golf.quickpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.broadcast.activity.LiveHallActivity;
import com.evtetec.golf.module.macth.createpk.activity.AssignTeeActivity;
import com.evtetec.golf.module.macth.createpk.activity.DesignatedScorerActivity;
import com.evtetec.golf.module.macth.createpk.activity.PerPreviewActivity;
import com.evtetec.golf.module.macth.createpk.fragment.NetCodCardFragment;
import com.evtetec.golf.module.macth.score.activity.BatActivity;
import com.evtetec.golf.module.macth.score.activity.JoinBatActivity;
import com.evtetec.golf.module.macth.score.activity.PublicityActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreWheelViewActivity;
import com.evtetec.golf.module.macth.score.fragment.ChatFragment;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.ui.uiframework.listview.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;


/** S5 by role, S7 S8 S9 S10 S11 (too early) S13 S14 S15, and C8 from the live hall. */
public class ScoreRoomTest extends QuickPkBase {

    @Test
    public void playerDesignatesScorerAndInvitesCaddieWhoApplies() throws Exception {
        String me = user("主"), mate = user("客"), other = user("另"), caddie = user("童");
        String id = playing(new String[]{me, mate}, new String[]{other});
        // Only group 2 gets a recorder, so group 1 has none and mate's tap on row 1 opens no wheel
        // screen.
        call("set_score_recorder.php", "recorders_info", GSON.toJson(Map.of("match_id", id, "recorders", Map.of("2", other))));
        ScoreActivity room = enter(mate);
        assertNull(tapCell(room, 1, 0));
        View scorer = menu(room, R.id.ScorerText);
        // This menu lists viewing scores, other groups, scorer choice and scoring invites, without
        // the creator's extra entries.
        assertEquals("查看成绩 | 其他组成绩 | 指定记分员 | 邀请记分 |", texts(scorer.getRootView()));
        scorer.performClick();
        DesignatedScorerActivity pick = start(DesignatedScorerActivity.class, nextOf(room));
        tapRow(pick.findViewById(R.id.designated_list), 1);
        // Row 1 of the picker becomes group 1's recorder, and the server map then holds mate for
        // group 1 next to other for group 2.
        pick.findViewById(R.id.defineBtn).performClick();
        await(pick::isFinishing);
        assertEquals("{\"2\":\"" + other + "\",\"1\":\"" + mate + "\"}", call("get_score_recorder.php", "match_id", id));
        room.findViewById(R.id.reloadIV).performClick();
        // Waits until the reload button is enabled again before a cell is tapped.
        await(() -> room.findViewById(R.id.reloadIV).isEnabled());
        // Now that mate is group 1's recorder, the tap opens the wheel screen.
        assertEquals(ScoreWheelViewActivity.class.getName(), tapCell(room, 1, 0).getComponent().getClassName());

        menu(room, R.id.BatText).performClick();
        BatActivity bat = start(BatActivity.class, nextOf(room));
        // The invite screen must show a code image.
        assertNotNull(((ImageView) bat.findViewById(R.id.codeImage)).getDrawable());
        logIn(caddie);
        // The caddie joins with the match id and with the group number carried in the invite
        // screen's intent.
        JoinBatActivity join = start(JoinBatActivity.class, new Intent().putExtra("matchId", id).putExtra("groupNum", bat.getIntent().getStringExtra("groupNum")));
        join.findViewById(R.id.JoinBtn).performClick();
        assertEquals(MyActivity.class.getName(), awaitNext(join).getComponent().getClassName());
        assertEquals("发送成功", toast());
        // The request lands in the creator's pk inbox as a caddy_score message from the caddie.
        assertTrue(call("get_messages.php", "user_id", me, "view_type", "pk").contains("\"type\":\"caddy_score\",\"from_id\":\"" + caddie + "\""));
    }

    @Test
    public void creatorChangesPublicityAndTeesDuringPlayAndChats() throws Exception {
        String me = user("甲方"), mate = user("乙方");
        String id = playing(new String[]{me, mate});
        ScoreActivity room = enter(me);
        View generate = menu(room, R.id.GenerateText);
        // Before the match ends, the creator's menu has eight entries.
        assertEquals("查看成绩 | 其他组成绩 | 生成净杆成绩 | 指定记分员 | 比赛公开性 | 邀请记分 | 修改比赛 | 取消比赛 |", texts(generate.getRootView()));
        generate.performClick();
        // Generating net scores before the match ends is refused with a toast.
        await(() -> "比赛未结束,无法生成净杆".equals(toast()));

        menu(room, R.id.PublicityText).performClick();
        PublicityActivity publicity = start(PublicityActivity.class, nextOf(room));
        publicity.findViewById(R.id.defineBtn).performClick();
        // Confirming without a choice only shows a toast.
        assertEquals("未选择公开性", toast());
        publicity.findViewById(R.id.xuanzeNo).performClick();
        publicity.findViewById(R.id.defineBtn).performClick();
        await(publicity::isFinishing);
        room.findViewById(R.id.reloadIV).performClick();
        // After a reload, the room's public label reads the not-public text.
        await(() -> "不公开".equals(((TextView) room.findViewById(R.id.isPublicTV)).getText().toString()));

        menu(room, R.id.ModifyText).performClick();
        AssignTeeActivity tees = start(AssignTeeActivity.class, nextOf(room));
        ListView assign = tees.findViewById(R.id.assignList);
        assign.getAdapter().getView(0, null, assign).findViewById(R.id.wholeGroupImg).performClick();
        // Group 1 as a whole changes to gold, and both players' tees come back as gold from the
        // server.
        tapInDialog(R.id.goldTee);
        tees.findViewById(R.id.defineBtn).performClick();
        await(tees::isFinishing);
        assertTrue(call("get_participant.php", "user_id", me, "match_id", id, "group_by", "group_num").matches(".*\"tees\":\"gold\".*\"tees\":\"gold\".*"));

        room.findViewById(R.id.ChatText).performClick();
        idle();
        // Fragment 0 is taken to be the score fragment; the chat fragment is found by its type.
        Fragment score = room.getSupportFragmentManager().getFragments().get(0);
        Fragment chat = room.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChatFragment).findFirst().get();
        // Chat shows inside content_layout while the score fragment is hidden.
        assertTrue(score.isHidden() && !chat.isHidden() && chat.getView().getParent() == room.findViewById(R.id.content_layout));
    }

    @Test
    public void playerLeavesAfterConfirmingAndCreatorCancels() throws Exception {
        String me = user("取消"), mate = user("离开");
        String id = playing(new String[]{me, mate});
        ScoreActivity theirs = enter(mate);
        theirs.onBackPressed();
        // Back alone only opens a dialog; the room finishes once it is confirmed, and leaving
        // clears the app's group info.
        assertTrue(!theirs.isFinishing());
        tapInDialog(R.id.taskitemConfirm);
        assertTrue(theirs.isFinishing());
        assertNull(app().getGroupInfo());

        ScoreActivity room = enter(me);
        room.onBackPressed();
        // The creator dismisses the leave dialog with cancel and stays, then cancels the whole
        // match through the menu.
        tapInDialog(R.id.taskitemcancel);
        menu(room, R.id.CancelText).performClick();
        tapInDialog(R.id.taskitemConfirmScore);
        assertEquals(MyActivity.class.getName(), awaitNext(room).getComponent().getClassName());
        // The server records the match as cancelled.
        assertTrue(call("get_pk_infoD.php", "user_id", me, "match_id", id).contains("\"match_status\":\"cancel\""));
    }

    /** The live hall's friends tab, as the watcher sees it; taps its first match. */
    private static Intent fromLiveHall() {
        LiveHallActivity hall = start(LiveHallActivity.class, new Intent());
        // Fragment 0 is taken to be the friends tab.
        Fragment friends = hall.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) friends.getView().findViewById(R.id.DataList)).getRefreshableView();
        // More than two rows are required before tapping; position 1 is clicked with a null view
        // as the first match.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 1);
        return awaitNext(hall);
    }

    @Test
    public void watcherLeavesAtOnceAndPreviewsTheFinishedMatch() throws Exception {
        String me = user("赛主"), mate = user("赛友"), fan = user("球迷");
        // The fan must be the creator's friend for the match to appear in the friends tab.
        befriend(me, fan);
        String id = playing(new String[]{me, mate});
        logIn(fan);
        ScoreActivity room = room(fromLiveHall());
        // A watcher's menu offers only viewing scores and other groups.
        assertEquals("查看成绩 | 其他组成绩 |", texts(menu(room, R.id.ViewResultsText).getRootView()));
        room.onBackPressed();
        // A watcher finishes at once, with no leave dialog.
        assertTrue(room.isFinishing());

        call("finish_pk.php", "match_id", id, "player_id", me);
        // After finish_pk, the same tap in the live hall opens the per-match preview instead of
        // the score room.
        PerPreviewActivity preview = start(PerPreviewActivity.class, fromLiveHall());
        preview.findViewById(R.id.HotTeamLayout).performClick();
        idle();
        Fragment net = preview.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NetCodCardFragment).findFirst().get();
        // The preview's net-card fragment loads this match's net score card URL.
        assertTrue(shadowOf((WebView) net.getView().findViewById(R.id.webView)).getLastLoadedUrl().endsWith("match_id=" + id + "&card_type=net_score_card"));
        preview.findViewById(R.id.right).performClick();
        await(() -> "分享成功！".equals(toast()));
    }
}
