/*
 * Tests the team screens against the stub GolfServer, preparing and checking server data through
 * the app's own GolfPKService calls, each one sent with execute(). Setup helpers make users,
 * friendships, teams with invited members, and secretaries on the server. Screen helpers find list
 * rows by their text, reach a tab fragment's views, and answer a gallery pick with a generated PNG
 * served through Robolectric's content resolver. A test usually logs in as one user and acts
 * through screens. It then checks the result on the server, or logs in as the other party to
 * answer through the team message screens. Contacts serves the phone rows that the contacts invite
 * test sets before opening its screens.
 */
package com.evtetec.golf.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.GolfPKService;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.MessageActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgDataActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgDetailActivity;
import com.evtetec.golf.module.team.activity.*;
import com.evtetec.golf.module.team.fragment.FollowFragment;
import com.evtetec.golf.module.team.fragment.HotFragment;
import com.evtetec.golf.module.team.fragment.MyTeamFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import golfserver.GolfServer;

/** Teams (jobs TM1–TM12): Home → 球队 → TeamActivity and the screens it opens, against the stub server. */
public class TeamTest extends AppTestBase {
    /**
     * Every helper reaches the server through the app's service object.
     */
    private static GolfPKService api() {
        return Services.INSTANCE.getGolfpk();
    }

    private static final Random random = new Random();

    private static String user(String nick) throws IOException {
        // The suffix lies between 10000000 and 99999998, so the phone always has eleven digits; a
        // random value of 5 gives "13610000005".
        String phone = "136" + (10000000 + random.nextInt(89999999));
        api().sendCode(phone, "").execute();
        // The register body is the new user's id.
        return api().register(nick, phone, "e10adc3949ba59abbe56e057f20f883e", server.smsCode(phone)).execute().body().string();
    }

    private static List<HashMap<String, String>> messages(String user, String view) throws IOException {
        // The two null arguments are left unset, and the result is the list of message maps.
        return api().getMessages(user, view, null, null).execute().body().getMessages_list();
    }

    private static void approve(String user, String view, String type) throws IOException {
        // Only messages of the given type that are still waiting are approved, so other requests
        // in the same inbox are left alone.
        for (Map<String, String> m : messages(user, view))
            if (type.equals(m.get("type")) && "wait".equals(m.get("status"))) api().handleRequest(m.get("message_id"), "approve").execute();
    }

    private static void befriend(String a, String b) throws IOException {
        // b approves from the system inbox, which makes the two users friends.
        api().sendRequest(a, "make_friends", null, null, b, null, null).execute();
        approve(b, "system", "make_friends");
    }

    /** A team made through the API; the others join it by invitation. */
    private static String team(String captain, String name, String... members) throws IOException {
        // Members are sent as invitations in the create request, and the logo is left empty.
        api().createTeam(new Gson().toJson(Map.of("creator_id", captain, "team_name", name, "location", "深圳",
                "slogan", "快乐高尔夫", "introduction", "周末约球", "team_create_time", "2017-01-01", "logo", "", "member", members))).execute();
        // Each member accepts, so the team holds them as normal members.
        for (String m : members) approve(m, "team", "join_team_invite");
        String id = null;
        // The id is found by name among the captain's teams. If several match, the last one wins;
        // if none matches, null is returned. Names therefore come from name() so that they stay
        // distinct.
        for (Object t : new Gson().fromJson(api().getMyTeam(captain, "true").execute().body(), List.class))
            if (name.equals(((Map<?, ?>) t).get("team_name"))) id = (String) ((Map<?, ?>) t).get("team_id");
        return id;
    }

    private static void appointSecretary(String teamId, String captain, String member) throws IOException {
        // The captain appoints through the manage call, with the position set to secretary.
        api().manageTeam(new Gson().toJson(Map.of("team_id", teamId, "manager_id", captain, "operate", "appoint",
                "member_id", member, "position", "secretary"))).execute();
    }

    private static AlertDialog dialog() {
        // The newest alert dialog; callers click views in its window.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String name(String prefix) {
        // A random suffix of up to 999999 keeps names apart from other teams on the server.
        return prefix + random.nextInt(1000000);
    }

