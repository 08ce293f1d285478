/*
 * Drives a RecyclerView of study records: a tag header row, the study rows, an optional load-more
 * footer, and a single empty-state row when there is no data. Row 0 is the header whenever data
 * exists, so a study row at adapter position p reads list index p - 1. The footer appears only
 * once the list holds 20 or more items. Taps on the favourite icon go to a ListStudyPresenter
 * created with this adapter as its view; its onAttention callback shows a toast and passes the
 * result to the OnListStudyListener. Tapping a row opens PatientInfoActivity with that study.
 */
package cn.quaderex.feitu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.fragment.MyAttentionFragment2;
import cn.quaderex.feitu.listener.OnListStudyListener;
import cn.quaderex.feitu.presenter.implement.ListStudyPresenter;
import cn.quaderex.feitu.presenter.view.ListStudyView;
import cn.quaderex.feitu.view.FlowLayout;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.ToastUtils;

import java.util.List;

/**
 * 检查列表适配器
 */
public class ListStudyAdapter extends RecyclerView.Adapter<ListStudyAdapter.ViewHolder> implements ListStudyView {
    private static final String TAG = ListStudyAdapter.class.getSimpleName();

    public static final int TYPE_NORMAL = 0;//普通RecyclerView的item
    public static final int TYPE_LOAD_MORE = 1;//底部显示加载更多的item
    public static final int TYPE_HEAD = 2;//头部标签
    public static final int TYPE_EMPTY = 3;//空view
    public static final int TYPE_EMPTY_A = 4;//空view--关注

    private final LayoutInflater layoutInflater;
    private final Activity activity;
    private final List<SeriesEntity> list;//加载的数据
    /**
     * Set by the caller around a page fetch; read by canLoadMore and by the footer to show or hide
     * its loading text.
     */
    private boolean loading = false;//是否正在加载更多
    /**
     * Chooses the empty view when the list is empty: 0 gives TYPE_EMPTY and 1 gives TYPE_EMPTY_A.
     * Any other value falls through to a normal row that binds nothing.
     */
    private int adapterType = TYPE_NORMAL;//adapter显示的样式
    private ListStudyPresenter presenter;//presenter处理关注
    private OnListStudyListener listStudyListener;
    /**
     * Tags for the header row; null or empty collapses the header.
     */
    private List<String> headDataList;//头部标签数据

