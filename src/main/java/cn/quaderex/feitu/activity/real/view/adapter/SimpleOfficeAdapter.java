/*
 * Shows OfficeResponse.ResultBean entries through SimpleNameAdapter, each row holding the text of
 * the entry's getName(), in list order.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;

import cn.quaderex.model.response.OfficeResponse;

import java.util.List;

public class SimpleOfficeAdapter extends SimpleNameAdapter<OfficeResponse.ResultBean> {
    public SimpleOfficeAdapter(Context context, List<OfficeResponse.ResultBean> array) {
        super(context, array);
    }

    @Override
    protected String name(OfficeResponse.ResultBean entry) {
        return entry.getName();
    }
}