    private static Intent teamIntent(String teamId, String teamPos) {
        // teamPos is the role the screen acts in: "captain", "secretary", "normal", or absent.
        return new Intent().putExtra("teamId", teamId).putExtra("teamPos", teamPos);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void right(Activity a) {
        a.findViewById(R.id.right).performClick();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The position of the first row of a list whose texts contain the given text. */
    private static int position(ListView list, String text) {
        // Waits for an adapter, then binds each row fresh and returns the first one whose texts
        // contain the given text; if none does, the test fails.
        await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        throw new AssertionError(text + " not listed");
    }

    /** That row, bound afresh from the list's adapter. */
    private static View row(ListView list, String text) {
        // The row is bound anew from the adapter, and callers click buttons inside it.
        int i = position(list, text);
        return list.getAdapter().getView(i, null, list);
    }

    private static void tap(ListView list, String text) {
        int i = position(list, text);
        // The position is also used as the row id.
        list.performItemClick(row(list, text), i, i);
    }

    private static <T extends View> T tabList(FragmentActivity a, Class<? extends Fragment> tab, int id) {
        // The first fragment of the given type supplies the view; if no such fragment is present,
        // the test fails.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(id);
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** Answers the gallery pick the activity started with one picture. */
    private static void pickPicture(Activity a, int color) {
        // The screen must have asked for ACTION_PICK and be waiting for a result.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40 by 40 bitmap filled with one colour and written as PNG becomes the picture's bytes,
        // so different colours give distinct pictures.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A random media URI is registered to serve those bytes, so the screen reads the picture
        // through its content resolver.
        Uri uri = Uri.parse("content://media/external/images/media/" + random.nextInt(100000));
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered as RESULT_OK with the URI as data, as a gallery would return it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void tm1_browseMyFollowedAndPopularTeamsFromHome() throws IOException {
        String captain = user("浏览队长"), fan = user("浏览球迷"), name = name("浏览队");
        // A team with no members besides its captain.
        String teamId = team(captain, name);
        // fan follows the team, so it shows in the follow tab later.
        api().followCourt(fan, teamId).execute();
        logIn(fan);
        MyActivity home = start(MyActivity.class, new Intent());
        home.findViewById(R.id.TeamBtn).performClick();
        // Built with a controller so that its lifecycle can be cycled later.
        ActivityController<TeamActivity> c = Robolectric.buildActivity(TeamActivity.class, next(home)).setup();
        TeamActivity teams = c.get();
        // fan belongs to no team yet, so the my-teams tab shows its empty view.
        await(() -> tabList(teams, MyTeamFragment.class, R.id.nullView).getVisibility() == View.VISIBLE);
        team(fan, name("球迷自建队"));
        // The lifecycle is cycled, after which the my-teams tab must drop its empty view now that
        // fan captains a team.
        c.pause().stop().restart().start().resume();
        await(() -> tabList(teams, MyTeamFragment.class, R.id.nullView).getVisibility() == View.GONE);
        teams.findViewById(R.id.FollowTeamLayout).performClick();
        row((ListView) tabList(teams, FollowFragment.class, R.id.data_list), name);
        teams.findViewById(R.id.HotTeamLayout).performClick();
        await(() -> true);
        // Tapping the team's row in the popular tab opens its detail.
        row((ListView) tabList(teams, HotFragment.class, R.id.data_list), name).findViewById(R.id.dataLayout).performClick();
        Intent detail = next(teams);
        assertEquals(HotTeamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(teamId, detail.getStringExtra("teamId"));
        // The detail is told that fan follows the team but is not in it.
        assertEquals("true", detail.getStringExtra("follow"));
        assertEquals("false", detail.getStringExtra("InTeam"));
    }

    @Test
    public void tm2_createTeamWithLogoAndChosenFriend() throws IOException {
        String captain = user("建队人"), pal = user("被选队友"), name = name("新建队");
        // pal must be a friend in order to show in the member chooser.
        befriend(captain, pal);
        logIn(captain);
        TeamActivity teams = start(TeamActivity.class, new Intent());
        right(teams);
        CreateTeamActivity form = start(CreateTeamActivity.class, next(teams));
        // Waits until the captain field holds the user's nickname.
        await(() -> "建队人".equals(text(form.findViewById(R.id.teamCaptainTxt))));
        right(form);
        // Submitting before a name is entered reports failure.
        awaitToast("创建失败");

        form.findViewById(R.id.teamImg).performClick();
        // The logo pick is answered with a one-colour picture.
        pickPicture(form, 0xff2e7d32);
        form.findViewById(R.id.teamMemberLayout).performClick();
        ChooseTeamMemberActivity choose = start(ChooseTeamMemberActivity.class, next(form));
        tap(choose.findViewById(R.id.myFriendList), "被选队友");
        choose.findViewById(R.id.right).performClick();
        // Confirming the choice closes the chooser.
        assertTrue(choose.isFinishing());

        ((TextView) form.findViewById(R.id.teamNameTxt)).setText(name);
        ((TextView) form.findViewById(R.id.teamLocationTxt)).setText("上海");
        right(form);
        awaitToast("创建成功");
        assertTrue(form.isFinishing());
        String mine = api().getMyTeam(captain, "true").execute().body();
        // The saved team carries its name and a logo path under /files/, so the picture was
        // uploaded.
        assertTrue(mine, mine.contains(name) && mine.contains("/files/"));
        // Creating the team sends pal a join invitation.
        assertTrue(messages(pal, "team").stream().anyMatch(m -> "join_team_invite".equals(m.get("type"))));
    }

    @Test
    public void tm3_teamHomeOpensEverySection() throws IOException {
        String captain = user("主页队长"), name = name("主页队");
        String teamId = team(captain, name);
        logIn(captain);
        TeamActivity teams = start(TeamActivity.class, new Intent());
        // The new team appears in the my-teams tab.
        tap((ListView) tabList(teams, MyTeamFragment.class, R.id.DataList), name);
        TeamDetailActivity home = start(TeamDetailActivity.class, next(teams));
        // The captain's team home opens with the captain role.
        assertEquals("captain", home.getIntent().getStringExtra("teamPos"));
        // ids and screens are parallel arrays: tapping entry i of ids must open entry i of
        // screens, and each screen is given the team id.
        int[] ids = {R.id.photoListLayout, R.id.HistoryLayout, R.id.teamDataLayout, R.id.teamNoticeLayout, R.id.ManageLayout};
        Class<?>[] screens = {PhotoListActivity.class, HistoryActivity.class, TeamInfoActivity.class, TeamNoticeActivity.class, ManageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent opened = next(home);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(teamId, opened.getStringExtra("teamId"));
        }
    }

    @Test
    public void tm4_viewAndEditTeamProfile() throws IOException {
        String captain = user("资料队长"), member = user("资料队员"), name = name("资料队");
        String teamId = team(captain, name, member);
        logIn(member);
        // A normal member's view is read-only, with no right button and a disabled slogan field.
        TeamInfoActivity read = start(TeamInfoActivity.class, teamIntent(teamId, "normal"));
        await(() -> texts(read.getWindow().getDecorView()).contains(name));
        assertNull(read.findViewById(R.id.right));
        assertFalse(read.findViewById(R.id.teamSloganTxt).isEnabled());

        logIn(captain);
        TeamInfoActivity edit = start(TeamInfoActivity.class, teamIntent(teamId, "captain"));
        // Waits until the profile has loaded before editing it.
        await(() -> text(edit.findViewById(R.id.teamCaptainTxt)).equals("资料队长"));
        ((TextView) edit.findViewById(R.id.teamSloganTxt)).setText("一杆进洞");
        right(edit);
        await(edit::isFinishing);
        // The new slogan is stored on the server.
        assertEquals("一杆进洞", api().getTeamInfo(captain, teamId).execute().body().getSlogan());
    }

    @Test
    public void tm5_postAndEditNoticeWithRequiredFields() throws IOException {
        String captain = user("公告队长"), teamId = team(captain, name("公告队"));
        logIn(captain);
        TeamNoticeActivity notices = start(TeamNoticeActivity.class, teamIntent(teamId, "captain"));
        // An empty title is rejected first, and an empty description after that.
        right(notices);
        NoticeContentActivity create = start(NoticeContentActivity.class, next(notices));
        right(create);
        assertEquals("输入标题不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) create.findViewById(R.id.newsTitleTV)).setText("周六比赛");
        right(create);
        assertEquals("描述内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) create.findViewById(R.id.newsContentTV)).setText("八点集合");
        right(create);
        awaitToast("创建成功");

        // Reopened with the same intent so that the list shows the new notice.
        TeamNoticeActivity list = start(TeamNoticeActivity.class, notices.getIntent());
        // modifyLL opens the notice for editing, filled with its saved content.
        row(list.findViewById(R.id.noticeList), "周六比赛").findViewById(R.id.modifyLL).performClick();
        NoticeContentActivity modify = start(NoticeContentActivity.class, next(list));
        await(() -> text(modify.findViewById(R.id.newsContentTV)).equals("八点集合"));
        ((TextView) modify.findViewById(R.id.newsContentTV)).setText("七点集合");
        right(modify);
        awaitToast("提交成功");

        // Tapping the row itself opens the notice read-only.
        tap(list.findViewById(R.id.noticeList), "周六比赛");
        NoticeContentActivity read = start(NoticeContentActivity.class, next(list));
        await(() -> text(read.findViewById(R.id.newsContentTV)).equals("七点集合"));
        assertFalse(read.findViewById(R.id.newsContentTV).isEnabled());
        assertNull(read.findViewById(R.id.right));
    }

    @Test
    public void tm6_appointMemberSecretary() throws IOException {
        String captain = user("任命队长"), member = user("任命队员"), teamId = team(captain, name("任命队"), member);
        logIn(captain);
        ManageActivity manage = start(ManageActivity.class, teamIntent(teamId, "captain"));
        manage.findViewById(R.id.AppointmentBtn).performClick();
        // Appointing with nobody selected is refused.
        assertEquals("请先选中一人", ShadowToast.getTextOfLatestToast());
        row(manage.findViewById(R.id.duiYuanList), "任命队员").findViewById(R.id.choiceLayout).performClick();
        manage.findViewById(R.id.AppointmentBtn).performClick();
        // Confirms the appointment, then chooses the secretary option.
        dialog().getWindow().findViewById(R.id.QdAppointBtn).performClick();
        dialog().getWindow().findViewById(R.id.DmText).performClick();
        awaitToast("成功");
        // The secretary section appears and lists the member.
        await(() -> manage.findViewById(R.id.duimiTitleLL).getVisibility() == View.VISIBLE);
        row(manage.findViewById(R.id.duiMiList), "任命队员");
        // The server's secretary list holds the member.
        assertEquals(member, api().getTeamMember(captain, teamId).execute().body().getSecretary().get(0).getMember_id());
    }

    @Test
    public void tm6_onlyCaptainAppointsOrDismissesAndSecretaryExpelsMembers() throws IOException {
        String captain = user("罢免队长"), secretary = user("罢免队秘"), member = user("踢出队员");
        String teamId = team(captain, name("罢免队"), secretary, member);
        // The secretary is appointed through the API before any screen opens.
        appointSecretary(teamId, captain, secretary);
        logIn(secretary);
        ManageActivity bySecretary = start(ManageActivity.class, teamIntent(teamId, "secretary"));
        row(bySecretary.findViewById(R.id.duiYuanList), "踢出队员").findViewById(R.id.choiceLayout).performClick();
        bySecretary.findViewById(R.id.AppointmentBtn).performClick();
        dialog().getWindow().findViewById(R.id.QdAppointBtn).performClick();
        dialog().getWindow().findViewById(R.id.DmText).performClick();
        // A secretary may not appoint.
        awaitToast("您没有任命权限");
        // A secretary may expel. The expelled member was the only normal member, so that list is
        // then empty.
        bySecretary.findViewById(R.id.ExpelBtn).performClick();
        dialog().getWindow().findViewById(R.id.QdExpelBtn).performClick();
        awaitToast("成功");
        assertTrue(api().getTeamMember(captain, teamId).execute().body().getNormal().isEmpty());

        logIn(captain);
        ManageActivity byCaptain = start(ManageActivity.class, teamIntent(teamId, "captain"));
        row(byCaptain.findViewById(R.id.duiMiList), "罢免队秘").findViewById(R.id.choiceLayout).performClick();
        // The captain dismisses the secretary.
        byCaptain.findViewById(R.id.DismissalBtn).performClick();
        dialog().getWindow().findViewById(R.id.QdDismissalBtn).performClick();
        awaitToast("成功");
        // The secretary section disappears, and the dismissed secretary is listed among the
        // members again.
        await(() -> byCaptain.findViewById(R.id.duimiTitleLL).getVisibility() == View.GONE);
        row(byCaptain.findViewById(R.id.duiYuanList), "罢免队秘");
    }

    /** The phone's contacts, as the device's contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by the test before the provider is registered. Each row needs one value per
         * requested column, because MatrixCursor.addRow rejects rows of any other length.
         */
        static Object[][] rows = {};

        @Override public boolean onCreate() { return true; }
        /**
         * Every query ignores its URI, selection and order, and returns all rows under the columns
         * asked for.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        /**
         * Writes do nothing and report that nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void tm7_inviteFromPhoneContactsWithAndWithoutAccount() throws IOException {
        // stranger's number belongs to no account.
        String captain = user("通讯录队长"), stranger = "135" + (10000000 + random.nextInt(89999999));
        String pal = user("通讯录球友"), teamId = team(captain, name("通讯录队"));
        String palPhone = api().getUserInfo(pal, pal).execute().body().getPhone();
        // pal's number is written with a space after its first three digits, as in "136 12345678",
        // and the row must still show as registered.
        Contacts.rows = new Object[][]{{"球友", palPhone.substring(0, 3) + " " + palPhone.substring(3)}, {"新朋友", stranger}};
        // Registered under the contacts authority, so that the screen's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted so that reading contacts is permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        logIn(captain);
        InviteTeamMemberActivity friends = start(InviteTeamMemberActivity.class, teamIntent(teamId, null));
        friends.findViewById(R.id.mailListImg).performClick();
        InviteContactsMemberActivity contacts = start(InviteContactsMemberActivity.class, next(friends));
        ListView list = contacts.findViewById(R.id.DataList);
        assertTrue(texts(row(list, "球友")).contains("已注册"));
        tap(list, "球友");
        tap(list, "新朋友");
        // Waits until the stranger's row shows its check mark.
        await(() -> row(list, "新朋友").findViewById(R.id.img_check).getVisibility() == View.VISIBLE);
        right(contacts);
        await(contacts::isFinishing);
        assertTrue(messages(pal, "team").stream().anyMatch(m -> teamId.equals(m.get("extra"))));
        // accountInfo maps the stranger's name and phone to a user id, and that user must also
        // hold an invitation whose extra is the team id.
        String invited = api().accountInfo(new Gson().toJson(List.of(Map.of("name", "新朋友", "phone", stranger)))).execute().body().get(0).getUser_id();
        assertTrue(messages(invited, "team").stream().anyMatch(m -> teamId.equals(m.get("extra"))));
    }

    @Test
    public void tm7_inviteFriendWhoAcceptsFromTeamMessage() throws IOException {
        String captain = user("邀请队长"), friend = user("受邀好友"), name = name("邀请队");
        String teamId = team(captain, name);
        befriend(captain, friend);
        logIn(captain);
        ManageActivity manage = start(ManageActivity.class, teamIntent(teamId, "captain"));
        // The captain invites from the manage screen.
        manage.findViewById(R.id.InvitationBtn).performClick();
        InviteTeamMemberActivity invite = start(InviteTeamMemberActivity.class, next(manage));
        tap(invite.findViewById(R.id.myFriendList), "受邀好友");
        invite.findViewById(R.id.right).performClick();
        await(invite::isFinishing);

        logIn(friend);
        MessageActivity inbox = start(MessageActivity.class, new Intent());
        inbox.findViewById(R.id.teamLayout).performClick();
        TeamMsgActivity teamMsgs = start(TeamMsgActivity.class, next(inbox));
        // The friend finds the invitation row by its text, which names the inviter and the team.
        row(teamMsgs.findViewById(R.id.teamMsgList), "邀请队长邀请您加入" + name + "球队").findViewById(R.id.teamMsgLayout).performClick();
        TeamMsgDetailActivity detail = start(TeamMsgDetailActivity.class, next(teamMsgs));
        await(() -> texts(detail.getWindow().getDecorView()).contains(name));
        detail.findViewById(R.id.agreeBtn).performClick();
        awaitToast("同意加入成功");
        // The friend is now the team's only normal member.
        assertEquals(friend, api().getTeamMember(captain, teamId).execute().body().getNormal().get(0).getMember_id());
    }

    @Test
    public void tm8_memberQuitsOnceCaptainApproves() throws IOException {
        String captain = user("退队队长"), member = user("退队队员"), teamId = team(captain, name("退队队"), member);
        logIn(member);
        ManageActivity manage = start(ManageActivity.class, teamIntent(teamId, "normal"));
        manage.findViewById(R.id.InvitationBtn).performClick();
        // A normal member may not invite.
        assertEquals("普通队员无法邀请好友", ShadowToast.getTextOfLatestToast());
        manage.findViewById(R.id.LoginOutBtn).performClick();
        // Quitting sends a request and returns to the team list.
        awaitToast("成功");
        assertEquals(TeamActivity.class.getName(), next(manage).getComponent().getClassName());

        logIn(captain);
        ManageActivity own = start(ManageActivity.class, teamIntent(teamId, "captain"));
        own.findViewById(R.id.LoginOutBtn).performClick();
        // A captain cannot quit directly.
        assertEquals("队长无法直接退出球队", ShadowToast.getTextOfLatestToast());
        TeamMsgActivity teamMsgs = start(TeamMsgActivity.class, new Intent());
        // The captain approves the quit request from the team messages, after which the normal
        // list is empty.
        row(teamMsgs.findViewById(R.id.teamMsgList), "退队队员退出").findViewById(R.id.teamMsgLayout).performClick();
        TeamMsgDataActivity ask = start(TeamMsgDataActivity.class, next(teamMsgs));
        ask.findViewById(R.id.agreeBtn).performClick();
        await(ask::isFinishing);
        assertTrue(api().getTeamMember(captain, teamId).execute().body().getNormal().isEmpty());
    }

    @Test
    public void tm9_followAndAskToJoinPopularTeam() throws IOException {
        String captain = user("热门队长"), fan = user("申请球员"), name = name("热门队");
        // fan also captains a team of their own.
        String teamId = team(captain, name), own = team(fan, name("申请者的队"));
        logIn(fan);
        start(TeamDetailActivity.class, new Intent().putExtra("teamId", own).putExtra("teamPos", "captain"));
        TeamActivity teams = start(TeamActivity.class, new Intent());
        teams.findViewById(R.id.HotTeamLayout).performClick();
        await(() -> true);
        row((ListView) tabList(teams, HotFragment.class, R.id.data_list), name).findViewById(R.id.dataLayout).performClick();
        HotTeamDetailActivity other = start(HotTeamDetailActivity.class, next(teams));
        await(() -> text(other.findViewById(R.id.teamCaptainTxt)).equals("热门队长"));
        // fan follows, unfollows and follows again, each step confirmed by its toast; after
        // unfollowing, the follow button is shown again.
        other.findViewById(R.id.followTeamBtn).performClick();
        awaitToast("关注成功");
        other.findViewById(R.id.qxFollowTeamBtn).performClick();
        awaitToast("取消关注成功");
        assertEquals(View.VISIBLE, other.findViewById(R.id.followTeamBtn).getVisibility());
        other.findViewById(R.id.followTeamBtn).performClick();
        awaitToast("关注成功");
        other.findViewById(R.id.applyTeamBtn).performClick();
        // Applying to join closes the detail screen.
        awaitToast("申请加入成功");
        assertTrue(other.isFinishing());

        logIn(captain);
        TeamMsgActivity teamMsgs = start(TeamMsgActivity.class, new Intent());
        // The captain approves the application from the team messages.
        row(teamMsgs.findViewById(R.id.teamMsgList), "申请球员申请加入").findViewById(R.id.teamMsgLayout).performClick();
        TeamMsgDataActivity ask = start(TeamMsgDataActivity.class, next(teamMsgs));
        ask.findViewById(R.id.agreeBtn).performClick();
        awaitToast("同意加入成功");
        assertTrue(api().getMyTeam(fan, "true").execute().body().contains(name));
        // fan is now in the team and still follows it.
        assertTrue(api().getFollowTeam(fan).execute().body().stream().anyMatch(t -> teamId.equals(t.getTeam_id())));
    }

    @Test
    public void tm10_albumWithTwoPhotosViewedAndOneDeleted() throws IOException {
        String captain = user("相册队长"), teamId = team(captain, name("相册队"));
        logIn(captain);
        PhotoListActivity albums = start(PhotoListActivity.class, teamIntent(teamId, "captain"));
        right(albums);
        CreatePhotoActivity create = start(CreatePhotoActivity.class, next(albums));
        right(create);
        // An empty album name is rejected.
        awaitToast("相册名称不能为空");
        ((TextView) create.findViewById(R.id.albumNameTxt)).setText("春季赛");
        right(create);
        awaitToast("创建成功");

        // Reopened with the same intent so that the new album is listed.
        PhotoListActivity again = start(PhotoListActivity.class, albums.getIntent());
        tap(again.findViewById(R.id.list_idea), "春季赛");
        PhotoListDeatilsActivity album = start(PhotoListDeatilsActivity.class, next(again));
        right(album);
        // scTxt in the album menu opens the upload screen.
        dialog().getWindow().findViewById(R.id.scTxt).performClick();
        PhotoActivity upload = start(PhotoActivity.class, next(album));
        right(upload);
        // Uploading with no picture selected is refused.
        awaitToast("请选择照片");
        // Two pictures of different colours are picked one after the other.
        for (int color : new int[]{0xffc62828, 0xff1565c0}) {
            upload.findViewById(R.id.addPhotoImg).performClick();
            pickPicture(upload, color);
        }
        right(upload);
        awaitToast("上传成功");

        PhotoListDeatilsActivity shown = start(PhotoListDeatilsActivity.class, album.getIntent());
        ListView days = shown.findViewById(R.id.list_idea);
        // Both pictures land under one day row, whose grid must hold two photos.
        await(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);
        android.widget.GridView grid = days.getAdapter().getView(0, null, days).findViewById(R.id.gridviewPhoto);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_avatar).performClick();
        Intent big = next(shown);
        ImageActivity image = start(ImageActivity.class, big);
        // The big-image screen is given a server path under /files/.
        assertTrue(big.getStringExtra("Image").contains("/files/"));
        right(image);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        // After one picture is deleted, the album reports one picture left.
        assertEquals("1", api().getPhotoList(teamId).execute().body().get(0).getImg_num());

        // With the server down, an upload says it failed and the screen stays; the server comes back on its port.
        PhotoActivity offline = start(PhotoActivity.class, upload.getIntent());
        offline.findViewById(R.id.addPhotoImg).performClick();
        pickPicture(offline, 0xff2e7d32);
        int port = server.port();
        server.stop();
        try {
            right(offline);
            awaitToast("上传失败");
            assertFalse(offline.isFinishing());
        } finally {
            // The finally block restarts the server even if an assertion fails, and the field is
            // replaced with the new instance.
            server = GolfServer.start(port);
        }
    }

    @Test
    public void tm10_renameThenDeleteAlbum() throws IOException {
        String captain = user("改名队长"), teamId = team(captain, name("改名队"));
        // The album is made through the API, and the body is its id.
        String albumId = api().createAlbum(new Gson().toJson(Map.of("album_name", "旧名", "creator_id", captain, "team_id", teamId))).execute().body();
        logIn(captain);
        PhotoListDeatilsActivity album = start(PhotoListDeatilsActivity.class, teamIntent(teamId, "captain")
                .putExtra("AlbumId", albumId).putExtra("AlbumName", "旧名"));
        right(album);
        dialog().getWindow().findViewById(R.id.cmmTxt).performClick();
        // The rename screen is started for a result, so it is built from that intent and its
        // result is handed back by hand.
        ShadowActivity.IntentForResult edit = shadowOf(album).getNextStartedActivityForResult();
        CreatePhotoActivity rename = Robolectric.buildActivity(CreatePhotoActivity.class, edit.intent).setup().get();
        assertEquals("旧名", text(rename.findViewById(R.id.albumNameTxt)));
        ((TextView) rename.findViewById(R.id.albumNameTxt)).setText("新名");
        right(rename);
        awaitToast("修改成功");
        // Passing the rename's result code and intent back makes the album screen show the new
        // title.
        shadowOf(album).receiveResult(edit.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertTrue(texts(album.findViewById(R.id.title)).contains("新名"));
        assertEquals("新名", api().getPhotoList(teamId).execute().body().get(0).getAlbum_name());

        right(album);
        dialog().getWindow().findViewById(R.id.deleteTxt).performClick();
        // Deleting needs a confirm; then the album screen closes and the team has no albums left.
        dialog().getWindow().findViewById(R.id.taskitemConfirm).performClick();
        awaitToast("删除成功");
        assertTrue(album.isFinishing());
        assertTrue(api().getPhotoList(teamId).execute().body().isEmpty());
    }

    @Test
    public void tm11_teamMembersListedByRole() throws IOException {
        String captain = user("名单队长"), secretary = user("名单队秘"), member = user("名单队员");
        String teamId = team(captain, name("名单队"), secretary, member);
        appointSecretary(teamId, captain, secretary);
        logIn(member);
        // InTeam set to "true" marks the viewer as a member.
        HotTeamDetailActivity info = start(HotTeamDetailActivity.class, teamIntent(teamId, null).putExtra("InTeam", "true"));
        info.findViewById(R.id.teamMemberLayout).performClick();
        TeamMumberActivity members = start(TeamMumberActivity.class, next(info));
        ListView list = members.findViewById(R.id.DataList);
        await(() -> list.getAdapter() != null);
        // Members are listed with the captain first, then the secretary, then the normal member.
        assertEquals(0, position(list, "名单队长"));
        assertEquals(1, position(list, "名单队秘"));
        assertEquals(2, position(list, "名单队员"));
    }

    @Test
    public void tm12_historyListsFinishedTeamMatches() throws IOException {
        String captain = user("历史队长"), teamId = team(captain, name("历史队"));
        // Only this match has a start time and is later played; its body is the match id.
        String match = api().createPk(new Gson().toJson(Map.of("creator_id", captain, "match_type", "team_internal", "team_id", teamId,
                "court_id", "court_1", "start_time", "2018-05-06 08:00", "event_name", "五月队内赛"))).execute().body();
        // A second internal match is created but never started or finished.
        api().createPk(new Gson().toJson(Map.of("creator_id", captain, "match_type", "team_internal", "team_id", teamId,
                "court_id", "court_1", "event_name", "未完赛"))).execute();
        api().startPk(match, "").execute();
        // Only the first match is started and finished, which leaves one finished internal match.
        api().finishPk(match, captain).execute();
        logIn(captain);
        TeamDetailActivity home = start(TeamDetailActivity.class, teamIntent(teamId, "captain"));
        home.findViewById(R.id.HistoryLayout).performClick();
        HistoryActivity history = start(HistoryActivity.class, next(home));
        // The internal-match heading counts only the finished match.
        await(() -> text(history.findViewById(R.id.withinTitleTxt)).equals("队内赛（1）"));
        View played = row(history.findViewById(R.id.withinList), "五月队内赛");
        // The day field shows the two-digit day taken from the match's start time.
        assertEquals("06", text(played.findViewById(R.id.dayTV)));
        // No inter-team matches exist, so that heading counts zero.
        assertEquals("队际赛（0）", text(history.findViewById(R.id.edgeTitleTxt)));
    }
}
