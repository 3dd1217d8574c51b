/*
 * Shows the photos of one album, grouped by the keys of a map returned by the server, and gives
 * captains and secretaries a bottom menu to edit the album, upload to it or delete it. AlbumId,
 * AlbumName, teamId and teamPos arrive as intent extras. AlbumId and the user id from
 * ClientAppInfo drive both the photo request and the delete request. Photos load in onCreate and
 * again in each onResume. The menu's delete item opens a second, reusable confirmation dialog
 * whose buttons call back into this activity's onClick. Confirming sends the delete request, which
 * closes the page on success.
 */
package com.evtetec.golf.module.team.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.PhotosData;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.team.adapter.PhotoAdapter;
import com.evtetec.golf.module.team.adapter.PhotoDetailsAdapter;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 相册详情页面
 */
public class PhotoListDeatilsActivity extends GpkActivity implements OnTitleClickListener ,View.OnClickListener {
    private String AlbumId;
    private String AlbumName;
    private CustomTitle title;
    private String userId;
    private ListView DataList;
    private List<List<PhotosData>> valueList;
    private PhotoDetailsAdapter adapter;
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * The delete confirmation dialog. initDialog creates it on first use and afterwards only shows
     * it again, so its button listeners are bound once.
     */
    private AlertDialog dialog;
    private String name;
    /**
     * Request code for the album edit page. onActivityResult only reacts to this code when it
     * comes with result code 2.
     */
    private static final int REQUESTCODE = 1;
    private String teamPos;
    private String teamId;
    private int currentClickId = -1;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list_detail);
        AlbumId=getIntent().getStringExtra("AlbumId");
        AlbumName=getIntent().getStringExtra("AlbumName");
        teamId=getIntent().getStringExtra("teamId");
        teamPos=getIntent().getStringExtra("teamPos");
        // The request starts before initView. This works because Retrofit delivers the callback
        // later on the main thread, and the callback only touches the list view.
        getPhotosRequest();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPhotosRequest();
    }

    private void initView(){
        title= (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        if("captain".equals(teamPos)||"secretary".equals(teamPos)){
            title.addRightStr(R.string.gengduo, R.id.right);
        }
        title.addMiddleStr(AlbumName);
        this.title.setTitleListener(this);
    }
    //获取相册中所有相片
    private void getPhotosRequest(){
        Services.INSTANCE.getGolfpk().getPhoto(ClientAppInfo.getInstance().getUserId(),AlbumId).enqueue(new Callback<HashMap<String, List<PhotosData>>>() {
            @Override
            public void onResponse(Call<HashMap<String, List<PhotosData>>> call, Response<HashMap<String, List<PhotosData>>>
                response) {
                HashMap<String, List<PhotosData>> map=response.body();
                // A null body, such as on an error response, leaves whatever list is already shown
                // unchanged.
                if (map == null) {
                    return;
                }
                // Keys and lists are added in the same loop, so index i in keyList and index i in
                // valueList belong together. HashMap gives no fixed order, so the group order may
                // change between loads.
                List<String> keyList = new ArrayList<>();
                valueList = new ArrayList<>();
                for (String keys : map.keySet()) {
                    keyList.add(keys);
                    valueList.add(map.get(keys));
                }
                DataList = (ListView) findViewById(R.id.list_idea);
                adapter = new PhotoDetailsAdapter(PhotoListDeatilsActivity.this, keyList, valueList);
                DataList.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<HashMap<String, List<PhotosData>>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the edit page, started with REQUESTCODE in showDialog, is
        // handled. Its "name" extra replaces the title text.
        if(resultCode==2&&requestCode==REQUESTCODE){
            name = data.getStringExtra("name");
            title.addMiddleStr(name);
        }
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                showDialog();
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskitemcancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.taskitemConfirm:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The confirmation dialog closes before the request goes out. A failure is
                // reported only by toast, and retrying means reopening the menu.
                DeletePhotosRequest();
                break;

            default:
                break;
        }
    }
    //删除相册请求
    private void DeletePhotosRequest(){
        Services.INSTANCE.getGolfpk().deletePhotos(ClientAppInfo.getInstance().getUserId(),AlbumId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res=response.body();
                // The server answers with the string "1" for success. Any other body, including
                // null, counts as failure. On success the page finishes and the user returns to
                // the album list, which reloads in its onResume.
                if("1".equals(res)){
                    Toast.show("删除成功");
                    finish();
                }else{
                    Toast.show("删除失败");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("删除失败");

            }
        });
    }
    //点击编辑弹框
    private void showDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because an AlertDialog installs its own content when
        // it is first shown, which would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        //设置弹窗内容
        window.setContentView(R.layout.photo_dialog);
        //设置弹窗再界面中位置
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        // A y offset of the full screen height pushes the window toward the bottom edge. Combined
        // with MATCH_PARENT width, the menu appears as a full-width panel at the bottom.
        wlp.y = getWindowManager().getDefaultDisplay().getHeight();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.onWindowAttributesChanged(wlp);

        TextView cmmTxt= (TextView) window.findViewById(R.id.cmmTxt);
        TextView scTxt= (TextView) window.findViewById(R.id.scTxt);
        TextView deleteTxt= (TextView) window.findViewById(R.id.deleteTxt);
        TextView qxTxt= (TextView) window.findViewById(R.id.qxTxt);
        cmmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(PhotoListDeatilsActivity.this,CreatePhotoActivity.class);
                intent.putExtra("AlbumId",AlbumId);
                intent.putExtra("AlbumName",AlbumName);
                intent.putExtra("flag","99");
                // The edit page is started for a result so that a rename returned with result code
                // 2 updates the title in onActivityResult.
                startActivityForResult(intent,REQUESTCODE);
                alertDialog.dismiss();
            }
        });
        scTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PhotoListDeatilsActivity.this,PhotoActivity.class);
                intent.putExtra("AlbumId",AlbumId);
                intent.putExtra("AlbumName",AlbumName);
                // The key here is "TeamId" with a capital T, unlike the "teamId" key used when
                // opening the other pages.
                intent.putExtra("TeamId",teamId);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the confirmation dialog only. Deletion happens when its confirm button
                    // reaches onClick.
                    initDialog();
                    alertDialog.dismiss();

            }
        });

        qxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    public void initDialog() {
        // On later calls only show() runs, reusing the view and listeners set up the first time.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_delete_photo);
            dialog.getWindow().findViewById(R.id.taskitemcancel).setOnClickListener(this);
            dialog.getWindow().findViewById(R.id.taskitemConfirm).setOnClickListener(this);
        }else{
            dialog.show();
        }
    }
}
