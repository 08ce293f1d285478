/*
 * A cascading picker for a tree of TemplateItemBean records held in one map from a parent id to
 * its child list, with key 0 holding the roots. Two ListViews are stacked in one content frame:
 * the first shows only the roots, and the second is reused for levels 2, 3 and 4 by swapping its
 * adapter's data. mCurrentLevel records which level the second list shows, so its item click knows
 * where to descend next. Title tabs show each chosen name, and tapping the first or second tab
 * goes back to that level. Preview and select events from the second list's adapter are passed on
 * to the outer listeners, and nothing appears until setTemplateData is called.
 */
package cn.quaderex.widget.templateview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.TemplateItemBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完全自定义的套餐选择View。
 */
public class TemplateSelectView extends FrameLayout implements View.OnClickListener {
    private TextView mTvFirstLevelTitle;
    private TextView mTvSecondLevelTitle;
    private TextView mTvThirdLevelTitle;
    private View mViewFirstLevelSeparator;
    private View mViewSecondLevelSeparator;
    private FrameLayout mFlContent;
    private ListView mLvFirstLevel;
    private ListView mLvSecondLevel;
    private Context mContext;
    private Drawable mTitleSecletedBg;
    private TemplateFirstLevelAdapter mTemplateFirstLevelAdapter;
    private TemplateSecondLevelAdapter mTemplateSecondLevelAdapter;
    /**
     * Child lists last looked up for each level; each one is replaced only when its parent level
     * gets a new pick.
     */
    private List<TemplateItemBean> mFirstLevelData;
    private List<TemplateItemBean> mSecondLevelData;
    private List<TemplateItemBean> mThirdLevelData;
    private List<TemplateItemBean> mFourthLevelData;
    /**
     * Maps a parent item id to its children; key 0 is the root list. Replaced by reference in
     * setTemplateData.
     */
    private Map<Integer,List<TemplateItemBean>> templateData = new HashMap<>();
    /**
     * Last pick at levels 1 to 3; going back does not clear these, and only a new pick overwrites
     * them.
     */
    private TemplateItemBean mFirstSelected;
    private TemplateItemBean mSecondSelected;
    private TemplateItemBean mThirdSelected;
    /**
     * Stays 0 until the first returnFirstLevel; 1 to 4 afterwards. At 0, 1 or 4, clicks on
     * second-list items do nothing.
     */
    private int mCurrentLevel = 0;

    private OnPreviewListener mOnPreviewListener;
    private OnSelectListener mOnSelectListener;

