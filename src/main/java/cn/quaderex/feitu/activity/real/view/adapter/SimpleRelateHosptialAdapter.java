/*
 * Gives the same rows as SimpleHosptialAdapter, each HpListBean shown by its hospital name, but
 * its constructor accepts only an ArrayList, not any List.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;

import java.util.ArrayList;

public class SimpleRelateHosptialAdapter extends SimpleNameAdapter<UserInfoBean.HpListBean> {
    public SimpleRelateHosptialAdapter(Context context, ArrayList<UserInfoBean.HpListBean> array) {
        super(context, array);
    }

    @Override
    protected String name(UserInfoBean.HpListBean entry) {
        return entry.getHospitalName();
    }
}
