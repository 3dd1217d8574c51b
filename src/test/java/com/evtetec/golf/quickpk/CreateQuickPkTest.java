/*
 * Runs the quick PK creation flow from start to finish under Robolectric. Each test starts real
 * activities, clicks their views and follows the intent each screen fires to the next. It then
 * checks toasts, on-screen text, the in-progress match held by app() and, through call, the
 * server's stored records. fastPk is the common entry point to the creation screen, and
 * nearestCourt fakes a GPS fix and chooses the first nearby court. Screens share state through the
 * intents passed along, the match object on app() and the server, so the steps in each test depend
 * on the order shown.
 */
package com.evtetec.golf.quickpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.macth.createpk.activity.AddTeamFriendActivity;
import com.evtetec.golf.module.macth.createpk.activity.AssignTeeActivity;
import com.evtetec.golf.module.macth.createpk.activity.ChooseGameActivity;
import com.evtetec.golf.module.macth.createpk.activity.FastHelpActivity;
import com.evtetec.golf.module.macth.createpk.activity.TeamFriendsChooseActivity;
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity;
import com.evtetec.golf.module.macth.createpk.activity.CityActivity;
import com.evtetec.golf.module.macth.createpk.activity.PersonListActivity;
import com.evtetec.golf.module.macth.createpk.activity.ChooseHalfActivity;
import com.evtetec.golf.module.macth.createpk.activity.GroupingActivity;
import com.evtetec.golf.module.macth.createpk.fragment.CollectionFragment;
import com.evtetec.golf.module.macth.createpk.fragment.NearbyFragment;
import com.evtetec.golf.module.match.createpk.activity.AddActivity;
import com.evtetec.golf.module.match.createpk.activity.FastPkActivity;
import com.evtetec.golf.module.match.createpk.activity.MyFriendActivity;
import com.evtetec.golf.module.match.creatpk.activity.ChoiceTeamActivity;
import com.evtetec.golf.module.pk.teampk.activity.DnSelectPersonActivity;
import com.evtetec.golf.module.pk.teampk.activity.MyTeamActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;
import java.util.Map;

/** F1 F2 F3 C1 C3 U5: a quick PK built from the real screens, then its checks. */
public class CreateQuickPkTest extends QuickPkBase {
    /**
     * Logs in as the given user, grants contact reading and opens the creation screen with an
     * empty intent. The match on app() is cleared first so the wait only passes once the new
     * screen has set a match of its own. A match left over from an earlier test therefore cannot
     * satisfy it.
     */
    private FastPkActivity fastPk(String me) {
        logIn(me);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        app().setCreatingMatch(null);
        FastPkActivity fast = start(FastPkActivity.class, new Intent());
        await(() -> app().getCreatingMatch() != null);
        return fast;
    }

