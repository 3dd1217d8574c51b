/*
 * Builds the two Retrofit clients for GolfPKService once, when the class loads: golfpk on the root
 * plus "golfpk/", and backstage on the root plus "backstage/". Callers reach them through the
 * static getters, often by way of INSTANCE. url also serves as the prefix for web pages such as
 * the statistics card.
 */
package com.evtetec.golf.dataservice;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 服务器接口。所有地址都来自系统属性 golfpk.server（服务器根地址，以"/"结尾）
 */
public class Services {
    public static final Services INSTANCE = new Services();

    public static final String root = System.getProperty("golfpk.server", "http://127.0.0.1:8089/");
    //成绩卡等网页的地址前缀
    public static final String url = root + "golfpk/";
    //分享页面的地址前缀
    public static final String shareUrl = root;
    /**
     * Static fields initialize from top to bottom, so url must stay declared above this line, or
     * create would receive null.
     */
    public static final GolfPKService golfpk = create(url);
    public static final GolfPKService backstage = create(root + "backstage/");

    private static GolfPKService create(String baseUrl) {
        // Retrofit tries converter factories in the order they were added, so String bodies go to
        // the scalars converter and all other types go to the lenient Gson converter.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                //回调在主线程（Retrofit 只在 Dalvik 上自动如此）
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build()
                .create(GolfPKService.class);
    }

    public static GolfPKService getGolfpk() {
        return golfpk;
    }

    public static GolfPKService getBackstage() {
        return backstage;
    }

    public static String getUrl() {
        return url;
    }
}
