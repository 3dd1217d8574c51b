/*
 * Shows a team's albums as a list and opens one album's detail page when an item is tapped. teamId
 * and teamPos come from the launching intent: teamId selects which albums are fetched, and both
 * values are forwarded to the detail page. The list is fetched with Retrofit in onCreate and again
 * in every onResume, and each response rebuilds the adapter and the item click listener. Only
 * captains and secretaries get the title's right-hand button, which opens the album creation page.
 */
package com.evtetec.golf.module.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.PhotoList;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.team.adapter.PhotoListAdapter;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 相册列表页面
 */
public class PhotoListActivity extends GpkActivity implements OnTitleClickListener {
    private CustomTitle title;
    private String teamPos;
    private String teamId;
    private PhotoListAdapter photoListAdapter;
    private ListView DataList;
    /**
     * Holds the last response body. The item click listener reads it by position, so it must be
     * the same list the adapter was built from.
     */
    private List<PhotoList> pList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        teamId=getIntent().getStringExtra("teamId");
        teamPos=getIntent().getStringExtra("teamPos");
        initView();
        photoRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch two requests go out. On
        // later resumes, such as returning from the creation page, this reloads the list so new
        // albums appear.
        photoRequest();
    }

    private void initView(){
        title= (CustomTitle) findViewById(R.id.title);
        // Any other teamPos, including null when the extra is missing, gets no right button, so
        // the R.id.right case in TitleClickListener is never reached for them.
        if("captain".equals(teamPos)||"secretary".equals(teamPos)){
            title.addRightStr(R.string.cj, R.id.right);
        }
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("相册列表");
        this.title.setTitleListener(this);
    }
    //相册列表接口
    private void photoRequest(){
        Services.INSTANCE.getGolfpk().getPhotoList(teamId).enqueue(new Callback<List<PhotoList>>() {
            @Override
            public void onResponse(Call<List<PhotoList>> call, Response<List<PhotoList>> response) {
                pList=response.body();
                DataList = (ListView) findViewById(R.id.list_idea);
                // A new adapter is built for each response instead of updating the old one, so the
                // list always shows the latest body.
                photoListAdapter = new PhotoListAdapter(PhotoListActivity.this, pList);
                DataList.setAdapter(photoListAdapter);
                photoListAdapter.notifyDataSetChanged();
                DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(PhotoListActivity.this,PhotoListDeatilsActivity.class);
                        // position indexes pList directly, which holds because the adapter was
                        // built from this same list.
                        intent.putExtra("AlbumId",pList.get(position).getAlbum_id());
                        intent.putExtra("AlbumName",pList.get(position).getAlbum_name());
                        intent.putExtra("teamId",teamId);
                        intent.putExtra("teamPos",teamPos);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<PhotoList>> call, Throwable t) {
                Toast.makeText(PhotoListActivity.this, "相册列表加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                Intent intent=new Intent(PhotoListActivity.this,CreatePhotoActivity.class);
                intent.putExtra("teamId",teamId);
                // This page sends the creation page flag "100" together with teamId. The album
                // detail page opens the same page with "99" and the album's id and name instead.
                intent.putExtra("flag","100");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
