/*
 * Shows a focusable bottom pop-up with three linked wheels for province, city and district, filled
 * from a region list that Gson reads from the app's assets. Each wheel has its own TextAdapter.
 * Setting an adapter's items notifies the WheelView, which rebuilds its rows. Changing listeners
 * chain the wheels: a new province reloads the cities, and a new city reloads the districts. The
 * confirm button reports the three selected names to the registered listener, and both buttons
 * close the pop-up.
 */
package com.evtetec.golf.module.personalcenter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.personalcenter.wheelview.OnWheelChangedListener;
import com.evtetec.golf.module.personalcenter.wheelview.WheelView;
import com.evtetec.golf.module.personalcenter.wheelview.adapter.WheelViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择弹窗：三个滚轮，数据来自 assets/region.json。
 * 直辖市和港澳的第二级是区，第三级只有该区本身。
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {

    public interface OnAddressCListener {
        void onClick(String province, String city, String district);
    }

    /**
     * 省有 city，市有 area
     */
    private static class Region {
        String name;
        List<Region> city;
        List<String> area;
    }

    /**
     * Parsed once in the constructor. The province wheel's index points into this list, and the
     * city wheel's index points into that province's city list.
     */
    private final List<Region> provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    private final TextAdapter provinceAdapter = new TextAdapter();
    private final TextAdapter cityAdapter = new TextAdapter();
    private final TextAdapter districtAdapter = new TextAdapter();
    private OnAddressCListener addressCListener;

    public ChangeAddressPopwindow(Context context) {
        // The width fills the screen and the height wraps the content; the final true makes the
        // pop-up focusable.
        super(LayoutInflater.from(context).inflate(R.layout.pop_change_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点击弹窗外部会关闭弹窗
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        provinces = readRegions(context);
        View view = getContentView();
        provinceWheel = view.findViewById(R.id.wheelview_province);
        cityWheel = view.findViewById(R.id.wheelview_city);
        districtWheel = view.findViewById(R.id.wheelview_district);
        provinceWheel.setViewAdapter(provinceAdapter);
        cityWheel.setViewAdapter(cityAdapter);
        districtWheel.setViewAdapter(districtAdapter);
        provinceAdapter.setItems(namesOf(provinces));
        // This runs before the listeners are added, so the first city and district lists come from
        // this direct call. It reads index 0 at each level, so the region data needs at least one
        // province with at least one city.
        showCities();
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDistricts();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * 滚到给定的省、市、区；找不到的一级选第一项
     */
    public void setAddress(String province, String city, String district) {
        // 上一级改变时监听器会先刷新下一级的列表
        provinceWheel.setCurrentItem(provinceAdapter.indexOf(province));
        // Java evaluates cityAdapter.indexOf only after the province wheel has moved, so the city
        // name is looked up in the refreshed list.
        cityWheel.setCurrentItem(cityAdapter.indexOf(city));
        districtWheel.setCurrentItem(districtAdapter.indexOf(district));
    }

    public void setAddresskListener(OnAddressCListener addressCListener) {
        this.addressCListener = addressCListener;
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both dismiss. Only confirm, with a listener set, reports a result,
        // reading each name from its adapter at the wheel's current index.
        if (v.getId() == R.id.btn_confirm && addressCListener != null) {
            addressCListener.onClick(provinceAdapter.items.get(provinceWheel.getCurrentItem()),
                    cityAdapter.items.get(cityWheel.getCurrentItem()),
                    districtAdapter.items.get(districtWheel.getCurrentItem()));
        }
        dismiss();
    }

    private void showCities() {
        // The new items make the city wheel rebuild and clamp its index to the new count before
        // setCurrentItem(0) is applied.
        cityAdapter.setItems(namesOf(provinces.get(provinceWheel.getCurrentItem()).city));
        cityWheel.setCurrentItem(0);
        // Called directly because setCurrentItem(0) fires the city listener only when the index
        // actually changes. When it does change, the districts load twice, with the same result.
        showDistricts();
    }

    private void showDistricts() {
        Region province = provinces.get(provinceWheel.getCurrentItem());
        // Looks up the city in this province's list using the city wheel's index. For example,
        // province 0 and city 2 load provinces[0].city[2].area.
        districtAdapter.setItems(province.city.get(cityWheel.getCurrentItem()).area);
        districtWheel.setCurrentItem(0);
    }

    private static List<String> namesOf(List<Region> regions) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.name);
        }
        return names;
    }

    /**
     * Gson fills the Region fields by name. An IOException while opening or reading the asset
     * becomes an IllegalStateException, so the pop-up cannot be built without the file.
     */
    private static List<Region> readRegions(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("region.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<Region>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 滚轮上的一列文字
     */
    private static class TextAdapter implements WheelViewAdapter {
        private final DataSetObservable observable = new DataSetObservable();
        private List<String> items = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, then notifies every registered observer,
         * which makes the attached WheelView rebuild.
         */
        void setItems(List<String> items) {
            this.items = items;
            observable.notifyChanged();
        }

        int indexOf(String item) {
            // Returns the first matching position. A missing item gives -1, which becomes 0, so
            // callers get the first row.
            return Math.max(0, items.indexOf(item));
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A new TextView is made for every row, and convertView is ignored.
            return textView(parent, items.get(index));
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return textView(parent, "");
        }

        private TextView textView(ViewGroup parent, String text) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
