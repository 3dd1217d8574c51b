/*
 * Runs the data library's entry points against the stub server: requests made through
 * BaseActivity, with or without a LitePal-backed offline answer, a two-file upload and a file
 * download. Small types plug into the library. EchoActivity records what arrives through the
 * BaseActivity callbacks, and Hello and HelloReply are the request and reply models. HelloDb
 * answers from stored replies, and Photo describes a file to upload. Before each test the
 * library's singleton is cleared and pointed at the server's data path, and tests poll with await
 * until callbacks or broadcasts arrive.
 */
package com.evtetec.golf.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalvitec.data.base.ui.activity.BaseActivity;
import com.dalvitec.data.common.dialog.LoadingDialog;
import com.dalvitec.data.download.fileControl.HandelFileDownloadControl;
import com.dalvitec.data.download.fileDownloadInfo.BaseDownloadConfig;
import com.dalvitec.data.download.fileProtocol.IDownloadListener;
import com.dalvitec.data.library.control.DataControl;
import com.dalvitec.data.library.model.BaseDb;
import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.library.model.BaseResponse;
import com.dalvitec.data.upload.fileControl.FileUpLoadControl;
import com.dalvitec.data.upload.fileControl.HandelFileControl;
import com.dalvitec.data.upload.fileProtocol.IFileProtocol;
import com.dalvitec.data.upload.fileProtocol.IUpLoadListener;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.module.Login.activity.RegisterActivity;
import com.evtetec.golf.module.Login.model.request.CaptchaRequestModel;
import com.evtetec.golf.module.Login.model.response.RegisterResponseModel;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The data library's jobs as the README's examples run them: requests, a two-file upload, a download. */
public class DataLibraryTest extends AppTestBase {

    /** A screen on the library's BaseActivity that keeps what comes back. */
    public static class EchoActivity extends BaseActivity {
        /**
         * Responses are added on success and requests on failure, in arrival order, so a test
         * tells the outcome by type and count.
         */
        final List<Object> back = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(BaseRequest request, BaseResponse response) {
            back.add(response);
        }

        @Override
        public void onFail(BaseRequest request) {
            back.add(request);
        }
    }

    public static class Hello extends BaseRequest {
        public String name;

        Hello(String name) {
            this.name = name;
        }
    }

    public static class HelloReply extends BaseResponse {
        public String name;
    }

    /** Offline, the last reply stored for the name answers. */
    public static class HelloDb extends BaseDb {
        @Override
        public BaseResponse query(BaseRequest request) {
            // Looks up stored HelloReply rows by the request's name and takes the last one found.
            return DataSupport.where("name=?", ((Hello) request).name).findLast(HelloReply.class);
        }
    }

    public static class Photo implements IFileProtocol {
        private final String path;

        Photo(File file) {
            path = file.getPath();
        }

        public String getFileNativePath() {
            return path;
        }

        public String getFileName() {
            // The last path segment, so ".../files/a.png" gives "a.png".
            return new File(path).getName();
        }

        public String getFileType() {
            return HandelFileControl.FILE_TYPE_IMAGE;
        }
    }

    private String base;

    @Before
    public void pointTheLibraryAtTheServer() throws Exception {
        // Robolectric ends every test's application with onTerminate, which shuts DataControl's pool for good.
        Field control = DataControl.class.getDeclaredField("dataControl");
        // The field is private, so it is made accessible before set(null, null) clears the static.
        control.setAccessible(true);
        control.set(null, null);
        base = "http://127.0.0.1:" + server.port() + "/";
        DataControl.getInstance().init(base + "data/");
    }

