/*
 * Passes the key list and the matching per-key photo lists unchanged to PhotoDetailsAdapter and
 * adds no behaviour of its own.
 */
package com.evtetec.golf.module.team.adapter;

import android.content.Context;

import com.evtetec.golf.dataservice.PhotosData;

import java.util.List;

/**
 * 相册照片按日期分组的列表，同 PhotoDetailsAdapter
 */
public class PhotoAdapter extends PhotoDetailsAdapter {

    public PhotoAdapter(Context context, List<String> keyList, List<List<PhotosData>> valueList) {
        super(context, keyList, valueList);
    }
}
