/*
 * Shows a QR code for inviting a caddy. onCreate reads the match id and group number from the
 * launching intent and sets up the title bar, then encodes those values into an image. The back
 * button finishes the activity.
 */
package com.evtetec.golf.module.macth.score.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.evtetec.golf.R;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.zxing.encode.CodeCreator;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

/**********************
 *	页面:邀请球童二维码
 **********************
 */
public class BatActivity extends GpkActivity implements OnTitleClickListener{

    private CustomTitle title;
    private ImageView codeImage;
    private Bitmap bitmap;
    private String matchId,groupNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bat);
        initView();
        // createImg must run after initView, because initView fills matchId, groupNum and
        // codeImage.
        createImg();
    }

    private void initView() {
        matchId = getIntent().getStringExtra("matchId");
        groupNum = getIntent().getStringExtra("groupNum");
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("邀请球童");
        title.setTitleListener(this);
        codeImage = (ImageView) findViewById(R.id.codeImage);
    }

    private void createImg() {
        try {
            // An empty match id or group number encodes the R.string.ewm resource instead of match
            // data. Otherwise the payload is a JSON object; for example, matchId 12 and group 3
            // give {"id":"12","action":"caddy_score","group":"3"}.
            if("".equals(matchId) || "".equals(groupNum)){
                bitmap = CodeCreator.createQRCode(getString(R.string.ewm));
            }else {
                bitmap = CodeCreator.createQRCode("{\"id\":\""+matchId+"\",\"action\":\"caddy_score\",\"group\":\""+groupNum+"\"}");
            }
            codeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件监听
     *
     * @param root    页面
     * @param clicked 按钮
     */
    @Override
    public void TitleClickListener(ViewGroup root, View clicked) {
        int id = clicked.getId();
        if (id == R.id.left) {
            finish();
        }
    }


}
