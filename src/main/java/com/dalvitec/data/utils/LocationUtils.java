/*
 * Finds the device position and turns it into text. getLocation picks the best enabled provider
 * for fine accuracy and registers this object for ongoing updates. It then falls back from the
 * best provider's last known fix to the network provider's and then the passive provider's. The
 * latitude and longitude fields are shared: getLocation and onLocationChanged write them, and
 * getAddress reverse-geocodes whatever pair they currently hold, which is 0,0 until a fix arrives.
 */
package com.dalvitec.data.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvitec.data.R;
import com.dalvitec.data.common.app.DataApplication;

import java.math.BigDecimal;
import java.util.List;

/**
 * 获取位置信息类
 */
public class LocationUtils implements LocationListener {
    private static LocationUtils instance;
    // 定义LocationManager对象
    private LocationManager locationManager;
    /**
     * Fix found by the last getLocation call. Only whether it is null decides success;
     * onLocationChanged updates the coordinate fields but not this one.
     */
    private Location location;
    private double latitude;

    private double longitude;
    /**
     * Created lazily on the first getAddress call and reused afterwards.
     */
    private Geocoder geocoder;

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    //**************************gps定位********************************//
    public String getLocation() {
        //创建LocationManager对象
        locationManager = (LocationManager) DataApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return "";
        }
        //创建位置查找的条件
        Criteria criteria = new Criteria();
        //精度要求：高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //允许产生开销
        criteria.setCostAllowed(true);
        //设置电池消耗量要求：高功耗
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        //设置海拔、速度
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(true);
        // 获取满足Criteria的最佳provider
        String provider = locationManager.getBestProvider(criteria, true);
        //最短60秒、最小位移100米更新一次位置
        if (provider != null) {
            // Registers this object as a listener on every call, asking for updates at most every
            // 60 s and after at least 100 m of movement.
            locationManager.requestLocationUpdates(provider, 60000, 100, this);
        }
        // 获取位置信息
        location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
        locationManager.getProviders(true);
        // 依次尝试最佳provider、网络、被动定位的最后已知位置
        if (location!=null){
             latitude = location.getLatitude();
             longitude = location.getLongitude();
        }else {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location!=null){
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }else {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location!=null){
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
            }
            }

        }
        // Output is longitude first, then latitude, each rounded to six decimals, such as
        // "116.123457,39.987654". Failure returns a fixed failure text, unlike the empty string
        // returned when no location service exists.
        if (this.location == null) {
            return "定位失败";
        }else {
            return digitalConversion(longitude) + "," + digitalConversion(latitude);
        }
    }

    private static double digitalConversion(double latLon) {
        // new BigDecimal(double) keeps the exact binary value, and half-up rounding to six places
        // then turns 116.12345678 into 116.123457.
        BigDecimal b = new BigDecimal(latLon);
        return   b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onLocationChanged(Location location) {
        location.getAccuracy();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 根据经纬度信息获取地址位置
     */
    public String getAddress() {
        Context context = DataApplication.getContext();
        if (geocoder==null){
            geocoder = new Geocoder(context);
        }
        String result = "";
        try {
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 3);
            if (list != null && list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                Address address = list.get(0);
                // City
                String city = address.getLocality();
                if (!TextUtils.isEmpty(city) && !TextUtils.equals(city, "null")) {
                    sb.append(city);
                }
                // District
                String subLocality = address.getSubLocality();
                if (!TextUtils.isEmpty(subLocality) && !TextUtils.equals(subLocality, "null")) {
                    sb.append(subLocality);
                }
                // Place
                String featureName = address.getFeatureName();
                if (!TextUtils.isEmpty(featureName) && !TextUtils.equals(featureName, "null")) {
                    sb.append(featureName);
                }
                result = sb.toString();
                if (result.length() == 0) {
                    result = context.getString(R.string.err_location);
                }
            } else {
                result = context.getString(R.string.err_location);
            }
        } catch (Exception e) {
            result = context.getString(R.string.err_location);
        }
        return result;
    }
}
