/*
 * Callback passing an item position with the selected UserInfoBean.HpListBean entry.
 */
package cn.quaderex.listener;

import cn.quaderex.feitu.user.UserInfoBean;

public interface OnHospitallConfirmListener {
    // 对应的item的位置，以及选择的医院
    void callback(int position, UserInfoBean.HpListBean hospital_name);
}
