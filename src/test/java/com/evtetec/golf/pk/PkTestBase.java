package com.evtetec.golf.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.GolfPKService;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity;
import com.evtetec.golf.module.macth.createpk.activity.ChooseHalfActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** Shared steps of the PK tests: people, friends, teams and matches made through the server's API, and screen steps. */
abstract class PkTestBase extends AppTestBase {
    static GolfPKService api() {
        return Services.golfpk;
    }
    static final Gson GSON = new Gson();
    static final String COURT = "西山乡村高尔夫球会";
    private static long seq = System.nanoTime() % 1000000;

    static <T> T body(Call<T> c) {
        try {
            return c.execute().body();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String call(Call<?> c) {
        Object b = body(c);
        try {
            return b instanceof ResponseBody ? ((ResponseBody) b).string() : String.valueOf(b);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A name no earlier test used (the server keeps its data for the whole run). */
    static String unique(String name) {
        return name + (++seq);
    }

    /** Registers as the register screen does: SMS code, md5 password; returns the user id. */
    static String newUser(String nick) {
        String phone = String.format("137%08d", ++seq % 100000000);
        call(api().sendCode(phone, null));
        return call(api().register(nick, phone, Md5.md5Encryption("123456"), server.smsCode(phone)));
    }

    /** The user approves the first waiting request of this type among their messages. */
    static void approve(String user, String view, String type) {
        for (Map<String, String> m : body(api().getMessages(user, view, null, null)).getMessages_list())
            if (type.equals(m.get("type")) && "wait".equals(m.get("status"))) {
                call(api().handleRequest(m.get("message_id"), "approve"));
                return;
            }
        fail("no " + type + " for " + user);
    }

    static void befriend(String a, String b) {
        call(api().makeFriends(GSON.toJson(Map.of("user_id", a, "friend_id", b))));
        approve(b, "system", "make_friends");
    }

    /** A team led by the captain; the members accept the captain's invitation. Returns the team id. */
    static String newTeam(String name, String captain, String... members) {
        call(api().createTeam(GSON.toJson(Map.of("creator_id", captain, "team_name", name, "member", Arrays.asList(members)))));
        for (String m : members) approve(m, "team", "join_team_invite");
        for (Map<?, ?> t : GSON.fromJson(call(api().getMyTeam(captain, "true")), Map[].class))
            if (name.equals(t.get("team_name"))) return (String) t.get("team_id");
        throw new AssertionError(name);
    }

    static String later(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A match posted as the create screens post it; fields given as key, value pairs. */
    static String newMatch(String creator, String type, Object... kv) {
        Map<String, Object> m = new HashMap<>(Map.of("creator_id", creator, "match_type", type, "court_id", "court_2",
                "start_time", later(3), "regist_deadline", later(2)));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return call(api().createPk(GSON.toJson(m)));
    }

    // ---- screen steps ----

    /** Waits for the next screen the app starts. */
    static Intent started() {
        Intent[] i = new Intent[1];
        await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Waits for the screen the last action opened, checks its class and builds it as the system would. */
    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent i = started();
        assertEquals(i.toString(), cls.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** The last action sent the user back (CLEAR_TOP) to the screen of this controller. */
    static <T extends Activity> T back(ActivityController<T> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.get().getClass().getName(), i.getComponent().getClassName());
        return returnTo(c);
    }

    /** The screen above closed, so this one shows again. */
    static <T extends Activity> T returnTo(ActivityController<T> c) {
        return c.pause().stop().restart().start().resume().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void awaitText(View root, int id, String want) {
        await(() -> want.equals(text(root, id)));
    }

    static void awaitText(Activity a, int id, String want) {
        awaitText(a.getWindow().getDecorView(), id, want);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void awaitDialogButton(int id) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void awaitToast(String want) {
        await(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void title(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The view of the activity's fragment of this class, once it is shown. */
    static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        View[] v = new View[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    /** Waits for the list to fill, then gives the row that shows this text. */
    static int row(ListView list, String shown) {
        int[] at = {-1};
        await(() -> {
            ListAdapter ad = list.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++)
                if (texts(ad.getView(i, null, list)).contains(shown)) { at[0] = i; return true; }
            return false;
        });
        return at[0];
    }

    static View rowView(ListView list, String shown) {
        int i = row(list, shown);
        return list.getAdapter().getView(i, null, list);
    }

    static void tap(ListView list, String shown) {
        int i = row(list, shown);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    /** All rows of a list as the user reads them. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        return sb.toString();
    }

    /** Sets the year of the date picker just opened one later and confirms. */
    /** Chooses 不公开 and then the rule 比洞赛 on a team-match form's bottom sheets. */
    static void privateMatchPlay(Activity form, int publicRow) {
        form.findViewById(publicRow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.NoOpenText).performClick();
        form.findViewById(R.id.RuleLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.NoTxt).performClick();
    }

    static void pickNextYear() {
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker year = d.findViewById(R.id.picker_year);
        year.setValue(year.getValue() + 1);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - 1, year.getValue());
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * The court row opens the court picker with the caller's flag; the chosen court (as the court
     * lists hand it to the half picker) with its whole 18 holes is sent back to the caller.
     */
    static <T extends Activity> T pickCourt(ActivityController<T> caller, int courtRow, String flag) {
        caller.get().findViewById(courtRow).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChoiceCourtActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(flag, pick.getStringExtra("flag"));
        ChooseHalfActivity half = start(ChooseHalfActivity.class, new Intent().putExtra("courtId", "court_2")
                .putExtra("courtName", COURT).putExtra("flag", flag).putExtra("collected", "false"));
        ListView halves = half.findViewById(R.id.holf_number_list);
        rowView(halves, "").findViewById(R.id.eighting_oneLayout).performClick();
        title(half, R.id.right);
        return back(caller);
    }
}
