package com.evtetec.golf.home;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.dataservice.GolfPKService;
import com.evtetec.golf.dataservice.Services;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import retrofit2.Call;

/** Users made through the server's own register and friend-request calls, and a toast wait. */
abstract class HomeBase extends AppTestBase {
    private static long n = System.currentTimeMillis() % 10_000_000L * 10;

    static GolfPKService api() {
        return Services.INSTANCE.getGolfpk();
    }

    /** A server call made the way the app makes it, answered at once. */
    static <T> T call(Call<T> c) {
        try {
            return c.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String phone() {
        return "137" + String.format("%08d", n++ % 100_000_000L);
    }

    /** Registers a user whose password is "123456" and nickname "球友" + the phone's last four digits. */
    static String newUser(String phone) throws IOException {
        call(api().sendCode(phone, null));
        return call(api().register("球友" + phone.substring(7), phone, Md5.md5Encryption("123456"), server.smsCode(phone))).string();
    }

    static String newUser() throws IOException {
        return newUser(phone());
    }

    static String nick(String user) {
        return call(api().getUserInfo(user, user)).getNickname();
    }

    /** a asks b to be friends (as a QR scan does) and b approves the system message. */
    static void befriend(String a, String b) {
        call(api().makeFriends("{\"user_id\":\"" + a + "\",\"friend_id\":\"" + b + "\"}"));
        approve(b, "make_friends");
    }

    /** Approves the user's latest system message of this type. */
    static void approve(String user, String type) {
        String id = null;
        for (Map<String, String> m : call(api().getMessages(user, "system", null, null)).getMessages_list()) {
            if (type.equals(m.get("type"))) id = m.get("message_id");
        }
        call(api().handleRequest(id, "approve"));
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