    @Test
    public void aRequestGoesOutEncodedAndItsReplyReachesOnSuccessBehindTheLoadingDialog() {
        EchoActivity a = start(EchoActivity.class, new Intent());
        a.request("hello", new Hello("老王"), HelloReply.class);
        await(() -> !a.back.isEmpty());
        HelloReply reply = (HelloReply) a.back.get(0);
        // Result code "0" and the returned name show the server read the request.
        assertEquals("0", reply.getResultCode());
        assertEquals("老王", reply.name);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The loading dialog was the latest one shown, and it is closed again once the reply
        // arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailureFromTheServerOrTheNetworkReachesRegisterOnFailAndTheToast() {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        reg.request("fail", new CaptchaRequestModel(), RegisterResponseModel.class);
        await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // A server failure shows the generic toast and also the register screen's own onFail
        // toast; showedToast checks every toast, not only the latest.
        assertTrue(ShadowToast.showedToast("验证码发送失败"));
        // A full URL replaces the relative name, and the call to port 1 must fail in the network
        // layer and show the library's I/O message.
        reg.request("http://127.0.0.1:1/data/hello", new CaptchaRequestModel(), RegisterResponseModel.class);
        await(() -> reg.getString(R.string.dataIoException).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheStoredReplyAnswersAndTheNoNetworkToastShowsOnceAMinute() {
        EchoActivity a = start(EchoActivity.class, new Intent());
        a.request("hello", new Hello("老李"), HelloReply.class, new HelloDb());
        // The first request runs online; HelloDb can answer later only if that reply was stored.
        await(() -> a.back.size() == 1);
        // From here on the device reports no active network.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        a.request("hello", new Hello("老李"), HelloReply.class, new HelloDb());
        await(() -> a.back.size() == 2);
        assertEquals("老李", ((HelloReply) a.back.get(1)).name);
        assertEquals(a.getString(R.string.dataNoNetHaveDb), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // A third offline request, without a db, produces neither a toast, since one showed within
        // the minute, nor a callback, so back stays at two.
        a.request("hi", new Hello("老张"), HelloReply.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(2, a.back.size());
    }

    private static File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeded by size, so each file's bytes are the same on every run.
        new Random(size).nextBytes(bytes);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void twoFilesUploadWithProgressAndTheirUrlsAndTheSameTaskAgainSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Together 150,000 + 60,000 = 210,000 bytes, the total both size checks expect.
        File a = file("a.png", 150_000), b = file("b.png", 60_000);
        Map<String, String> urls = new ConcurrentHashMap<>();
        // Each finished file is broadcast with its local path and server URL, and the receiver
        // maps one to the other for the byte check below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                urls.put(intent.getStringExtra("nativePath"), intent.getStringExtra("url"));
            }
        }, new IntentFilter(app.getPackageName() + HandelFileControl.ACTION_UPLOAD_ITEM_IMAGE_URL));
        List<String> events = new CopyOnWriteArrayList<>();
        // Slot 0 keeps the task's total size, slot 1 the highest progress seen.
        long[] sizes = new long[2];
        IUpLoadListener listener = new IUpLoadListener() {
            public void onTaskCreate(String id, long sumSize) {
                sizes[0] = sumSize;
            }

            public void onItemOver(String id, String path) {
                events.add(path);
            }

            public void onTaskOver(String id) {
                events.add("over");
            }

            public void onTaskFail(String id, String msg) {
                events.add("fail " + msg);
            }

            public void onTaskProgress(String id, long current, long sumSize) {
                sizes[1] = Math.max(sizes[1], current);
            }
        };
        List<IFileProtocol> photos = Arrays.asList(new Photo(a), new Photo(b));
        String key = HandelFileControl.getInstance().sendFileUpLoadRequest("upload", photos, null, listener);
        // Waits for both, since listener calls and broadcasts arrive by separate paths.
        await(() -> events.contains("over") && urls.size() == 2);
        // Two onItemOver calls plus onTaskOver; any onTaskFail would add a fourth entry.
        assertEquals(3, events.size());
        // A finished task is dropped from the control's task map.
        assertFalse(FileUpLoadControl.getInstance().getTaskMap().containsKey(key));
        assertEquals(210_000, sizes[0]);
        assertEquals(210_000, sizes[1]);
        // Each file's served copy must match its local bytes exactly.
        for (File f : new File[]{a, b})
            assertArrayEquals(Files.readAllBytes(f.toPath()), new URL(urls.get(f.getPath())).openStream().readAllBytes());
        events.clear();
        HandelFileControl.getInstance().sendFileUpLoadRequest("upload", photos, key, listener);
        await(() -> events.contains("over"));
        // Resending the finished task's key uploads nothing: one onItemOver arrives with a null
        // path, then onTaskOver, and the URL map keeps two entries.
        assertEquals(Arrays.asList(null, "over"), events);
        assertEquals(2, urls.size());
    }

    @Test
    public void aStoredFileDownloadsIntoTheImageFolderWithProgressAndAMissingOneFails() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "golf");
        // Downloads land in per-type folders under root, so the PNG goes to root/image.
        BaseDownloadConfig.getInstance().initDirectories(root.getPath(), "/image", "/audio", "/video");
        String url = base + "files/banner_1.png", missing = base + "files/none.png";
        Map<String, String> done = new ConcurrentHashMap<>();
        long[] progress = new long[2];
        IDownloadListener listener = new IDownloadListener() {
            public void onTaskCreate(String id, long totalSize) {
            }

            public void onTaskProgress(String id, long currentSize, long totalSize) {
                progress[0] = currentSize;
                progress[1] = totalSize;
            }

            public void onTaskOver(String id, String filePath) {
                done.put(id, filePath);
            }

            public void onTaskFail(String id, String message) {
                done.put(id, message);
            }
        };
        // The supplied URL doubles as the task id, which is how done is read back below.
        HandelFileDownloadControl.getInstance().sendFileDownloadRequest(() -> url, listener);
        HandelFileDownloadControl.getInstance().sendFileDownloadRequest(() -> missing, listener);
        await(() -> done.size() == 2);
        File saved = new File(root, "image/banner_1.png");
        assertEquals(saved.getPath(), done.get(url));
        byte[] served = new URL(url).openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        // The last progress call reports the full length as both current and total size.
        assertArrayEquals(new long[]{served.length, served.length}, progress);
        // A missing file fails with this message.
        assertEquals("文件未找到", done.get(missing));
    }
}