    /** The nearby tab at the device's location (C1); tapping the first court opens the half picker. */
    static ChooseHalfActivity nearestCourt(Intent pick, double lat, double lng, String first) throws Exception {
        // Grants coarse location to the Robolectric application. Without it the nearby tab could
        // not read the faked location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The GPS provider is enabled and given a last known fix. The nearby tab then sees the
        // coordinates passed in as the device position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ChoiceCourtActivity court = start(ChoiceCourtActivity.class, pick);
        // Picks the first NearbyFragment among the picker's fragments. If none is attached, get()
        // throws NoSuchElementException and the test fails.
        Fragment nearby = court.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NearbyFragment).findFirst().get();
        ListView list = nearby.getView().findViewById(R.id.ListView);
        // The adapter is only checked once it exists, because the list is filled after the court
        // query returns.
        await(() -> list.getAdapter() != null);
        // The row text must begin with the coordinates joined by " | ", then the expected first
        // court. For lat 40.08 and lng 116.58 it must start with "40.08 | 116.58 | " followed by
        // the first argument and " | ". The full text doubles as the failure message.
        assertTrue(texts(nearby.getView()), texts(nearby.getView()).startsWith(lat + " | " + lng + " | " + first + " | "));
        tapRow(list, 0);
        // The half picker is started with the intent the court picker fired for row 0. It is
        // returned once its list holds exactly one row.
        ChooseHalfActivity half = start(ChooseHalfActivity.class, nextOf(court));
        await(() -> ((ListView) half.findViewById(R.id.holf_number_list)).getAdapter().getCount() == 1);
        return half;
    }

    @Test
    public void createsQuickPkWithFriendAndGuestOnNearbyCourt() throws Exception {
        // Creates two users and makes them friends, so the friend list below holds two rows.
        String me = user("老王"), friend = user("小李");
        befriend(me, friend);
        FastPkActivity fast = fastPk(me);
        // Straight after opening, the selected-count label must report one person.
        assertEquals("已经选中1人", ((TextView) fast.findViewById(R.id.comPerText)).getText().toString());

        fast.findViewById(R.id.comPerText).performClick();
        ChoiceTeamActivity team = start(ChoiceTeamActivity.class, nextOf(fast));
        GridView grid = team.findViewById(R.id.gridview);
        // A fresh view for grid cell 1 is built from the adapter. Clicking its avatar opens the
        // friend picker.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_avatar).performClick();
        MyFriendActivity friends = start(MyFriendActivity.class, nextOf(team));
        ListView list = friends.findViewById(R.id.myFriendList);
        // Waits for two friend rows, then selects row 1 before going on to add a guest by name and
        // phone.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tapRow(list, 1);
        friends.findViewById(R.id.addLayout).performClick();
        AddActivity add = start(AddActivity.class, nextOf(friends));
        ((EditText) add.findViewById(R.id.name)).setText("老张");
        ((EditText) add.findViewById(R.id.phone)).setText(phone());
        add.findViewById(R.id.add_btn).performClick();
        // The add screen must finish itself after a successful add. The match on app() must then
        // list three participants in the order shown.
        await(add::isFinishing);
        assertEquals("已添加", toast());
        assertEquals("[老王, 小李, 老张]", names());

        fast.findViewById(R.id.courtText).performClick();
        // The court text opens the court picker, with a fix near the expected 27-hole club.
        ChooseHalfActivity half = nearestCourt(nextOf(fast), 40.08, 116.58, "京郊湖畔高尔夫俱乐部 | 27洞");
        ListView halves = half.findViewById(R.id.holf_number_list);
        // A row view is built from the half adapter, and two of its half layouts are clicked. The
        // server record checked at the end must then list two half courts.
        android.view.View row = halves.getAdapter().getView(0, null, halves);
        row.findViewById(R.id.twentySeven_twoLayout).performClick();
        row.findViewById(R.id.twentySeven_fiveLayout).performClick();
        half.findViewById(R.id.right).performClick();
        Intent back = nextOf(half);
        // Confirming the halves must route back to the creation screen. A new instance is started
        // with that intent, and fast is reassigned so later lookups hit the refreshed screen.
        assertEquals(FastPkActivity.class.getName(), back.getComponent().getClassName());
        fast = start(FastPkActivity.class, back);

        fast.findViewById(R.id.teeTimeText).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = picker.findViewById(R.id.picker_year), month = picker.findViewById(R.id.picker_month);
        // NumberPicker.setValue does not call the value-change listener. The change from 1 to 5 is
        // therefore fired by hand before confirming, so the dialog reacts as it would to a scroll.
        year.setValue(2030);
        month.setValue(5);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 1, 5);
        picker.findViewById(R.id.btn_confirm).performClick();
        // The screen text must show three people, the chosen club and a date starting 2030-05-.
        // These come from the year 2030 and month 5 picked above.
        assertTrue(screen(fast), screen(fast).contains("已经选中3人 | 京郊湖畔高尔夫俱乐部 | 2030-05-"));

        fast.findViewById(R.id.enterBtn).performClick();
        Intent grouping = awaitNext(fast);
        assertEquals("创建成功", toast());
        assertEquals(GroupingActivity.class.getName(), grouping.getComponent().getClassName());
        // Queries the server for the new match, using the match_id extra carried to the grouping
        // screen. The stored halves, start month and registered count of 3 are then checked in the
        // returned JSON.
        String info = call("get_pk_infoD.php", "user_id", me, "match_id", grouping.getStringExtra("match_id"));
        assertTrue(info, info.contains("\"half_courts\":[\"A场\",\"C场\"]"));
        assertTrue(info, info.contains("\"start_time\":\"2030-05-") && info.contains("\"regist_number\":\"3\""));
    }

    @Test
    public void collectsCourtThenPicksItFromCollectionAndByRegion() throws Exception {
        // A fresh user with no friends is enough, since this test only exercises court selection.
        FastPkActivity fast = fastPk(user("藏"));
        fast.findViewById(R.id.courtText).performClick();
        Intent pick = nextOf(fast);
        // The pick intent is kept because it is reused to reopen the court picker after
        // collecting.
        ChooseHalfActivity half = nearestCourt(pick, 31.07, 121.50, "浦江高尔夫俱乐部 | 18洞 | 0km");
        // Before collecting, the collected marker is hidden. Clicking the not-collected layout
        // must show it once the success toast appears.
        assertEquals(View.GONE, half.findViewById(R.id.CollectLayout).getVisibility());
        half.findViewById(R.id.notCollectLayout).performClick();
        await(() -> "收藏成功".equals(toast()));
        assertEquals(View.VISIBLE, half.findViewById(R.id.CollectLayout).getVisibility());

        ChoiceCourtActivity court = start(ChoiceCourtActivity.class, pick);
        court.findViewById(R.id.collectionLayout).performClick();
        idle();
        // Switching to the collection tab needs idle() so the fragment is attached before its list
        // is looked up. Row 0 should then be the court just collected.
        ListView collected = court.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CollectionFragment).findFirst().get().getView().findViewById(R.id.ListView);
        await(() -> collected.getAdapter() != null);
        tapRow(collected, 0);
        half = start(ChooseHalfActivity.class, nextOf(court));
        // Clicking the collected layout uncollects the court. The not-collected layout must become
        // visible again.
        half.findViewById(R.id.CollectLayout).performClick();
        await(() -> "取消收藏成功".equals(toast()));
        assertEquals(View.VISIBLE, half.findViewById(R.id.notCollectLayout).getVisibility());

        court.findViewById(R.id.regionLayout).performClick();
        // Chooses a region and then the first court in the city list. The test checks the extras
        // handed on: court id, name and the fastPk flag, joined by spaces.
        court.findViewById(R.id.ShangHaiLayout).performClick();
        CityActivity city = start(CityActivity.class, nextOf(court));
        ListView courts = city.findViewById(R.id.mListView);
        await(() -> courts.getAdapter() != null);
        tapRow(courts, 0);
        Intent chosen = nextOf(city);
        assertEquals("court_3 浦江高尔夫俱乐部 fastPk", chosen.getStringExtra("courtId") + " " + chosen.getStringExtra("courtName") + " " + chosen.getStringExtra("flag"));
    }

    @Test
    public void checksShowTheirMessages() throws Exception {
        String me = user("查"), her = user("她");
        // The second user is stored with sex female before any match is made. The final tee check
        // expects her tees to differ from the creator's.
        call("set_user_info.php", "data", GSON.toJson(Map.of("user_id", her, "sex", "female")));
        FastPkActivity fast = fastPk(me);
        // Submitting before choosing court, halves or players must only raise the incomplete-info
        // toast.
        fast.findViewById(R.id.enterBtn).performClick();
        assertEquals("请完善比赛信息", toast());

        // The half picker is opened directly with the extras a court choice would pass. The flow
        // then goes back to fastPk, so the result lands on the match on app().
        ChooseHalfActivity half = start(ChooseHalfActivity.class, new Intent().putExtra("courtId", "court_2")
                .putExtra("courtName", "西山乡村高尔夫球会").putExtra("collected", "false").putExtra("flag", "fastPk"));
        ListView halves = half.findViewById(R.id.holf_number_list);
        await(() -> halves.getAdapter().getCount() == 1);
        // Confirming with no half selected shows a prompt. After one half layout is clicked, a
        // confirmation dialog must be accepted before returning.
        half.findViewById(R.id.right).performClick();
        assertEquals("请选择半场", toast());
        halves.getAdapter().getView(0, null, halves).findViewById(R.id.eighting_twoLayout).performClick();
        half.findViewById(R.id.right).performClick();
        tapInDialog(R.id.taskitemConfirm);
        assertEquals(FastPkActivity.class.getName(), nextOf(half).getComponent().getClassName());
        // With only that one half chosen, the match stores the same half label twice, as the
        // expected list shows.
        assertEquals("[前九, 前九]", app().getCreatingMatch().getHalf_courts().toString());

        AddActivity add = start(AddActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.phone)).setText("1380000000");
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("请输入正确的手机号", toast());
        ((EditText) add.findViewById(R.id.phone)).setText("13800000000");
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("请输入姓名", toast());

        // Creates a match on the server directly, with the second user as the only other
        // participant. The grouping screen is opened for it without going through the UI.
        String id = call("create_pk.php", "match_info", GSON.toJson(Map.of("creator_id", me, "court_id", "court_2",
                "half_courts", List.of("前九", "后九"), "participant", List.of(Map.of("player_id", her)))));
        GroupingActivity grouping = start(GroupingActivity.class, new Intent().putExtra("match_id", id));
        ListView groups = grouping.findViewById(R.id.GroupList);
        await(() -> groups.getAdapter() != null);
        // Deleting the only group is refused. Submitting before anyone is placed in a group is
        // refused too.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.DetelImg).performClick();
        assertEquals("至少保留一组", toast());
        grouping.findViewById(R.id.defineBtn).performClick();
        assertEquals("您还没有对好友分组,不能提交分组！", toast());
        grouping.findViewById(R.id.footer).performClick();
        GridView cells = groups.getAdapter().getView(0, null, groups).findViewById(R.id.gridviewGroup);
        // After the footer click, the first avatar cell of group 0 opens the person list. Rows 0
        // and 1 are selected there and confirmed.
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.iv_avatar).performClick();
        PersonListActivity people = start(PersonListActivity.class, nextOf(grouping));
        tapRow(people.findViewById(R.id.designated_list), 0);
        tapRow(people.findViewById(R.id.designated_list), 1);
        people.findViewById(R.id.defineBtn).performClick();
        grouping.findViewById(R.id.defineBtn).performClick();
        // Submitting the groups leads to the tee screen. Its confirm button needs a dialog
        // acceptance before the flow moves on.
        AssignTeeActivity tees = start(AssignTeeActivity.class, awaitNext(grouping));
        tees.findViewById(R.id.defineBtn).performClick();
        tapInDialog(R.id.taskitemConfirm);
        awaitNext(tees);
        String info = call("get_participant.php", "user_id", me, "match_id", id, "group_by", "group_num");
        // The regex expects, in group order, the creator with blue tees and then the female user
        // with red tees.
        assertTrue(info, info.matches(".*\"player_id\":\"" + me + "\".*\"tees\":\"blue\".*\"player_id\":\"" + her + "\".*\"tees\":\"red\".*"));
    }

    @Test
    public void addsParticipantsFromMyTeam() throws Exception {
        String me = user("队长"), one = user("队员一"), two = user("队员二");
        // Builds a team with two members and has each member approve. The team then appears in the
        // captain's team list.
        call("create_team.php", "create_info", GSON.toJson(Map.of("creator_id", me, "team_name", "快队" + me, "member", List.of(one, two))));
        approveAll(one, "team");
        approveAll(two, "team");
        FastPkActivity fast = fastPk(me);
        fast.findViewById(R.id.comPerText).performClick();
        ChoiceTeamActivity choice = start(ChoiceTeamActivity.class, nextOf(fast));
        GridView grid = choice.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_avatar).performClick();
        MyFriendActivity friends = start(MyFriendActivity.class, nextOf(choice));
        friends.findViewById(R.id.teamImg).performClick();
        MyTeamActivity teams = start(MyTeamActivity.class, nextOf(friends));
        ListView list = teams.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        tapRow(list, 0);
        // Rows 0 and 1 are selected on the member screen and confirmed. This must route back to
        // the choice screen with the captain and the first member on the match.
        DnSelectPersonActivity members = start(DnSelectPersonActivity.class, nextOf(teams));
        ListView people = members.findViewById(R.id.DataList);
        await(() -> people.getAdapter() != null);
        tapRow(people, 0);
        tapRow(people, 1);
        members.findViewById(R.id.right).performClick();
        assertEquals(ChoiceTeamActivity.class.getName(), nextOf(members).getComponent().getClassName());
        assertEquals("[队长, 队员一]", names());

        // The older team-friend screens are driven against the same match on app(). Tapping rows 2
        // then 1 must leave the captain and the second member.
        AddTeamFriendActivity old = start(AddTeamFriendActivity.class, new Intent());
        ListView oldTeams = old.findViewById(R.id.DataList);
        await(() -> oldTeams.getAdapter() != null);
        tapRow(oldTeams, 0);
        TeamFriendsChooseActivity pick = start(TeamFriendsChooseActivity.class, nextOf(old));
        ListView oldPeople = pick.findViewById(R.id.DataList);
        await(() -> oldPeople.getAdapter() != null);
        tapRow(oldPeople, 2);
        tapRow(oldPeople, 1);
        assertEquals("[队长, 队员二]", names());
    }

    private String names() {
        // Lists participant nicknames in order as a bracketed string, for example "[a, b]". It
        // reads the match on app(), so it throws if no match is being created.
        return app().getCreatingMatch().getParticipant().stream().map(p -> p.getPlayer_nickname()).collect(java.util.stream.Collectors.toList()).toString();
    }

    @Test
    public void resumesUnfinishedQuickMatches() throws Exception {
        String me = user("续"), friend = user("友");
        // Creates a match whose creator and invited friend both have it unfinished. A third user
        // with no matches is used first to check the empty view.
        String id = call("create_pk.php", "match_info", GSON.toJson(Map.of("creator_id", me, "court_id", "court_2",
                "half_courts", List.of("前九", "后九"), "participant", List.of(Map.of("player_id", friend)))));
        logIn(user("无"));
        ChooseGameActivity none = start(ChooseGameActivity.class, new Intent());
        await(() -> none.findViewById(R.id.nullView).getVisibility() == View.VISIBLE);
        String[] seen = new String[2];
        // Opens the game list once as the creator (k = 0) and once as the friend (k = 1), tapping
        // row 0 each time. seen[k] records the class and match id if a screen was started, or else
        // the toast.
        for (int k = 0; k < 2; k++) {
            logIn(k == 0 ? me : friend);
            ChooseGameActivity games = start(ChooseGameActivity.class, new Intent());
            ListView list = games.findViewById(R.id.login_register);
            await(() -> list.getAdapter() != null);
            tapRow(list, 0);
            Intent started = next(games);
            seen[k] = started == null ? toast() : started.getComponent().getClassName() + " " + started.getStringExtra("match_id");
        }
        // The creator must be taken to grouping for the match id. The friend must get the
        // not-started toast instead.
        assertEquals("[" + GroupingActivity.class.getName() + " " + id + ", 比赛未开始]", java.util.Arrays.toString(seen));
    }

    @Test
    public void shakeOpensTheStepHelp() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow sensor manager so the creation screen can
        // listen to it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FastPkActivity fast = fastPk(user("摇"));
        // Sends one reading of 30 on the x axis and 0 on the others. This must trigger the help
        // prompt, and its layout is tapped to open the step help.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{30, 0, 0}).build());
        tapInDialog(R.id.GbLayout);
        FastHelpActivity help = start(FastHelpActivity.class, nextOf(fast));
        ((ViewPager) help.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        help.findViewById(R.id.fhImg).performClick();
        assertTrue(help.isFinishing());
    }
}
