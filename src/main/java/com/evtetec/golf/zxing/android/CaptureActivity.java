/*
 * Scans QR codes from the camera preview and acts on JSON payloads carrying id, action and an
 * optional group. The SurfaceHolder callbacks open the camera once the surface exists and release
 * it when the surface goes away. Each preview frame goes to decodeFrame, which reads only the
 * luminance plane and passes decoded text to handleResult. make_friends sends a friend request and
 * closes on the reply, caddy_score opens JoinBatActivity with the match id and group, and any
 * other text, including non-JSON, is shown as the hint. Once an action is accepted, the handled
 * flag makes later frames return at once.
 */
package com.evtetec.golf.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dalvitec.data.utils.Toast;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.score.activity.JoinBatActivity;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 扫一扫：识别本应用生成的二维码 {"id","action","group"}
 * make_friends 发送好友申请；caddy_score 进入申请球童记分页面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private TextView hintTxt;
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        hintTxt = (TextView) findViewById(R.id.scanHint);
        ((SurfaceView) findViewById(R.id.previewView)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees for portrait; the bytes handed to
            // onPreviewFrame stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            hintTxt.setText("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stopping and releasing the camera, so no frame
            // arrives on a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 识别一帧预览画面（YUV，亮度在前 width*height 字节），识别到二维码就处理
     *
     * @return 是否识别到二维码
     */
    public boolean decodeFrame(byte[] yuv, int width, int height) {
        // Frames that arrive after an action was accepted, but before the activity finishes, are
        // skipped and reported as found.
        if (handled) {
            return true;
        }
        // The crop covers the whole frame, and false means no horizontal flip; only the first
        // width*height bytes are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            handleResult(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    private void handleResult(String text) {
        String id, action, group;
        try {
            JSONObject json = new JSONObject(text);
            // getString throws when id or action is missing, sending such codes to the hint
            // branch. optString turns an absent group into an empty string.
            id = json.getString("id");
            action = json.getString("action");
            group = json.optString("group");
        } catch (JSONException e) {
            hintTxt.setText(text);
            return;
        }
        if ("make_friends".equals(action)) {
            // Set before the request so that frames arriving during the network call are ignored.
            handled = true;
            makeFriends(id);
        } else if ("caddy_score".equals(action)) {
            handled = true;
            Intent intent = new Intent(this, JoinBatActivity.class);
            intent.putExtra("matchId", id);
            intent.putExtra("groupNum", group);
            startActivity(intent);
            finish();
        } else {
            hintTxt.setText(text);
        }
    }

    private void makeFriends(String friendId) {
        Map<String, String> data = new HashMap<>();
        data.put("user_id", ClientAppInfo.getInstance().getUserId());
        data.put("friend_id", friendId);
        Services.INSTANCE.getGolfpk().makeFriends(new Gson().toJson(data)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // The body is compared as plain text: "1" means sent, "already_friend" means
                // already friends, and anything else, including null, means failure.
                Toast.show("1".equals(body) ? "好友申请已发送" : "already_friend".equals(body) ? "你们已经是好友" : "添加好友失败");
                // The activity finishes after any reply or failure, so scanning does not resume.
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("网络错误");
                finish();
            }
        });
    }
}
