/*
 * Walks a nested JSON list of provinces, where each province has a "city" array and each city has
 * a "district" array, showing one level per screen. The fields province and city record how deep
 * the user is. Both null means the province list, only city null means the city list, and both set
 * means the district list. Item taps move down a level, back() moves up one, and showList refills
 * the one shared adapter for whichever level is current.
 */
package com.zalmelor.gjegou.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.avater.IOUtil;
import com.zalmelor.gjegou.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Region picker in three steps (province, city, district) over res/raw/region.json. Returns result
 * code 1 with "cityDetail": province id, city id, district id and the region's text.
 */
public class ChooseCityActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private ListView mLvCity;
    /**
     * Parsed once in initData. Every later list is read from it through province and city, so it
     * has to be set before any item tap.
     */
    private JSONArray provinces;
    /**
     * The chosen province and city, where null marks that level as not yet picked. back() clears
     * them innermost first.
     */
    private JSONObject province, city;
    /**
     * Backing list of the ArrayAdapter. showList clears and refills this same instance, because
     * the adapter keeps the list it was built with.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_city);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLvCity = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes whichever array is on screen, and that array is picked by
                    // which of province and city is still null.
                    if (province == null) {
                        province = provinces.getJSONObject(i);
                        showList(province.getJSONArray("city"), "选择城市");
                    } else if (city == null) {
                        city = province.getJSONArray("city").getJSONObject(i);
                        showList(city.getJSONArray("district"), "选择区县");
                    } else {
                        JSONObject district = city.getJSONArray("district").getJSONObject(i);
                        String text = province.getString("name");
                        // A city named the same as its province is left out of the text, so
                        // province X, city X and district Y read "X Y", not "X X Y".
                        if (!city.getString("name").equals(province.getString("name"))) {
                            text = text + " " + city.getString("name");
                        }
                        text = text + " " + district.getString("name");
                        ArrayList<String> list = new ArrayList<>();
                        list.add(province.getString("id"));
                        list.add(city.getString("id"));
                        list.add(district.getString("id"));
                        list.add(text);
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("cityDetail", list);
                        // The picker closes with a result only here; back() at the province level
                        // closes it without one.
                        setResult(1, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is built before the JSON is read so that showList can notify it, which needs
        // mLvCity already found by findViewById.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        mLvCity.setAdapter(adapter);
        try {
            // The whole raw resource is read into bytes and decoded as UTF-8 before parsing. On an
            // I/O or JSON error, names stays empty and provinces stays null.
            provinces = new JSONArray(new String(IOUtil.readStream(getResources().openRawResource(R.raw.region)), "UTF-8"));
            showList(provinces, "选择省份");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Replaces the shown rows with the "name" of each object in array, then scrolls to the top and
     * sets the title.
     */
    private void showList(JSONArray array, String title) throws JSONException {
        names.clear();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString("name"));
        }
        adapter.notifyDataSetChanged();
        // Without this, a newly shown level would open at the scroll position of the previous
        // list.
        mLvCity.setSelection(0);
        mTvTitle.setText(title);
    }

    /**
     * Goes back one step; from the province list it closes the picker.
     */
    private void back() {
        try {
            // Checks the innermost level first. Clearing city shows the current province's cities
            // again, and clearing province shows all provinces.
            if (city != null) {
                city = null;
                showList(province.getJSONArray("city"), "选择城市");
            } else if (province != null) {
                province = null;
                showList(provinces, "选择省份");
            } else {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                back();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back steps up one level like the title-bar button, and only closes the picker
        // from the province list.
        back();
    }
}
