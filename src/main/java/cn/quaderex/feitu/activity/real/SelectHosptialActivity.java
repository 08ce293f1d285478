/*
 * Lets the user drill down through province, city, area and hospital, then returns the chosen
 * hospital's id, hsId and name to the caller. Each level is a fragment in one container: the
 * fragments report picks through onItemSelect, which stores the choice, updates the three tab
 * labels and hides the current fragment while adding or showing the next one. currentType records
 * which level is showing; back navigation pops the fragment back stack and steps currentType down
 * one level. Tapping a tab label jumps back to that level by hiding every fragment and showing the
 * one for that level. The select button only gets a click listener after a hospital is picked.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.fragment.SelectAreaFragment;
import cn.quaderex.feitu.activity.real.fragment.SelectCityFragment;
import cn.quaderex.feitu.activity.real.fragment.SelectHospitalFragment;
import cn.quaderex.feitu.activity.real.fragment.SelectProvinceFragment;
import cn.quaderex.feitu.activity.real.view.ActivityContain;
import cn.quaderex.feitu.fragment.FragmentUtils;
import cn.quaderex.feitu.utils.FeituImageUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.TextUtil;

/**
 * 选择医院
 */
public class SelectHosptialActivity extends BaseActivity implements ActivityContain, View.OnClickListener {
    private static final String TAG = SelectHosptialActivity.class.getSimpleName();
    /**
     * Level codes: fragments pass one as the type argument of onItemSelect, and currentType holds
     * the one being shown.
     */
    public static final int PROVINCE = 1;
    public static final int CITY = 2;
    public static final int AREA = 3;
    public static final int HOSPITAL = 4;
    /**
     * Starts at PROVINCE because initView puts the province fragment up first.
     */
    private int currentType = PROVINCE;
    private Button selectBtn;
    private TextView provinceTv;
    private TextView cityTv;
    private TextView areaTv;
    private View provinceBg;
    private View cityBg;
    private View areaBg;

    /**
     * Measured widths of the tab labels, used to size the underline views under them.
     */
    private int provinceWith;
    private int cityWith;
    private int areaWith;

    private FragmentManager fragmentManager;

    /**
     * Each fragment is created once and reused; isAdded decides whether a pick adds the next one
     * or only shows it again.
     */
    SelectProvinceFragment selectProvinceFragment = new SelectProvinceFragment();
    SelectCityFragment selectCityFragment = new SelectCityFragment();
    SelectAreaFragment selectAreaFragment = new SelectAreaFragment();
    SelectHospitalFragment selectHospitalFragment = new SelectHospitalFragment();