    /**
     * The adapter callbacks read these listener fields when each event fires, so a listener may be
     * set before or after data arrives.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        mOnPreviewListener = onPreviewListener;
    }

    public interface OnSelectListener {
        void onSelect(TemplateItemBean templateItemBean);
    }

    public interface OnPreviewListener {
        void onPreview(TemplateItemBean templateItemBean);
    }

    public TemplateSelectView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateSelectView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TemplateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_template_view, null);
        addView(view);
        mTvFirstLevelTitle = (TextView) view.findViewById(R.id.tv_first_level_title);
        mTvSecondLevelTitle = (TextView) view.findViewById(R.id.tv_second_level_title);
        mTvThirdLevelTitle = (TextView) view.findViewById(R.id.tv_third_level_title);
        mViewFirstLevelSeparator = view.findViewById(R.id.view_first_level_separator);
        mViewSecondLevelSeparator = view.findViewById(R.id.view_second_level_separator);
        mFlContent = (FrameLayout) view.findViewById(R.id.fl_content);
        // This underline marks the title of the level now shown; titles that are not current get a
        // null background.
        mTitleSecletedBg = mContext.getDrawable(R.drawable.bg_bt_underline);
        mTvFirstLevelTitle.setOnClickListener(this);
        mTvSecondLevelTitle.setOnClickListener(this);
        mTvThirdLevelTitle.setOnClickListener(this);
        mLvFirstLevel = new ListView(mContext);
        mLvSecondLevel = new ListView(mContext);
        // Both adapters start with null lists because data only arrives later through
        // setTemplateItemBeans.
        mTemplateFirstLevelAdapter = new TemplateFirstLevelAdapter(mContext, mFirstLevelData);
        mLvFirstLevel.setAdapter(mTemplateFirstLevelAdapter);
        mTemplateSecondLevelAdapter = new TemplateSecondLevelAdapter(mContext, mSecondLevelData);
        mTemplateSecondLevelAdapter.setOnPreviewListener(new TemplateSecondLevelAdapter.OnPreviewListener() {
            @Override
            public void onPreview(TemplateItemBean templateItemBean) {
                // The null check lets preview events be dropped quietly when no outer listener is
                // set.
                if (mOnPreviewListener != null)
                    mOnPreviewListener.onPreview(templateItemBean);
            }
        });
        mTemplateSecondLevelAdapter.setOnSelectListener(new TemplateSecondLevelAdapter.OnSelectListener() {
            @Override
            public void onSelect(TemplateItemBean templateItemBean) {
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(templateItemBean);
            }
        });
        mLvSecondLevel.setAdapter(mTemplateSecondLevelAdapter);
        // Both lists fill the same FrameLayout and overlap, so the visibility set by the return
        // methods decides which one is seen.
        mFlContent.addView(mLvFirstLevel);
        mFlContent.addView(mLvSecondLevel);
        mLvFirstLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFirstSelected = (TemplateItemBean) parent.getItemAtPosition(position);
                Log.d("TemplateSelectView","mFirstSelected:"+String.valueOf(mFirstSelected));
                // Children are found by the picked item's id. For example, picking root id 5 shows
                // templateData.get(5). A missing key gives null, which is handed to the adapter as
                // is.
                mSecondLevelData = templateData.get(mFirstSelected.getId());
                Log.d("TemplateSelectView","mSecondLevelData:"+String.valueOf(mSecondLevelData));
                // returnSecondLevel resets the second and third titles to the prompt and loads
                // mSecondLevelData, so the lookup above must come first.
                returnSecondLevel();
                mTvFirstLevelTitle.setText(mFirstSelected.getName());
            }
        });
        mLvSecondLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list serves levels 2 and 3, so the current level decides which pick is
                // stored and which map key is read next. For example, picking id 12 at level 2
                // loads get(12); picking id 30 at level 3 loads get(30) as level 4.
                if (mCurrentLevel == 2) { // 代表现在在第二层
                    mSecondSelected = (TemplateItemBean) parent.getItemAtPosition(position);
                    mThirdLevelData = templateData.get(mSecondSelected.getId());
                    returnThirdLevel();
                    mTvSecondLevelTitle.setText(mSecondSelected.getName());
                } else if (mCurrentLevel == 3) {
                    mThirdSelected = (TemplateItemBean) parent.getItemAtPosition(position);
                    mFourthLevelData = templateData.get(mThirdSelected.getId());
                    returnFourthLevel();
                    mTvThirdLevelTitle.setText(mThirdSelected.getName());
                }
            }
        });
    }

    /**
     * Returns the live map field, so the caller's edits change later lookups.
     */
    public Map<Integer,List<TemplateItemBean>> getTemplateData() {
        return templateData;
    }

    /**
     * Null empties the first-level list and goes back to level 1; the map is left as it was.
     * Otherwise the given map is kept by reference, the view goes back to level 1, key
     * 0 is shown and the second list is emptied.
     */
    public void setTemplateData(Map<Integer,List<TemplateItemBean>> templateData) {
        if (templateData == null) {
            //清空数据情况
            returnFirstLevel();
            mTemplateFirstLevelAdapter.setTemplateItemBeans(null);
            mTemplateFirstLevelAdapter.notifyDataSetChanged();
            return;
        }
        this.templateData = templateData;
        returnFirstLevel();
        // Key 0 holds the roots; the other keys are read only when an item is picked.
        mFirstLevelData = templateData.get(0);
        Log.d("TemplateSelectView","mFirstLevelData:"+mFirstLevelData);
        mTemplateFirstLevelAdapter.setTemplateItemBeans(mFirstLevelData);
        mTemplateFirstLevelAdapter.notifyDataSetChanged();
        // The second list is emptied so it holds nothing from an earlier map until a root is
        // picked again.
        mTemplateSecondLevelAdapter.setTemplateItemBeans(null);
        mTemplateSecondLevelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the first two titles have a case here, so a tap on the third title changes nothing.
        switch (v.getId()) {
            case R.id.tv_first_level_title:
                returnFirstLevel();
                break;
            case R.id.tv_second_level_title:
                // Reloads the children of the last root pick that are still kept in
                // mSecondLevelData, and drops any level 3 or 4 state.
                returnSecondLevel();
                break;
        }
    }

