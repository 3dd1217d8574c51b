/*
 * Robolectric tests for QR codes, the friends list, finding and inviting people, and friends'
 * activity messages. frame converts the QR bitmap shown on a code screen into a camera-style byte
 * frame, which either ZXing's QRCodeReader or CaptureActivity.decodeFrame then reads. The Contacts
 * provider answers address-book queries from its static rows, so findNewFriends must fill those
 * rows before the invitation screen queries them. The other tests seed users, friendships, teams
 * and matches through the API helpers, log in, drive the screens and then check the toasts, the
 * intents started and the server state.
 */
package com.evtetec.golf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.macth.score.activity.BatActivity;
import com.evtetec.golf.module.macth.score.activity.JoinBatActivity;
import com.evtetec.golf.module.main.activity.BallFriendsActivity;
import com.evtetec.golf.module.main.activity.FriendsActivity;
import com.evtetec.golf.module.main.activity.InvitationMailActivity;
import com.evtetec.golf.module.main.activity.MessageActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.message.DynamicMsg.activity.DynamicMsgActivity;
import com.evtetec.golf.module.message.SystemMsg.activity.BuddyDynamicsActivity;
import com.evtetec.golf.module.personalcenter.activity.CodeActivity;
import com.evtetec.golf.module.pk.personalpk.activity.MyDataActivity;
import com.evtetec.golf.module.team.activity.HotTeamDetailActivity;
import com.evtetec.golf.zxing.android.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** QR codes, friends, finding and inviting people, and friends' activity. */
public class FriendsTest extends HomeBase {

