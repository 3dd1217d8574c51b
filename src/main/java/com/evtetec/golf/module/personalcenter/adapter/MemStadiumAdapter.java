/*
 * Reuses CityAdapter unchanged for the member-course list, passing the context and the province
 * list straight through.
 */
package com.evtetec.golf.module.personalcenter.adapter;

import android.content.Context;

import com.evtetec.golf.dataservice.Province;
import com.evtetec.golf.module.macth.createpk.adapter.CityAdapter;

import java.util.List;

/**
 * 会员球场列表：所选城市的球场，行与选择球场时的城市球场列表相同
 */
public class MemStadiumAdapter extends CityAdapter {

    public MemStadiumAdapter(Context context, List<Province> model) {
        super(context, model);
    }
}
