/*
 * Shows six AI feature buttons. Three of them open AIDemoListActivity with a type code and the
 * button's label as the title. The other three only show a dialog saying the feature is not
 * available yet.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.AIDemoListActivity;

public class CloudAIFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;

    private Button mBtPulmonaryNodule;
    private Button mBtBoneAge;
    private Button mBtEyeGround;
    private Button mBtCervicalCancer;
    private Button mBtGastroscopePathological;
    private Button mBtThyroidGland;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_cloud_ai, container,false);
        this.initView();
        return this.mRootView;
    }

    private void initView() {
        this.mBtPulmonaryNodule = this.mRootView.findViewById(R.id.bt_pulmonary_nodule);
        this.mBtBoneAge = this.mRootView.findViewById(R.id.bt_bone_age);
        this.mBtEyeGround = this.mRootView.findViewById(R.id.bt_eye_ground);
        this.mBtCervicalCancer = this.mRootView.findViewById(R.id.bt_cervical_cancer);
        this.mBtGastroscopePathological = this.mRootView.findViewById(R.id.bt_gastroscope_pathological);
        this.mBtThyroidGland = this.mRootView.findViewById(R.id.bt_thyroid_gland);

        this.mBtPulmonaryNodule.setOnClickListener(this);
        this.mBtBoneAge.setOnClickListener(this);
        this.mBtEyeGround.setOnClickListener(this);
        this.mBtCervicalCancer.setOnClickListener(this);
        this.mBtGastroscopePathological.setOnClickListener(this);
        this.mBtThyroidGland.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click stops here when userCanUsedPermissionCheck returns false.
        if (!this.userCanUsedPermissionCheck(null)) return;
        // -1 means no screen to open. Pulmonary nodule maps to 0, bone age to 1 and eye ground to
        // 2.
        int type = -1;
        switch (v.getId()) {
            case R.id.bt_pulmonary_nodule:
                type = 0;
                break;
            case R.id.bt_bone_age:
                type = 1;
                break;
            case R.id.bt_eye_ground:
                type = 2;
                break;
            case R.id.bt_cervical_cancer:
            case R.id.bt_gastroscope_pathological:
            case R.id.bt_thyroid_gland:
                // These three only show the dialog and fall through to default. type stays -1, so
                // no screen is opened.
                showDialog("该功能暂未开放");
            default:
                break;
        }
        // The clicked button's text becomes the title of the opened screen.
        if (v instanceof Button && type != -1) {
            this.jumpAIDemoActivity(type, ((Button) v).getText());
        }
    }

    /**
     * Passes the type code and title straight to AIDemoListActivity.startMySelf with this
     * fragment's context.
     */
    private void jumpAIDemoActivity(int type, CharSequence title) {
        AIDemoListActivity.startMySelf(getContext(), type,title);
    }
}