    public ListStudyAdapter(Activity activity, List<SeriesEntity> list, List<String> headlist, int type) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.list = list;
        this.headDataList = headlist;
        this.adapterType = type;
        this.presenter = new ListStudyPresenter(activity, this);
    }

    public OnListStudyListener getListStudyListener() {
        return listStudyListener;
    }

    public void setListStudyListener(OnListStudyListener listStudyListener) {
        this.listStudyListener = listStudyListener;
    }

    /**
     * 设置是否正在加载更多
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 是否能加载更多
     */
    public boolean canLoadMore() {
        // Twenty is the same threshold getItemCount and getItemViewType use to add the footer, so
        // a shorter list is treated as having no further page.
        return list.size() >= 20 && !loading;
    }

    /**
     * 更新头部标签数据
     */
    public void notifiyHeadDataChange(List<String> data) {
        // Replaces the tag list and rebinds every row, since the header's height depends on it.
        this.headDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public ListStudyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own holder subclass. Other types, including TYPE_NORMAL, get
        // a study row.
        switch (viewType) {
            case TYPE_LOAD_MORE:
                return new LoadMoreViewHolder(layoutInflater.inflate(R.layout.layout_item_load_more, parent, false));
            case TYPE_HEAD:
                return new LoadHeadViewHolder(layoutInflater.inflate(R.layout.recycler_view_head_layout, parent, false));
            case TYPE_EMPTY:
                return new LoadEmptyViewHolder(layoutInflater.inflate(R.layout.layout_empty_view, parent, false));
            case TYPE_EMPTY_A:
                return new LoadEmptyViewHolderA(layoutInflater.inflate(R.layout.layout_empty_view_a, parent, false));
            default:
                return new NormalViewHolder(layoutInflater.inflate(R.layout.layout_item_patient, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ListStudyAdapter.ViewHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Any payload refreshes only the favourite icon,
        // so a change to the favor flag does not rebind the whole row. The position - 1 lookup
        // assumes a study row, so payloads must be sent only for positions 1 onward.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ImageView itemView1 = holder.itemView.findViewById(R.id.iv_patient_item_is_attention);
            SeriesEntity listStudy1 = list.get(position - 1);
            if (listStudy1.getFavor() == 1) {
                itemView1.setImageResource(R.mipmap.check_list_collect);
            } else {
                itemView1.setImageResource(R.mipmap.check_list_uncollect);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data yields one row of an empty type picked by adapterType. The footer test comes
        // before the header test. With 20 items getItemCount is 22, so position 21 is the footer,
        // position 0 the header, and positions 1 to 20 study rows.
        if ((list == null | list.size() == 0) && adapterType == 0) {
            return TYPE_EMPTY;//空数据
        }

        if ((list == null | list.size() == 0) && adapterType == 1) {
            return TYPE_EMPTY_A;//关注列表--空数据
        }

        if (list.size() >= 20 && position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }

        if (list.size() > 0 && position == 0) {
            return TYPE_HEAD;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // No data gives 1 row (the empty row). Five items give 5 + 1 = 6 (header plus rows).
        // Twenty items give 20 + 1 + 1 = 22 (footer and header added).
        return list.size() == 0 ? 1 : (list.size() >= 20 ? list.size() + 1 : list.size()) + 1;
    }

    @Override
    public void onAttention(boolean isAttention, int position, String studyNo) {
        // Shows a toast for the outcome, then hands the listener position - 1. That is the list
        // index when position is an adapter position, since row 0 is the header.
        if (isAttention) {
            ToastUtils.showGravity(activity, "关注成功");
        } else {
            ToastUtils.showGravity(activity, "取消关注成功");
        }

        if (listStudyListener != null) {
            listStudyListener.refreshListStudy(isAttention, position - 1, studyNo);
        }
    }

    /**
     * These view callbacks do nothing, so the presenter's progress and error messages have no
     * visible effect here.
     */
    @Override
    public void loading(String msg) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void error(String msg) {

    }

    /**
     * Base holder, so every row type binds through the single update(position) call made from
     * onBindViewHolder.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        protected abstract void update(int position);
    }

    /**
     * 普通的ItemView
     */
    class NormalViewHolder extends ViewHolder {
        /**
         * Set on each bind and read by the click handlers, which therefore act on the study last
         * bound to this holder.
         */
        private SeriesEntity listStudy;
        protected TextView name;
        protected TextView time;
        protected TextView checkType;
        protected TextView checkNo;
        protected TextView ageSexType;
        protected TextView hospital;
        protected ImageView isReport;
        protected ImageView isAttention;
        protected LinearLayout topClickLayout;
        protected LinearLayout middleClickLayout;

        protected NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_patient_item_name);
            time = (TextView) itemView.findViewById(R.id.tv_patient_item_time);
            checkType = (TextView) itemView.findViewById(R.id.tv_patient_check_type);
            checkNo = (TextView) itemView.findViewById(R.id.tv_patient_check_no);
            ageSexType = (TextView) itemView.findViewById(R.id.tv_patient_item_sex_age_type);
            hospital = (TextView) itemView.findViewById(R.id.tv_patient_item_hospital);
            isReport = (ImageView) itemView.findViewById(R.id.iv_patient_item_is_report);
            isAttention = (ImageView) itemView.findViewById(R.id.iv_patient_item_is_attention);
            topClickLayout = (LinearLayout) itemView.findViewById(R.id.main_item_btn_item);
            middleClickLayout = (LinearLayout) itemView.findViewById(R.id.main_item_btn_item_middle);

            // Attached once at creation. Favor 0 means not followed, so a tap follows; otherwise
            // it unfollows. getPosition() gives the adapter position, header included.
            isAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listStudy.getFavor() == 0) {
                        presenter.attention(listStudy, getPosition());
                    } else {
                        //取消关注
                        presenter.attentionCancel(listStudy, getPosition());
                    }
                }
            });
        }

        @Override
        protected void update(final int position) {
            // Guards the case where an empty list still produces a normal row for an unrecognised
            // adapterType.
            if (list.size() == 0) {
                return;
            }

            // Set again on every bind. The captured position is only passed along; onItemClick
            // opens the study held in listStudy.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

            listStudy = list.get(position - 1);
            name.setText(listStudy.getPatName());
            // The modality label is hidden when the value is null or empty, so a recycled row
            // never keeps an old one.
            if (listStudy.getModality() != null && !TextUtils.isEmpty(listStudy.getModality())) {
                checkType.setVisibility(View.VISIBLE);
                checkType.setText(listStudy.getModality());
            } else {
                checkType.setVisibility(View.GONE);
            }

            time.setText("检查时间:  " + listStudy.getStudyTime());
            hospital.setText("检查医院:  " + listStudy.getHospitalName());
            checkNo.setText("检查编号:  " + listStudy.getStudyNo());
            String ageString = listStudy.getPatAge();
            // The age is appended after a slash only when it has non-blank characters. getPatAge
            // must not be null, since trim is called on it.
            if (ageString.trim().length() > 0) {
                ageSexType.setText(listStudy.getPatGender() + " / " + listStudy.getPatAge());
            } else {
                ageSexType.setText(listStudy.getPatGender());
            }
            if (listStudy.getFavor() == 0) {
                isAttention.setImageResource(R.mipmap.check_list_uncollect);
            } else {
                isAttention.setImageResource(R.mipmap.check_list_collect);
            }

            int rpFlag = listStudy.getRpFlag();
            int pacsFlag = listStudy.getPacsReport();
            // The report icon shows if either report flag is 1. INVISIBLE rather than GONE keeps
            // its space in the layout.
            if (rpFlag == 1 || pacsFlag == 1) {
                LogUtils.d(TAG, "isReport");
                isReport.setVisibility(View.VISIBLE);
            } else {
                LogUtils.d(TAG, "not isReport");
                isReport.setVisibility(View.INVISIBLE);
            }
        }

        protected void onItemClick(int position) {
            // Does nothing until a study has been bound to this holder.
            if (listStudy == null) {
                return;
            }

            Intent intent = new Intent(activity, PatientInfoActivity.class);
            // The whole entity is passed as an extra, so SeriesEntity is one of the Parcelable or
            // Serializable types putExtra accepts.
            intent.putExtra("extra_study_entity", listStudy);
            activity.startActivity(intent);
        }
    }

    /**
     * 底部显示加载视图
     */
    class LoadMoreViewHolder extends ViewHolder {
        protected TextView textView;

        protected LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.load_more_test);
        }

        @Override
        protected void update(int position) {
            LogUtils.d(TAG, "LoadMoreViewHolder");
            // While loading, the footer shows its loading text. Otherwise it is hidden, so the
            // completed text set just before is not seen.
            if (loading) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
            } else {
                textView.setText("加载完成!");
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 头部视图
     */
    class LoadHeadViewHolder extends ViewHolder {
        protected FlowLayout flowLayout;

        protected LoadHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.head_flow_layout);
        }

        @Override
        protected void update(int position) {
            // Collapses the header when there are no tags or no data.
            if (headDataList == null || list == null || list.size() == 0) {
                flowLayout.setVisibility(View.GONE);
                return;
            }

            float height = 30;
            ViewGroup.LayoutParams layoutParams = flowLayout.getLayoutParams();
            // With tags, the header gets 30 dp converted to pixels; with none, it is shrunk to 1
            // px and hidden. This only ever runs at position 0, since TYPE_HEAD is returned only
            // there.
            if (position == 0 && headDataList.size() > 0) {
                layoutParams.height = CommonUtil.dip2px(activity, height);
                flowLayout.setVisibility(View.VISIBLE);
            } else if (position == 0 && headDataList.size() == 0) {
                layoutParams.height = 1;
                flowLayout.setVisibility(View.GONE);
            }
            flowLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 空view布局
     */
    class LoadEmptyViewHolder extends ViewHolder {
        protected RelativeLayout linearLayout;
        protected ImageView emptyImageView;
        protected TextView emptyContentTextView;
        protected Button searchBtn;

        protected LoadEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = (RelativeLayout) itemView;
            emptyImageView = (ImageView) itemView.findViewById(R.id.empty_img);
            emptyContentTextView = (TextView) itemView.findViewById(R.id.empty_content_text);
            searchBtn = (Button) itemView.findViewById(R.id.research_btn);
            // The listener is set only if the inflated layout contains the search button.
            if (searchBtn != null) {
                searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SearchActivity.class);
                        // The activity receives the search result in onActivityResult under
                        // request code SEARCH_REQUEST_CODE.
                        activity.startActivityForResult(intent, MainActivity.SEARCH_REQUEST_CODE);
                    }
                });
            }
        }

        /**
         * Empty-state rows have no per-position data to bind.
         */
        @Override
        protected void update(int position) {

        }
    }

    /**
     * 空view-关注
     */
    class LoadEmptyViewHolderA extends ViewHolder {
        protected RelativeLayout linearLayout;
        protected ImageView emptyImageView;
        protected TextView emptyContentTextView;
        protected Button attentionBtn;

        protected LoadEmptyViewHolderA(@NonNull View itemView) {
            super(itemView);
            linearLayout = (RelativeLayout) itemView;
            emptyImageView = (ImageView) itemView.findViewById(R.id.empty_img);
            emptyContentTextView = (TextView) itemView.findViewById(R.id.empty_content_text);
            attentionBtn = (Button) itemView.findViewById(R.id.attention_btn);
            attentionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.changeViewPager(MyAttentionFragment2.TAG, 0);
                }
            });
        }

        @Override
        protected void update(int position) {

        }
    }
}
