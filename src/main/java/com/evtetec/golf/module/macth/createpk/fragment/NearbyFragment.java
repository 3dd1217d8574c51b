/*
 * Finds golf courts near the device and opens ChooseHalfActivity for the one tapped. onCreateView
 * builds the view once, and initView takes the flag extra, the coordinate labels and the
 * LocationManager. It then either asks for coarse location permission or goes straight to
 * showCourtList, and onRequestPermissionsResult resumes that same path once permission is granted.
 * showCourtList sets the latitude and longitude fields, starts location updates and sends one
 * getCourtNearBy request with those values. Later updates from locationListener only refresh the
 * fields and labels, so courts are not fetched again; onDestroy stops the updates.
 */
package com.evtetec.golf.module.macth.createpk.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Court;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.activity.ChooseHalfActivity;
import com.evtetec.golf.module.macth.createpk.adapter.NearbyAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyFragment extends BaseFragment {

    private static final int MY_PERMISSION_ACCESS_COURSE_LOCATION = 1;  //请求码
    private View view;
    private TextView postionView;
    private TextView postionsView;
    private ListView mListView;
    private NearbyAdapter mAdapter;
    /**
     * The coordinates are kept as strings because they go straight into the nearby-court request;
     * they are set by showLocation or by the fixed fallback in showCourtList.
     */
    private String latitude;
    private String longitude;
    private ImageView nullView;
    private LocationManager locationManager;
    private String locationProvider;
    private String flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_nearby, container, false);
            // initView must run first, because it sets the LocationManager that showCourtList
            // uses.
            initView(view);
            if (getActivity() != null) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {  //权限判断
                    //申请权限
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSION_ACCESS_COURSE_LOCATION);
                } else {
                    //已有权限，获取定位
                    showCourtList();
                }
            }
        }
        return view;
    }

    private void showCourtList() {
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // An enabled GPS provider is preferred over network; with neither, a toast appears and no
        // request is made, so the list stays empty.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(getActivity(), "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // When there is no cached fix, fixed fallback coordinates are used so the court
            // request can still be sent.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                showLocation(location);
            } else {
                latitude = "39.9117113148";
                longitude = "116.4969635010";
            }
            //监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            // The request uses whatever coordinates are set at this moment; updates that arrive
            // later do not start a new search.
            getCourtNearBy();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this fragment's request code is handled; any other code falls through with no
        // effect.
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COURSE_LOCATION:
                //如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //权限请求成功
                    showCourtList();
                } else {
                    Toast.makeText(getActivity(), "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Held in a field so that onDestroy can pass this same instance to removeUpdates.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            //如果位置发生变化,重新显示
            showLocation(location);
        }
    };


    private void initView(View view) {
        flag = getActivity().getIntent().getStringExtra("flag");
        postionView=view.findViewById(R.id.positionView);
        postionsView=view.findViewById(R.id.positionsView);
        nullView=view.findViewById(R.id.nullView);
        locationManager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);


    }

    private void getCourtNearBy() {
        String userId = ClientAppInfo.getInstance().getUserId();
        // The service takes longitude first.
        Services.INSTANCE.getGolfpk().getCourtNearBy(userId,longitude,latitude).enqueue(new Callback<List<Court>>() {
            @Override
            public void onResponse(Call<List<Court>> call, Response<List<Court>> response) {
                List<Court> court = response.body();
                // A null body, as from an error response, or an empty list shows the placeholder
                // image instead of a list.
                if (court==null || court.size()==0){
                    nullView.setVisibility(View.VISIBLE);
                }else {
                    mListView=view.findViewById(R.id.ListView);
                    mAdapter=new NearbyAdapter(getActivity(),court);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(getActivity(), ChooseHalfActivity.class);
                            intent.putExtra("courtId",court.get(position).getCourt_id());
                            intent.putExtra("courtName",court.get(position).getName());
                            intent.putExtra("flag",flag);
                            // The court's collected state is passed on as the string true or
                            // false.
                            if (court.get(position).is_collected()){
                                intent.putExtra("collected","true");
                            }else {
                                intent.putExtra("collected","false");
                            }
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<Court>> call, Throwable t) {
                // A network failure shows the same placeholder as an empty result.
                nullView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void showLocation(Location location) {
        // The doubles become strings through concatenation, so 39.5 becomes "39.5", and are then
        // shown in the two labels.
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        postionView.setText(latitude);
        postionsView.setText(longitude);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is null if initView never ran, so this check avoids calling
        // removeUpdates on a manager that was never obtained.
        if (locationManager!=null){
            locationManager.removeUpdates(locationListener);
        }
    }
}