    /**
     * Filled only by a HOSPITAL pick and sent back when the select button is pressed.
     */
    private String hospitalName;
    private String hospitalId;//医院的Id
    private String hospitalHsId;//医院的hosId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hospital);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
    }

    /**
     * 初始化Tab样式
     */
    private void resetTab() {
        provinceBg.setVisibility(View.INVISIBLE);
        cityBg.setVisibility(View.INVISIBLE);
        areaBg.setVisibility(View.INVISIBLE);
    }


    /**
     * Hides all three underlines, then shows an underline only under a label that holds the
     * placeholder. setMenu, setProvince and setCity each put the placeholder on exactly one label,
     * and setArea on none.
     */
    private void refreshTab() {
        resetTab();
        if (provinceTv.getText().equals("请选择")) {
            // The label's text was just changed, so its width is only right after the next layout
            // pass; the listener waits for that pass before measuring.
            ViewTreeObserver vto = provinceTv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes the listener run once rather than on every later
                    // layout.
                    provinceTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    provinceWith = provinceTv.getWidth();
                    provinceBg.setVisibility(View.VISIBLE);
                    TextUtil.setLayoutParams(provinceBg, provinceWith);
                }
            });
        }
        if (cityTv.getText().equals("请选择")) {
            ViewTreeObserver vto = cityTv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cityTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    cityWith = cityTv.getWidth();
                    cityBg.setVisibility(View.VISIBLE);
                    TextUtil.setLayoutParams(cityBg, cityWith);
                }
            });
        }
        if (areaTv.getText().equals("请选择")) {
            ViewTreeObserver vto = areaTv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    areaTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    areaWith = areaTv.getWidth();
                    areaBg.setVisibility(View.VISIBLE);
                    TextUtil.setLayoutParams(areaBg, areaWith);
                }
            });
        }

    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        selectProvinceFragment.setActivityContain(this);
        // This adds the first back stack entry, so a count of 1 means the province list is at the
        // root. Back handling pops only when the count is above 1.
        fragmentManager.beginTransaction().add(R.id.select_hospital_content, selectProvinceFragment, "PROVINCE").addToBackStack(null).commit();

        selectBtn = (Button) findViewById(R.id.select_btn);
        provinceTv = (TextView) findViewById(R.id.province);
        cityTv = (TextView) findViewById(R.id.city);
        areaTv = (TextView) findViewById(R.id.area);
        provinceBg = findViewById(R.id.province_bg);
        cityBg = findViewById(R.id.city_bg);
        areaBg = findViewById(R.id.area_bg);

        provinceTv.setText("请选择");
        provinceTv.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        // Tapping a label returns to that level; see onClick.
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);
    }


    /**
     * The names and ids below hold the latest pick at each level. onClick reuses them to redraw
     * the labels when the user jumps back.
     */
    private String cityName = "";

    /**
     * 重置菜单
     */
    private void setMenu() {
        // Returns the labels to the province step: province gets the placeholder, city and area
        // are blanked, and their names are cleared but their ids are kept.
        provinceTv.setText("请选择");
        provinceTv.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        cityTv.setText("");
        areaTv.setText("");
        cityName = "";
        areaName = "";
        refreshTab();
    }

    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";

    /**
     * 选中的省份
     */
    private void setProvince(String id, String name) {
        // Puts the province name plus ">" in the first label, moves the placeholder to the city
        // label and blanks the area label.
        provinceId = id;
        provinceName = name;
        provinceTv.setTextColor(getResources().getColor(R.color.setting_version_title));
        provinceTv.setText(provinceName + ">");
        cityTv.setText("请选择");
        cityTv.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        areaTv.setText("");
        cityName = "";
        areaName = "";
        refreshTab();
    }

    private String provinceName = "";
    private String areaName = "";

    /**
     * Uses provinceName from an earlier setProvince to redraw the first label, then moves the
     * placeholder to the area label.
     */
    private void setCity(String id, String name) {
        cityId = id;
        cityName = name;
        provinceTv.setTextColor(getResources().getColor(R.color.setting_version_title));
        provinceTv.setText(provinceName + ">");
        cityTv.setTextColor(getResources().getColor(R.color.setting_version_title));
        cityTv.setText(cityName + " >");
        areaTv.setText("请选择");
        areaTv.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        areaName = "";
        refreshTab();
    }

    /**
     * No label is left with the placeholder, so the refreshTab call that follows in onItemSelect
     * hides every underline.
     */
    private void setArea(String id, String name) {
        areaId = id;
        areaName = name;
        provinceTv.setTextColor(getResources().getColor(R.color.setting_version_title));
        provinceTv.setText(provinceName + " >");
        cityTv.setTextColor(getResources().getColor(R.color.setting_version_title));
        cityTv.setText(cityName + " >");
        areaTv.setTextColor(getResources().getColor(R.color.setting_version_title));
        areaTv.setText(areaName + " >");
    }


    /**
     * @param type        处理哪级别地区
     * @param provinceId  地区id
     * @param provinceStr 地区名称
     */
    @Override
    public void onItemSelect(String hsId, String provinceStr, int type, String provinceId) {
        LogUtils.d(TAG, "SelectHosptialActivity id" + provinceId + "  name" + provinceStr);
        // Any pick above hospital level removes the button's listener and swaps in the
        // corners_un_login_bg drawable, so nothing can be submitted until a hospital is picked
        // again.
        if (type != HOSPITAL) {
            selectBtn.setOnClickListener(null);
            selectBtn.setBackground(FeituImageUtils.getDrawable(this, R.drawable.corners_un_login_bg));
        }

        if (type == PROVINCE) {
            //选中省份
            currentType = CITY;
            selectCityFragment.setActivityContain(this);
            setProvince(provinceId, provinceStr);
            // The choice is also written to static fields on FragmentUtils, where other code can
            // read it.
            FragmentUtils.Province.ID = provinceId;
            FragmentUtils.Province.NAME = provinceStr;
            this.provinceName = provinceStr;


            // The first time, the next fragment is added over the hidden current one with its own
            // back stack entry. Later, after a jump back through a tab, it is already added, so
            // everything is hidden and it is only shown again, with no new back stack entry.
            if (!selectCityFragment.isAdded()) {
                selectCityFragment.setActivity(this);
                fragmentManager.beginTransaction().hide(selectProvinceFragment).add(R.id.select_hospital_content, selectCityFragment).addToBackStack(null).commit();
            } else {
                hideAll();
                fragmentManager.beginTransaction().show(selectCityFragment).commit();
            }
        } else if (type == CITY) {
            //选中城市
            currentType = AREA;
            selectAreaFragment.setActivityContain(this);
            setCity(provinceId, provinceStr);


            FragmentUtils.City.ID = provinceId;
            FragmentUtils.City.NAME = provinceStr;


            if (!selectAreaFragment.isAdded()) {
                selectAreaFragment.setActivity(this);
                fragmentManager.beginTransaction().hide(selectCityFragment).add(R.id.select_hospital_content, selectAreaFragment).addToBackStack(null).commit();
            } else {
                hideAll();
                fragmentManager.beginTransaction().show(selectAreaFragment).commit();
            }

        } else if (type == AREA) {
            //选中地区
            currentType = HOSPITAL;
            selectHospitalFragment.setActivityContain(this);
            setArea(provinceId, provinceStr);


            FragmentUtils.Area.ID = provinceId;
            FragmentUtils.Area.NAME = provinceStr;

            if (!selectHospitalFragment.isAdded()) {
                selectHospitalFragment.setActivity(this);
                fragmentManager.beginTransaction().hide(selectAreaFragment).add(R.id.select_hospital_content, selectHospitalFragment).addToBackStack(null).commit();
            } else {
                hideAll();
                fragmentManager.beginTransaction().show(selectHospitalFragment).commit();
            }

            // Showing the button here does not enable it; the HOSPITAL branch does that.
            selectBtn.setVisibility(View.VISIBLE);

        } else if (type == HOSPITAL) {
            // A hospital pick changes no fragment. It only attaches the listener, swaps in the
            // corners_login_bg drawable and keeps the three values for the result.
            selectBtn.setOnClickListener(this);
            selectBtn.setBackground(FeituImageUtils.getDrawable(this, R.drawable.corners_login_bg));
            hospitalId = provinceId;
            this.hospitalHsId = hsId;
            hospitalName = provinceStr;
        }

        // Runs after every pick so that the underline follows whichever label now holds the
        // placeholder.
        refreshTab();

    }


    /**
     * Moves currentType one level up: HOSPITAL goes to AREA, AREA to CITY, CITY to PROVINCE, and
     * PROVINCE stays. Popping the top entry undoes the last hide-and-add transaction, which shows
     * the previous list again.
     */
    public void onBackClick() {
        if (currentType == HOSPITAL) {
            currentType = AREA;
        } else if (currentType == CITY) {
            currentType = PROVINCE;
        } else if (currentType == AREA) {
            currentType = CITY;
        }
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With more than the root entry on the back stack, back goes up one level; with only the
        // root entry it closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentManager.getBackStackEntryCount() > 1) {
                onBackClick();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initBackBtn() {
        // Follows the same pop-or-finish rule as the hardware back key.
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    onBackClick();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A label tap redraws the labels from the stored names and ids, then shows that level's
        // fragment after hiding all; the back stack is left as it is. For example, tapping the
        // city label re-runs setProvince, which moves the placeholder back to the city label, and
        // shows the city list.
        switch (v.getId()) {
            case R.id.province:
                setMenu();
                hideAll();
                fragmentManager.beginTransaction().show(selectProvinceFragment).commit();
                break;
            case R.id.city:
                setProvince(provinceId, provinceName);
                hideAll();
                fragmentManager.beginTransaction().show(selectCityFragment).commit();
                break;
            case R.id.area:
                setCity(cityId, cityName);
                hideAll();
                fragmentManager.beginTransaction().show(selectAreaFragment).commit();

                break;
            // This case is reached only once the HOSPITAL branch has attached the listener. The
            // three values go back under ID, HSID and NAME, with REQUEST_SELECT_HOSPTIAL as the
            // result code.
            case R.id.select_btn:
                Intent intent = new Intent();
                intent.putExtra("ID", hospitalId);
                intent.putExtra("HSID", hospitalHsId);
                intent.putExtra("NAME", hospitalName);

                setResult(RealNameOneActivity.REQUEST_SELECT_HOSPTIAL, intent);
                finish();
                break;
        }
    }

    /**
     * Each visible fragment is hidden in its own transaction; isVisible skips fragments that are
     * already hidden or not added.
     */
    private void hideAll() {
        if (selectProvinceFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(selectProvinceFragment).commit();
        }
        if (selectCityFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(selectCityFragment).commit();
        }
        if (selectAreaFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(selectAreaFragment).commit();
        }

        if (selectHospitalFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(selectHospitalFragment).commit();
        }
    }
}