    /**
     * Resets all three titles to the prompt and hides titles 2 and 3, both separators and the
     * second list. It does not touch any adapter data.
     */
    private void returnFirstLevel() {
        mLvFirstLevel.setVisibility(View.VISIBLE);
        mTvFirstLevelTitle.setBackground(mTitleSecletedBg);
        mTvFirstLevelTitle.setText("请选择");
        mTvSecondLevelTitle.setVisibility(View.GONE);
        mTvSecondLevelTitle.setBackground(mTitleSecletedBg);
        mTvSecondLevelTitle.setText("请选择");
        mTvThirdLevelTitle.setVisibility(View.GONE);
        mTvThirdLevelTitle.setBackground(mTitleSecletedBg);
        mTvThirdLevelTitle.setText("请选择");
        mViewFirstLevelSeparator.setVisibility(View.GONE);
        mViewSecondLevelSeparator.setVisibility(View.GONE);
        mLvSecondLevel.setVisibility(View.GONE);
        mCurrentLevel = 1;
    }

    /**
     * Shows the second title underlined and takes the underline off the first. The first list is
     * hidden and the second list is filled with mSecondLevelData.
     */
    private void returnSecondLevel() {
        mLvSecondLevel.setVisibility(View.VISIBLE);
        mTvSecondLevelTitle.setVisibility(View.VISIBLE);
        mTvThirdLevelTitle.setVisibility(View.GONE);
        mTvSecondLevelTitle.setBackground(mTitleSecletedBg);
        mTvFirstLevelTitle.setBackground(null);
        mTvThirdLevelTitle.setText("请选择");
        mTvSecondLevelTitle.setText("请选择");
        mViewFirstLevelSeparator.setVisibility(View.VISIBLE);
        mViewSecondLevelSeparator.setVisibility(View.GONE);
        mLvFirstLevel.setVisibility(View.GONE);
        mLvSecondLevel.setVisibility(View.VISIBLE);
        mTemplateSecondLevelAdapter.setTemplateItemBeans(mSecondLevelData);
        mTemplateSecondLevelAdapter.notifyDataSetChanged();
        mCurrentLevel = 2;
    }

    /**
     * Moves the underline from the second title to the third and shows both separators. It then
     * fills the shared second list with mThirdLevelData. The first title keeps the null background
     * it got at level 2.
     */
    private void returnThirdLevel() {
        mTvSecondLevelTitle.setBackground(mTitleSecletedBg);
        mTvThirdLevelTitle.setText("请选择");
        mTvThirdLevelTitle.setVisibility(View.VISIBLE);
        mTvThirdLevelTitle.setBackground(mTitleSecletedBg);
        mTvSecondLevelTitle.setBackground(null);
        mTvThirdLevelTitle.setText("请选择");
        mViewFirstLevelSeparator.setVisibility(View.VISIBLE);
        mViewSecondLevelSeparator.setVisibility(View.VISIBLE);
        mLvFirstLevel.setVisibility(View.GONE);
        mLvSecondLevel.setVisibility(View.VISIBLE);
        mTemplateSecondLevelAdapter.setTemplateItemBeans(mThirdLevelData);
        mTemplateSecondLevelAdapter.notifyDataSetChanged();
        mCurrentLevel = 3;
    }

    /**
     * Only the data and the level change here, so the third title stays underlined.
     */
    private void returnFourthLevel() {
        // 选择第二套餐界面不会消失
        mTemplateSecondLevelAdapter.setTemplateItemBeans(mFourthLevelData);
        mTemplateSecondLevelAdapter.notifyDataSetChanged();
        // At level 4 the second list's click handler matches neither branch, so further picks only
        // reach the adapter's own select and preview callbacks.
        mCurrentLevel = 4;
    }
}
