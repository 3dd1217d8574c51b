/*
 * Drives the personal PK flows end to end: setup through the server API helpers of PkTestBase (new
 * users, friendships, matches, sign-ups), then the screens a user would pass through. A step that
 * starts a screen is followed by open, which takes the started Intent, checks its class and builds
 * that screen, so the chain of opens traces the navigation. Screens that are returned to later are
 * kept as ActivityControllers and cycled with returnTo, to check that they reload after another
 * screen closes. Some tests also read the match back from the server to check what the screens
 * posted.
 */
package com.evtetec.golf.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.macth.createpk.activity.AssignTeeActivity;
import com.evtetec.golf.module.macth.createpk.activity.GroupingActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.main.fragment.DynamicFragment;
import com.evtetec.golf.module.pk.personalpk.activity.ModifyNotesActivity;
import com.evtetec.golf.module.pk.personalpk.activity.MyDataActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PersonalPkActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity;
import com.evtetec.golf.module.pk.personalpk.activity.SeeMemberActivity;
import com.evtetec.golf.module.pk.personalpk.fragment.MaterialFragment;
import com.evtetec.golf.module.pk.personalpk.fragment.MyPkFragment;
import com.evtetec.golf.module.pk.personalpk.fragment.ScorePkFragment;
import com.evtetec.golf.module.pk.teampk.activity.SelectPkActivity;
import com.ui.uiframework.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Personal PK: PP1–PP6. */
public class PersonalPkTest extends PkTestBase {

    /**
     * Starts the details page straight from a match id, skipping the list row that opens it in the
     * app.
     */
    private static PkDetailsActivity details(String matchId) {
        return start(PkDetailsActivity.class, new Intent().putExtra("matchId", matchId));
    }

    /** PP1: 选择PK → 个人PK → 我想PK: the form says what is missing, then creates a public PK. */
    @Test
    public void createPersonalPk() {
        // Submitting the empty form must name the missing match information before any field is
        // filled.
        logIn(newUser("张创建"));
        SelectPkActivity select = start(SelectPkActivity.class, null);
        select.findViewById(R.id.PersonView).performClick();
        // The controller is kept because pickCourt needs it to bring the form back after the court
        // pickers.
        ActivityController<PersonalPkActivity> c = open(PersonalPkActivity.class);
        PersonalPkActivity pk = c.get();
        // The form counts one player as chosen before anyone is picked.
        awaitText(pk, R.id.chooseFriendTxt, "已经选中1人");
        pk.findViewById(R.id.CreationBtn).performClick();
        awaitToast("请完善比赛信息");

        // pickCourt returns the form shown again, so pk now refers to the returned screen.
        pk = pickCourt(c, R.id.chooseBallLayout, "personPk");
        assertEquals(COURT, text(pk, R.id.chooseBallTxt));
        // The start and end pickers are each moved a year ahead of what they open with.
        pk.findViewById(R.id.StartTimeLayout).performClick();
        pickNextYear();
        pk.findViewById(R.id.EndTimeLayout).performClick();
        pickNextYear();
        type(pk, R.id.CompetitionNameTxt, "周末约球");
        pk.findViewById(R.id.CreationBtn).performClick();
        // Creation asks for confirmation in a dialog before it posts.
        awaitDialogButton(R.id.taskitemConfirm);

        // After creation the creator lands on the details page, offered 关闭报名, with the chosen
        // court and one player.
        PkDetailsActivity d = open(PkDetailsActivity.class).get();
        awaitText(d, R.id.involveMatchTV, "关闭报名");
        assertEquals(COURT, text(d, R.id.courtNameTV));
        awaitText(d, R.id.playerNumTV, "1人");
    }

