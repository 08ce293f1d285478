/*
 * Shows the AI conclusion for an image series in a full-screen dialog, choosing an eye-ground,
 * bone-age or pulmonary-nodule view from the type of the first AI entry. setData must run before
 * the view is created, since onCreateView reads the series. onViewCreated then parses the
 * conclusion JSON with Gson and fills the chosen view. On the first showing, if the data asks for
 * it, a progress overlay runs a 2.5-second animation started from onStart and then removes itself.
 * Nodules are also written into DrawAIResult's shared map of circles per image, and tapping one
 * posts an event to jump to its image.
 */
package cn.quaderex.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.adapter.PulmonaryNoduleAdapter;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.BoneAgeConclusionBean;
import cn.quaderex.model.entity.EyeGroundConclusionBean;
import cn.quaderex.model.entity.PulmonaryNoduleConclusionBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.AIEvent;
import cn.quaderex.utils.event.JumpImageByIndexEvent;
import cn.quaderex.widget.ArcProgressBar;
import cn.dravelin.gusture.entity.AIOvalCircle;
import cn.dravelin.gusture.utils.DrawAIResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AIResultDialogFragment extends DialogFragment implements BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = AIResultDialogFragment.class.getSimpleName();

    private View mEyeGroundView;
    private View mBoneAgeView;
    private View mPulmonaryNoduleView;
    private View mProgressView;
    private FrameLayout mFlParent;
    private FrameLayout mFlAiResult;
    private RecyclerView mRvPulmonaryNodule;

    private SeriesEntity.ImageSeriesBean mImageEntity;
    /**
     * Type code of the first AI entry: 0, 1 or 2 picks a result view; any other value leaves the
     * result area empty.
     */
    private int mType;
    private ArcProgressBar mProgress;
    private ValueAnimator mValueAnimator;
    private ImageView mIvProgressBg;
    private RotateAnimation mAnimation;
    /**
     * Cleared when the progress animation ends, so a later view recreation or restart skips the
     * overlay.
     */
    private boolean mIsFirstShow = true;
    /**
     * Position taken from AIDataBean, sent back in AIEvent and given to the nodule adapter.
     */
    private int mIndex;
    /**
     * Set from AIDataBean; when false, the progress overlay is never added or animated.
     */
    private boolean mIsSHowProgress=true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ai_result, container, false);
        mFlParent = ((FrameLayout) rootView.findViewById(R.id.fl_parent));
        mFlAiResult = ((FrameLayout) rootView.findViewById(R.id.fl_ai_result));
        // Only entry 0 decides the type, so this needs setData to have run and a non-empty AI
        // list.
        mType = mImageEntity.getAiList().get(0).getType();
        mEyeGroundView = View.inflate(getContext(), R.layout.item_ai_result_eye_ground, null);
        mBoneAgeView = View.inflate(getContext(), R.layout.item_ai_result_bone_age, null);
        mPulmonaryNoduleView = View.inflate(getContext(), R.layout.layout_ai_result_pulmonary_nodule, null);
        mProgressView = View.inflate(getContext(), R.layout.layout_ai_result_progress, null);
        mProgress = ((ArcProgressBar) mProgressView.findViewById(R.id.ai_progress));
        mIvProgressBg = ((ImageView) mProgressView.findViewById(R.id.iv_progress_bg));

        mFlAiResult.removeAllViews();
        if (mType == 0) {
            mFlAiResult.addView(mEyeGroundView);
        } else if (mType == 1) {
            mFlAiResult.addView(mBoneAgeView);
        } else if (mType == 2) {
            mFlAiResult.addView(mPulmonaryNoduleView);
        }

       // The overlay goes on the outer frame above the result area and is taken off again by the
       // animator's end listener.
       if(mIsSHowProgress&&mIsFirstShow){
           mFlParent.addView(mProgressView);
       }
        // Tapping the eye-ground or bone-age result closes the dialog; the nodule view gets no
        // such listener.
        mEyeGroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBoneAgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btClose = ((Button) rootView.findViewById(R.id.bt_close));
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Builds the animations here so onStart, which runs after the view exists, can start them.
        initAnimation();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Gson gson = new Gson();
        if (mType == 0) {
            EyeGroundConclusionBean eyeGroundConclusionBean = gson.fromJson(mImageEntity.getAiList().get(0).getConclusion(), EyeGroundConclusionBean.class);
            EyeGroundConclusionBean.DataBean data = eyeGroundConclusionBean.getData();
            List<EyeGroundConclusionBean.DataBean.FieldsBean> fields = data.getFields();

            StringBuilder sb = new StringBuilder();

            // each field names a DataBean member whose value is wrapped by its prefix and suffix text
            for (EyeGroundConclusionBean.DataBean.FieldsBean field : fields) {
                try {
                    sb.append(field.getPrefixText());
                    // Each name is looked up by reflection as a declared field of DataBean. A null
                    // value still writes the prefix and suffix, leaving only the surrounding text
                    // on that line.
                    Field declaredField = EyeGroundConclusionBean.DataBean.class.getDeclaredField(field.getName());
                    declaredField.setAccessible(true);
                    Object value = declaredField.get(data);
                    if (value != null) {
                        sb.append(value.toString());
                    }
                    sb.append(field.getSuffixText());
                    sb.append("\n");
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                    sb.delete(0, sb.length());
                }
            }

            TextView tvReportAdvice = ((TextView) mEyeGroundView.findViewById(R.id.tv_report_advice));
            tvReportAdvice.setText(sb.toString());
        } else if (mType == 1) {
            BoneAgeConclusionBean boneAgeConclusionBean = gson.fromJson(mImageEntity.getAiList().get(0).getConclusion(), BoneAgeConclusionBean.class);
            BoneAgeConclusionBean.DataBean data = boneAgeConclusionBean.getData();
            String ageDesc = data.getAge_desc();
            String diagnoseDesc = data.getDiagnose_desc();

            TextView tvBoneAgeDesc = ((TextView) mBoneAgeView.findViewById(R.id.tv_bone_age));
            tvBoneAgeDesc.setText(ageDesc);

            TextView tvDiagnoseDesc = ((TextView) mBoneAgeView.findViewById(R.id.tv_check_finding));
            tvDiagnoseDesc.setText(diagnoseDesc);
        } else if (mType == 2) {
            // Empties the shared nodule circles before this series refills them, so circles from
            // an earlier showing are not kept.
            DrawAIResult.clearDrawAIResultAll();
            mRvPulmonaryNodule = ((RecyclerView) mPulmonaryNoduleView.findViewById(R.id.rv_ai_result));
            mRvPulmonaryNodule.setLayoutManager(new LinearLayoutManager(getContext()));
            List<PulmonaryNoduleConclusionBean.DataBean.ListBean> datas = new ArrayList<>();
            // Unlike the other types, every AI entry is read here and all their nodules merge into
            // one list.
            for (SeriesEntity.ImageSeriesBean.AiListBean aiListBean : mImageEntity.getAiList()) {
                PulmonaryNoduleConclusionBean pulmonaryNoduleConclusionBean = gson.fromJson(aiListBean.getConclusion(), PulmonaryNoduleConclusionBean.class);
                PulmonaryNoduleConclusionBean.DataBean data = pulmonaryNoduleConclusionBean.getData();
                List<PulmonaryNoduleConclusionBean.DataBean.ListBean> list = data.getList();

                if (list != null) {
                    datas.addAll(list);
                }

                //绘制结节区域
                if (list != null && list.size() > 0) {
                    for (PulmonaryNoduleConclusionBean.DataBean.ListBean nodule : list) {
                        // Circles are grouped by image uuid; a list is created on first use and
                        // shared by later nodules on the same image.
                        ArrayList<AIOvalCircle> aiOvalCircles = DrawAIResult.ovalCircleHashMap.get(nodule.getImageUuid());
                        if (aiOvalCircles == null) {
                            aiOvalCircles = new ArrayList<>();
                            DrawAIResult.ovalCircleHashMap.put(nodule.getImageUuid(), aiOvalCircles);
                        }

                        int x = 0;
                        int y = 0;
                        float radius = 0.0f;

                        try {
                            String coordinate = nodule.getCoordinate();
                            // Expects "x,y". For example, "120,85" with radius "6.5" gives a
                            // circle at (120, 85) with radius 6.5; any other number of parts
                            // leaves all three at zero.
                            String[] coors = coordinate.split(",");
                            if (coors.length == 2) {
                                x = Integer.parseInt(coors[0]);
                                y = Integer.parseInt(coors[1]);
                                radius = Float.parseFloat(nodule.getRadius());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, e.toString());
                            x = 0;
                            y = 0;
                            radius = 0.0f;
                        }

                        aiOvalCircles.add(new AIOvalCircle(nodule.getScore(), x, y, radius, true));
                    }
                }

                // A fresh adapter is built and attached for each AI entry, each over the
                // cumulative datas list, so the one set last shows every nodule.
                PulmonaryNoduleAdapter adapter = new PulmonaryNoduleAdapter(R.layout.item_ai_result_pulmonary_nodule, datas, mIndex);
                View emptyView = View.inflate(getContext(), R.layout.item_ai_result_pulmonary_nodule, null);
                TextView tvEmpty = ((TextView) emptyView.findViewById(R.id.tv_ai_result));
                tvEmpty.setText("该序列未检测到结节");
                // Shown instead of rows when no entry had any nodules.
                adapter.setEmptyView(emptyView);
                mRvPulmonaryNodule.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }
        }
    }

    private void initAnimation() {
        // Progress runs from 0 to 100 over 2500 ms, passing each animated value to the
        // ArcProgressBar.
        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                mProgress.setProgress(val);
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mProgress.setProgressDec("AI 诊断中......");

                mIvProgressBg.startAnimation(mAnimation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mProgress.setProgressDec("AI 诊断完成");
                mAnimation.cancel();
                mIvProgressBg.clearAnimation();
                // Hides and detaches the overlay, then clears mIsFirstShow so the animation is not
                // repeated for this fragment.
                mProgressView.setVisibility(View.GONE);
                mFlParent.removeView(mProgressView);
                mIsFirstShow = false;
            }
        });
        mValueAnimator.setDuration(2500);

        // Turns from 360 to 0 degrees around the image centre, one full turn every 80 seconds,
        // repeating until cancelled when the progress run ends.
        mAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(80000);
        LinearInterpolator linearInterpolator = new LinearInterpolator(); // 线性 匀速旋转
        mAnimation.setInterpolator(linearInterpolator);
        mAnimation.setRepeatCount(Animation.INFINITE); // 重复播放。
        mAnimation.setRepeatMode(Animation.RESTART);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Uses the same condition as onCreateView, so the animator only runs when the overlay was
        // added.
        if(mIsSHowProgress&&mIsFirstShow){
            mValueAnimator.start();
        }
    }

    /**
     * The root view must be focusable and focused for its OnKeyListener to receive Back.
     */
    private void getFocus() {
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // While progress still runs, Back posts an AIEvent with this index and
                        // isShowAiProgress set, finishes the host activity and consumes the key.
                        // Once it has finished, returning false leaves Back to default handling.
                        if (mValueAnimator.isRunning()) {
                            Activity activity = getActivity();
                            AIEvent aiEvent = new AIEvent();
                            aiEvent.position = mIndex;
                            aiEvent.isShowAiProgress=true;
                            EventBus.getDefault().post(aiEvent);
                            if (activity != null) {
                                activity.finish();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the key listener is attached to the current root view.
        getFocus();
    }

    /**
     * Must be called before the fragment creates its view, because all three values are read from
     * that point on.
     */
    public void setData(AIDataBean aiDataBean) {
        mImageEntity = aiDataBean.imageSeriesBean;
        mIndex = aiDataBean.index;
        mIsSHowProgress=aiDataBean.isShowAiProgress;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PulmonaryNoduleAdapter pulmonaryNoduleAdapter = (PulmonaryNoduleAdapter) adapter;
        PulmonaryNoduleConclusionBean.DataBean.ListBean dateBean = pulmonaryNoduleAdapter.getItem(position);

        int index=0;
        try{
            // Instance numbers count from 1 and the jump index from 0, so "12" posts index 11. A
            // non-numeric value posts nothing, but the dialog still closes.
            index= Integer.parseInt(dateBean.getInstanceNumber());
            EventBus.getDefault().post(new JumpImageByIndexEvent(index - 1));
        }catch (Exception e){
            e.printStackTrace();
        }

        dismiss();
    }
}
