/*
 * Shows each related hospital of a UserInfoBean as one SimpleNameAdapter row with its hospital
 * name, in the order of the given list.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;

import java.util.List;

public class SimpleHosptialAdapter extends SimpleNameAdapter<UserInfoBean.HpListBean> {
    public SimpleHosptialAdapter(Context context, List<UserInfoBean.HpListBean> array) {
        super(context, array);
    }

    @Override
    protected String name(UserInfoBean.HpListBean entry) {
        return entry.getHospitalName();
    }
}