    /** PP2: both the creator and a player who signed up find the PK under 我的PK and open it. */
    @Test
    public void bothPlayersListTheirPk() {
        String a = newUser("李发起"), b = newUser("王报名");
        // An individual match with default court and times from newMatch and only the event name
        // added.
        String id = newMatch(a, "indiv", "event_name", "友谊赛");
        logIn(b);
        // Built through a controller so the same screen can be cycled later and its list checked
        // again.
        ActivityController<PersonalPkActivity> empty = Robolectric.buildActivity(PersonalPkActivity.class, null).setup();
        empty.get().findViewById(R.id.myTxt).performClick();
        View none = fragmentView(empty.get(), MyPkFragment.class).findViewById(R.id.nullView);
        // Before the second user signs up, their 我的PK tab shows the empty view.
        await(() -> none.getVisibility() == View.VISIBLE);
        // The sign-up is made through the API, and "1" is the accepted response.
        assertEquals("1", call(api().signUp(id, b)));
        // Going back through pause and resume must reload the list, which the empty view hiding
        // proves.
        empty.pause().stop().restart().start().resume();
        await(() -> none.getVisibility() == View.GONE);
        // Creator and applicant see the same row: court, the creator's nickname and the 报名中
        // status, and tapping it opens this match id.
        for (String user : new String[]{a, b}) {
            logIn(user);
            PersonalPkActivity pk = start(PersonalPkActivity.class, null);
            pk.findViewById(R.id.myTxt).performClick();
            ListView list = fragmentView(pk, MyPkFragment.class).findViewById(R.id.DataList);
            String row = texts(rowView(list, "友谊赛"));
            assertTrue(row, row.contains(COURT) && row.contains("李发起") && row.contains("报名中"));
            tap(list, "友谊赛");
            assertEquals(id, open(PkDetailsActivity.class).get().getMatchId());
        }
    }

    /**
     * PP3: a friend finds the PK in the circle and signs up (accepted at once, it is public); the
     * creator closes sign-up, groups, assigns tees and the match starts in the score room.
     */
    @Test
    public void friendJoinsAndCreatorStartsTheMatch() {
        String a = newUser("赵擂主"), b = newUser("钱挑战");
        befriend(a, b);
        String id = newMatch(a, "indiv", "event_name", "擂台赛");

        logIn(b);
        MyActivity home = start(MyActivity.class, null);
        while (next(home) != null) ; // the storage permission prompt
        home.findViewById(R.id.rl_dynamic).performClick();
        // PullToRefreshListView wraps the real ListView, whose rows are read through
        // getRefreshableView.
        ListView circle = ((PullToRefreshListView) fragmentView(home, DynamicFragment.class).findViewById(R.id.dynamic_List)).getRefreshableView();
        // The row's team layout, not the whole row, is what opens the match details.
        rowView(circle, "擂台赛").findViewById(R.id.teamLayout).performClick();
        PkDetailsActivity d = open(PkDetailsActivity.class).get();
        // Signing up as a friend is accepted at once: the button turns to 取消报名 and the count to
        // 2人.
        awaitText(d, R.id.involveMatchTV, "报名");
        d.findViewById(R.id.involveMatchTV).performClick();
        awaitToast("报名成功");
        awaitText(d, R.id.involveMatchTV, "取消报名");
        awaitText(d, R.id.playerNumTV, "2人");

        logIn(a);
        PkDetailsActivity mine = details(id);
        awaitText(mine, R.id.involveMatchTV, "关闭报名");
        mine.findViewById(R.id.involveMatchTV).performClick();
        // Closing sign-up turns the same button into 进入比赛, which opens grouping.
        awaitText(mine, R.id.involveMatchTV, "进入比赛");
        mine.findViewById(R.id.involveMatchTV).performClick();
        GroupingActivity grouping = open(GroupingActivity.class).get();
        // Waiting for the grouping list to have an adapter means the groups have loaded before
        // they are confirmed.
        await(() -> ((ListView) grouping.findViewById(R.id.GroupList)).getAdapter() != null);
        grouping.findViewById(R.id.defineBtn).performClick();
        AssignTeeActivity tees = open(AssignTeeActivity.class).get();
        tees.findViewById(R.id.defineBtn).performClick();
        awaitDialogButton(R.id.taskitemConfirm);

        // The score room is resolved through the package manager, so the check names the screen
        // the Intent reaches and not only the class written into it.
        Intent room = started();
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(room, 0);
        assertEquals(ScoreActivity.class.getName(), to.activityInfo.name);
        assertEquals(id, room.getStringExtra("matchId"));
        // Confirming the tees moves the match on the server to processing.
        assertEquals("processing", body(api().getPkInfo(a, id)).getMatch_status());
    }

    /** PP4: 查看成员 lists the invited players and, apart, those who applied. */
    @Test
    public void membersShowInvitedAndApplied() {
        String a = newUser("孙组织"), b = newUser("周受邀"), c = newUser("吴报名");
        // The second user is invited through participant and the third signs up through the API,
        // so the page counts three with the creator.
        String id = newMatch(a, "indiv", "participant", List.of(Map.of("player_id", b)));
        call(api().signUp(id, c));
        logIn(a);
        PkDetailsActivity d = details(id);
        awaitText(d, R.id.playerNumTV, "3人");
        d.findViewById(R.id.SeeLayout).performClick();
        SeeMemberActivity m = open(SeeMemberActivity.class).get();
        ListView invited = m.findViewById(R.id.invitedList), applied = m.findViewById(R.id.signUpList);
        // row waits for each list to fill before any of the checks below read it.
        row(invited, "周受邀");
        row(applied, "吴报名");
        // The creator is listed with the invited players, and each of the other two appears only
        // in their own list.
        assertTrue(rows(invited).contains("孙组织"));
        assertFalse(rows(invited).contains("吴报名"));
        assertFalse(rows(applied).contains("周受邀"));
    }

