/*
 * Shows the AI list: onCreateView places the base class's shared list view inside fl_content, sets
 * the empty layout and shows the progress view. onViewCreated then lets the base create the
 * presenter, switches to AI mode and starts a refresh with the stored AI type as search data.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IListPresenter2;
import cn.quaderex.feitu.presenter.implement.AIDemoListPresenterImpl;

public class AIDemoStudyListFragment2 extends BaseListStudyFragment<Integer> {

    private int mAitype;

    /**
     * Must be called before the view is created, since onViewCreated passes this value to
     * flushDate; otherwise the field's default 0 is used.
     */
    public void setAiType(int aitype) {
        this.mAitype = aitype;
    }

    @Override
    public IListPresenter2 getPresenter() {
        return new AIDemoListPresenterImpl(this);
    }

    /**
     * Replaces the base handler with nothing, so attention results here show no toast and remove
     * no rows.
     */
    @Override
    public void attentionChanged(boolean isAttention, int position, String id) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aidemo_layout, container, false);
        FrameLayout frameLayout = view.findViewById(R.id.fl_content);
        frameLayout.addView(getListContentView());
        setEmptyView(R.layout.layout_cloud_ai_list_empty_view);
        setShowProgressView(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first: it creates the presenter that the refresh started by flushDate will
        // call.
        super.onViewCreated(view, savedInstanceState);
        setShowAi(true);
        flushDate(mAitype);
    }
}
