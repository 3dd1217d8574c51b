/*
 * Lists member golf courses for a city the user picks. Tapping the city row opens an address
 * picker from the bottom of the screen. On confirmation, the row shows province plus city and
 * getCourtCity requests the courses for that place. The results fill the ListView through
 * MemStadiumAdapter, or an empty-state image is shown instead. Nothing is loaded until a city has
 * been picked.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Province;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.personalcenter.ChangeAddressPopwindow;
import com.evtetec.golf.module.personalcenter.adapter.MemStadiumAdapter;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemStadiumActivity extends GpkActivity implements OnTitleClickListener{

    private CustomTitle title ;
    private LinearLayout cityLayout ;
    private TextView cityTxt ;
    /**
     * Assigned only once a non-empty result list arrives; stays null before that.
     */
    private ListView DataList ;
    private MemStadiumAdapter adapter ;
    private ImageView nullView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_stadium);
        initView() ;
    }

    private void initView() {

        nullView = (ImageView) findViewById(R.id.nullView);
        cityLayout = (LinearLayout) findViewById(R.id.cityLayout);
        cityTxt = (TextView) findViewById(R.id.cityTxt);

        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("会员球场");
        title.setTitleListener(this);
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker and presets it with the same fixed default address.
                ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(MemStadiumActivity.this);
                mChangeAddressPopwindow.setAddress("北京","东城区","东城区");
                // 设置Popupwindow显示位置（从底部弹出）
                mChangeAddressPopwindow.showAtLocation(cityTxt, Gravity.BOTTOM, 0, 0);
                // The listener is attached after the window is shown; it receives the chosen
                // province, city and district.
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city,
                                        String district) {
                        // Province and city are joined with no separator; for example, province P
                        // and city C show as "PC".
                        cityTxt.setText(province+city);
                        getCourtCity(city,province);
                    }
                });
            }
        });

    }

    /**
     * 会员球场列表
     */
    private void getCourtCity(String city,String province){
        // Both names must be non-empty, or no request is made and the list keeps its previous
        // contents.
        if(!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(province)){
            String cityName = "" ;
            // For the six province names listed, the province name itself is the lookup key. Any
            // other province uses the chosen city name.
            if(province.equals("北京")||province.equals("天津")||province.equals("上海")||province.equals("重庆")||province.equals("香港")||province.equals("澳门")){
                cityName = province ;
            }else{
                cityName = city ;
            }

            // The first argument is always the literal "city"; the second is the name chosen
            // above.
            Services.INSTANCE.getGolfpk().getCourtCity("city", cityName).enqueue(new Callback<List<Province>>() {
                @Override
                public void onResponse(Call<List<Province>> call, Response<List<Province>> response) {
                    // A null body (error status) or an empty list shows the empty-state image. The
                    // adapter is cleared so that earlier results disappear.
                    if(response.body() == null || response.body().isEmpty()){
                        nullView.setVisibility(View.VISIBLE);
                        ((ListView) findViewById(R.id.dataList)).setAdapter(null);
                    }else{
                        nullView.setVisibility(View.GONE);
                        // A new adapter is built from each successful list rather than updating
                        // the old one.
                        DataList = findViewById(R.id.dataList);
                        adapter = new MemStadiumAdapter(getApplicationContext(), response.body());
                        DataList.setAdapter(adapter);
                    }
                }

                // Network failures change nothing on screen; the list and empty-state image keep
                // their previous state.
                @Override
                public void onFailure(Call<List<Province>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void TitleClickListener(ViewGroup menu, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

}
