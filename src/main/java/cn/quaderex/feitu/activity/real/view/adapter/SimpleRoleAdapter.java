/*
 * Shows plain strings through SimpleNameAdapter, each row's text being the string itself,
 * unchanged.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;

import java.util.List;

public class SimpleRoleAdapter extends SimpleNameAdapter<String> {
    public SimpleRoleAdapter(Context context, List<String> array) {
        super(context, array);
    }

    @Override
    protected String name(String entry) {
        return entry;
    }
}