    /** PP5: the creator's avatar on the PK opens the profile; the 成绩 tab shows the record. */
    @Test
    public void creatorProfileAndRecord() {
        String a = newUser("郑老将"), b = newUser("冯新人");
        // The 18 hole scores add up to 36 + 36 = 72, the figure the record tab is expected to show
        // in zdgsText.
        Map<String, Object> card = Map.of("player_id", a, "tees", "blue", "score", List.of(4, 4, 3, 5, 4, 4, 3, 5, 4, 4, 5, 3, 4, 4, 3, 4, 5, 4));
        // The scored match is at court_2, the same court newMatch uses, so the record row shows
        // COURT.
        call(api().createRecogMatch(GSON.toJson(Map.of("creator_id", a, "court_id", "court_2", "participant", List.of(card)))));
        String id = newMatch(a, "indiv");
        logIn(b);
        PkDetailsActivity d = details(id);
        awaitText(d, R.id.nickNameTV, "郑老将");
        d.findViewById(R.id.avatarIV).performClick();
        MyDataActivity profile = open(MyDataActivity.class).get();
        awaitText(fragmentView(profile, MaterialFragment.class), R.id.nickNameTV, "郑老将");
        // Registration sets no golf age, so the profile shows that field empty.
        assertEquals("", text(fragmentView(profile, MaterialFragment.class), R.id.golfAgeTV));

        profile.findViewById(R.id.scoreTxt).performClick();
        View record = fragmentView(profile, ScorePkFragment.class);
        awaitText(record, R.id.zbssText, "1");
        assertEquals("72", text(record, R.id.zdgsText));
        row(record.findViewById(R.id.DataList), COURT);
    }

    /** PP6: a remark name given on the friend's profile replaces the nickname on the profile, the PK, its members and my PK list. */
    @Test
    public void remarkNameShowsWhereverTheFriendShows() {
        String a = newUser("陈大师"), b = newUser("褚粉丝");
        befriend(a, b);
        String id = newMatch(a, "indiv", "event_name", "拜师赛");
        call(api().signUp(id, b));
        logIn(b);
        // Kept as a controller so this details page can be returned to after the profile and notes
        // screens close.
        ActivityController<PkDetailsActivity> dc = Robolectric.buildActivity(PkDetailsActivity.class,
                new Intent().putExtra("matchId", id)).setup();
        awaitText(dc.get(), R.id.nickNameTV, "陈大师");
        dc.get().findViewById(R.id.avatarIV).performClick();
        ActivityController<MyDataActivity> pc = open(MyDataActivity.class);
        fragmentView(pc.get(), MaterialFragment.class).findViewById(R.id.rNotesLayout).performClick();
        ModifyNotesActivity notes = open(ModifyNotesActivity.class).get();
        // The notes screen is opened for the creator, the friend whose remark name is being set.
        assertEquals(a, notes.getIntent().getStringExtra("friendId"));
        type(notes, R.id.nameTxt, "师父");
        // The right title button saves the remark.
        title(notes, R.id.right);
        awaitToast("备注修改成功");
        assertTrue(notes.isFinishing());

        // The profile, shown again, must now carry the remark name instead of the nickname.
        awaitText(returnTo(pc), R.id.personName, "师父");
        PkDetailsActivity d = returnTo(dc);
        awaitText(d, R.id.nickNameTV, "师父");
        d.findViewById(R.id.SeeLayout).performClick();
        row(open(SeeMemberActivity.class).get().findViewById(R.id.invitedList), "师父");
        // A fresh hub shows the remark in place of the nickname in the 我的PK row too.
        PersonalPkActivity pk = start(PersonalPkActivity.class, null);
        pk.findViewById(R.id.myTxt).performClick();
        String row = texts(rowView(fragmentView(pk, MyPkFragment.class).findViewById(R.id.DataList), "拜师赛"));
        assertTrue(row, row.contains("师父") && !row.contains("陈大师"));
    }
}