    /** The camera's view of a code on another phone's screen: the luminance plane of a frame. */
    private static byte[] frame(Activity codeScreen) {
        // Reads the rendered code bitmap from the screen's codeImage view.
        Bitmap b = ((BitmapDrawable) ((ImageView) codeScreen.findViewById(R.id.codeImage)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // A YUV 4:2:0 frame takes one and a half bytes per pixel; only the first width*height
        // luminance bytes are filled, and the chroma part stays zero.
        byte[] yuv = new byte[px.length * 3 / 2];
        // The cast keeps the low byte of each ARGB pixel, its blue channel. For a black-and-white
        // code, black becomes 0 and white becomes 0xFF, enough for the luminance plane.
        for (int i = 0; i < px.length; i++) yuv[i] = (byte) px[i];
        return yuv;
    }

    private static String rows(ListView list) {
        // Creates the child views so that texts sees every row and getChildAt works afterwards.
        shadowOf(list).populateItems();
        return texts(list);
    }

    /** PC1/U2: my QR code holds my make-friends payload. */
    @Test
    public void myQrCode() throws Exception {
        String me = newUser();
        logIn(me);
        byte[] f = frame(start(CodeActivity.class, new Intent()));
        // The frame is read as 800x800 from the origin, so it decodes only when the code bitmap is
        // 800 pixels wide and at least 800 tall.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(f, 800, 800, 0, 0, 800, 800, false)))).getText();
        assertEquals("{\"id\":\"" + me + "\",\"action\":\"make_friends\",\"group\":\"2\"}", text);
    }

    /** U3: scanning a friend's code sends a friend request; once it is accepted each lists the other. */
    @Test
    public void scanningAFriendsCodeMakesFriends() throws Exception {
        String a = newUser(), b = newUser();
        logIn(a);
        byte[] f = frame(start(CodeActivity.class, new Intent()));
        logIn(b);
        FriendsActivity hub = start(FriendsActivity.class, new Intent());
        hub.findViewById(R.id.CodeLayout).performClick();
        // The scanner is started from the intent the hub's code row launched.
        CaptureActivity scan = start(CaptureActivity.class, next(hub));
        // decodeFrame must accept the frame; its result triggers the friend request to a.
        assertTrue(scan.decodeFrame(f, 800, 800));
        awaitToast("好友申请已发送");
        // a is the receiver of the request, so a approves it.
        approve(a, "make_friends");
        // Still logged in as b, so this is b's friend list.
        ListView mine = start(BallFriendsActivity.class, new Intent()).findViewById(R.id.friendList);
        String aName = nick(a), bName = nick(b);
        await(() -> rows(mine).contains(aName));
        logIn(a);
        ListView theirs = start(BallFriendsActivity.class, new Intent()).findViewById(R.id.friendList);
        await(() -> rows(theirs).contains(bName));
    }

    /** U3: a caddie scans the group's code from the home screen and asks to keep its score. */
    @Test
    public void caddieScansGroupCodeAndApplies() throws Exception {
        String creator = newUser(), caddie = newUser();
        String match = call(api().createPk("{\"creator_id\":\"" + creator + "\",\"court_id\":\"court_1\",\"match_type\":\"indiv_match\"}"));
        logIn(creator);
        // The frame is taken from group 1's code of the new match, as shown to its creator.
        byte[] f = frame(start(BatActivity.class, new Intent().putExtra("matchId", match).putExtra("groupNum", "1")));
        logIn(caddie);
        MyActivity home = start(MyActivity.class, new Intent());
        home.findViewById(R.id.left).performClick();
        CaptureActivity scan = start(CaptureActivity.class, next(home));
        // Decoding the group code makes the scanner open the join screen.
        scan.decodeFrame(f, 800, 800);
        JoinBatActivity join = start(JoinBatActivity.class, next(scan));
        join.findViewById(R.id.JoinBtn).performClick();
        awaitToast("发送成功");
        // After applying, the caddie is returned to the home screen.
        assertEquals(MyActivity.class.getName(), next(join).getComponent().getClassName());
        Map<String, String> msg = call(api().getMessages(creator, "pk", null, null)).getMessages_list().get(0);
        // The creator's first pk message names the caddie and carries the match id and group
        // number as "matchId,1".
        assertEquals("caddy_score|" + caddie + "|" + match + ",1", msg.get("type") + "|" + msg.get("from_id") + "|" + msg.get("extra"));
    }

    /** M7: my friends, without me; a tap opens the friend's profile, the title adds friends. */
    @Test
    public void myFriends() throws Exception {
        String me = newUser(), friend = newUser();
        befriend(me, friend);
        logIn(me);
        BallFriendsActivity screen = start(BallFriendsActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.friendList);
        await(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains(nick(friend)));
        // The list holds the friend and nothing else, so the user does not list themselves.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = next(screen);
        assertEquals(MyDataActivity.class.getName() + friend, profile.getComponent().getClassName() + profile.getStringExtra("userId"));
        screen.findViewById(R.id.right).performClick();
        assertEquals(FriendsActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    /** M8: a long press offers to delete the friend; deleting removes the friendship on both sides. */
    @Test
    public void deleteAFriend() throws Exception {
        String me = newUser(), friend = newUser();
        befriend(me, friend);
        logIn(me);
        ListView list = start(BallFriendsActivity.class, new Intent()).findViewById(R.id.friendList);
        await(() -> list.getCount() == 1);
        // Populates the rows so that getChildAt(0) exists for the long-press call.
        rows(list);
        // The long-press listener is called directly with the first row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        awaitToast("删除成功");
        assertEquals(0, list.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The friend's own friend list no longer holds my id.
        assertFalse(call(api().getFriend(friend)).contains(me));
    }

    /** M9: the hub's rows; the address book marks contacts with accounts and invites the others by SMS. */
    @Test
    public void findNewFriends() throws Exception {
        String known = phone(), unknown = phone();
        newUser(known);
        // Registers the test provider under the contacts authority, so the invitation screen's
        // contact query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Each row is name, then phone; the screen's projection must have two columns in that
        // order, or addRow rejects the row.
        Contacts.rows = new Object[][]{{"老王", known}, {"小李", unknown}};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        logIn(newUser());
        FriendsActivity hub = start(FriendsActivity.class, new Intent());
        hub.findViewById(R.id.myCodeLayout).performClick();
        assertEquals(CodeActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.mailLayout).performClick();
        InvitationMailActivity book = start(InvitationMailActivity.class, next(hub));
        ListView list = book.findViewById(R.id.DataList);
        await(() -> list.getAdapter() != null);
        assertEquals("老王 | " + known + " | 已注册 | 小李 | " + unknown + " |", rows(list));
        // Position 1 is the contact without an account, whose tap sends the SMS invitation.
        list.performItemClick(list.getChildAt(1), 1, 1);
        awaitToast("邀请已发送");
        // The server now records that number's account type as invited.
        assertEquals("invited", call(api().accountInfo("[{\"name\":\"小李\",\"phone\":\"" + unknown + "\"}]")).get(0).getAccount_type());
    }

    /** The phone's address book. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; query iterates it, so it
         * must be set before the screen queries.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns are taken from the caller's projection, so the rows line up with whatever
            // names the screen asked for.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** M10: 微信 shares the app's download link and reports the outcome. */
    @Test
    public void inviteThroughSharing() throws Exception {
        logIn(newUser());
        FriendsActivity hub = start(FriendsActivity.class, new Intent());
        hub.findViewById(R.id.WeiXLayout).performClick();
        // The test only checks for the share-success toast.
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** D1: a friend's new team shows as unread friend activity and opens the team. */
    @Test
    public void friendsActivity() throws Exception {
        String me = newUser(), friend = newUser();
        befriend(me, friend);
        // The location is stored with the team, so the friend-activity event can show it.
        call(api().createTeam("{\"creator_id\":\"" + friend + "\",\"team_name\":\"周末球队" + friend + "\",\"location\":\"北京\"}"));
        logIn(me);
        MessageActivity centre = start(MessageActivity.class, new Intent());
        centre.findViewById(R.id.dynamicLayout).performClick();
        DynamicMsgActivity msgs = start(DynamicMsgActivity.class, next(centre));
        ListView list = msgs.findViewById(R.id.teamMsgList);
        await(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains(nick(friend)));
        // The first row's unread mark is visible before the message is opened.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.readSignImg).getVisibility());
        list.getChildAt(0).findViewById(R.id.dynamicMsgLayout).performClick();
        BuddyDynamicsActivity buddy = start(BuddyDynamicsActivity.class, next(msgs));
        ListView events = buddy.findViewById(R.id.dataList);
        await(() -> events.getAdapter() != null);
        // The event row shows the event type, a name label and the team's location.
        assertTrue(rows(events).contains("创建球队 | 名称: | 北京"));
        assertTrue(rows(events).contains("周末球队" + friend));
        events.getChildAt(0).findViewById(R.id.dynamicLayout).performClick();
        assertEquals(HotTeamDetailActivity.class.getName(), next(buddy).getComponent().getClassName());
        // Opening the activity is expected to bring the server's unread count for me down to "0".
        await(() -> "0".equals(call(api().getFriendMsg(me)).get(0).getUnread_messages_cnt()));
    }
}
