/*
 * Shows either an empty view with a scan button or a list of earlier scanned QR study records, and
 * runs the scan-to-study flow. The presenter is created in onViewCreated and answers through the
 * ICloudFilmView callbacks: showEmptyView or refreshList for the history, showPatientInfo or
 * isVerify after a lookup, and error. A scan button click passes the base-class user check, then
 * the camera permission check, before QrcodeActivity starts. onActivityResult sends the scanned
 * code to exChangeInfo or getQrInfo and sends the VerifyCodeActivity result to codeLogin, while a
 * posted QrStudyHistoryEntity event reloads the history.
 */
package cn.quaderex.feitu.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.quaderex.adapter.BaseRecyclerViewAdapter;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.base.Configs;
import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.VerifyCodeActivity;
import cn.quaderex.feitu.adapter.QrHistoryAdapter;
import cn.quaderex.feitu.presenter.contract.ICloudFilmPresenter;
import cn.quaderex.feitu.presenter.implement.CloudFilmPresenterImpl;
import cn.quaderex.feitu.presenter.view.ICloudFilmView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.greendao.entity.QrStudyHistoryEntity;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.widget.LoadingProgressDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CloudFilmFragment extends BaseFragment implements ICloudFilmView, View.OnClickListener, EasyPermissions.PermissionCallbacks, BaseRecyclerViewAdapter.OnItemClickListener {

    private static final String TAG = CloudFilmFragment.class.getSimpleName();

    /**
     * Request code for VerifyCodeActivity; onActivityResult compares the result code, not the
     * request code, with this value, so the verification screen has to return it as its result
     * code.
     */
    public static final int REQUEST_VERIFY_CODE = 0x29A;

    /**
     * Both the empty layout and the history layout are added to this container, and showEmptyView
     * and refreshList choose between them by visibility.
     */
    private FrameLayout mFlContent;

    private RecyclerView mRvQrHistory;

    private View mEmptyView;
    private View mNormalView;

    private View mRlEmptyQrScan;
    private View mRLQrScan;

    private ICloudFilmPresenter mPresenter;

    private QrHistoryAdapter mQrHistoryAdapter;

    /**
     * Still null when initView builds the adapter; it is first set in refreshList.
     */
    private List<QrStudyHistoryEntity> mHistoryList;

    /**
     * Shown in onActivityResult before a presenter lookup, and dismissed in showPatientInfo,
     * isVerify and error when the lookup answers.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_image, container, false);
        mFlContent = (FrameLayout) view.findViewById(R.id.fl_content);

        // Inflated without a parent so that both can be added to mFlContent below.
        mEmptyView = View.inflate(getContext(), R.layout.layout_cloud_film_empty, null);
        mNormalView = View.inflate(getContext(), R.layout.layout_cloud_film_normal, null);

        mFlContent.addView(mEmptyView);
        mFlContent.addView(mNormalView);

        initStatusBar(view);
        // initView looks up views inside mEmptyView and mNormalView, so it must run after both are
        // inflated.
        initView();

        mLoadingProgressDialog = new LoadingProgressDialog(getContext());
        // It cannot be cancelled, so it stays up until one of the view callbacks dismisses it.
        mLoadingProgressDialog.setCancelable(false);
        mLoadingProgressDialog.setMessage(R.string.loading);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only from here on, so refreshHistory and onActivityResult depend on
        // this having run.
        mPresenter = new CloudFilmPresenterImpl(this, getContext());
        mPresenter.getHistoryList();

        // Registered after the presenter is created because the event handler uses it, and
        // unregistered in onDestroyView to match the view lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Any posted QrStudyHistoryEntity reloads the whole history; the entity itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHistory(QrStudyHistoryEntity entity) {
        LogUtils.d(TAG, "refreshHistory");
        mPresenter.getHistoryList();
    }

    private void initView() {

        TextView titleTv = (TextView) mEmptyView.findViewById(R.id.title_tv);
        titleTv.setText(getResources().getText(R.string.qr_code_text));

        mRlEmptyQrScan = mEmptyView.findViewById(R.id.rl_empty_qr_scan);
        mRlEmptyQrScan.setOnClickListener(this);

        mRvQrHistory = (RecyclerView) mNormalView.findViewById(R.id.rv_qr_history);
        mRLQrScan = mNormalView.findViewById(R.id.rl_qr_scan);
        mRLQrScan.setOnClickListener(this);


        // The list passed here is null at this point, and refreshList later supplies the data
        // through setDataList.
        mQrHistoryAdapter = new QrHistoryAdapter(getContext(), mHistoryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvQrHistory.setLayoutManager(layoutManager);
        mRvQrHistory.setAdapter(mQrHistoryAdapter);
        mQrHistoryAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mNormalView.setVisibility(View.GONE);
    }

    @Override
    public void refreshList(List historyList) {
        // These checks only skip redundant visibility changes; afterwards the history layout is
        // always the visible one.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mNormalView.getVisibility() == View.GONE) {
            mNormalView.setVisibility(View.VISIBLE);
        }

        LogUtils.d(TAG, "refreshList :"+historyList.size());

        mHistoryList = historyList;
        // The adapter gets the presenter's list, and notifyDataSetChanged redraws every row.
        mQrHistoryAdapter.setDataList(mHistoryList);
        mQrHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPatientInfo(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity) {
        if (mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }

        LogUtils.d(TAG, "showPatientInfo");
        Intent intent = new Intent(getContext(), PatientInfoActivity.class);
        // The scanned code's stm value goes into the static FeiTuUtils.stmValue. A history row
        // click passes a new QrCodeEntity, so its getStm() result is written here as well.
        if (qrCodeEntity != null) {
            FeiTuUtils.stmValue = qrCodeEntity.getStm();
        }
        intent.putExtra("extra_study_entity", seriesEntity);
        intent.putExtra("canAttention", false);
        intent.putExtra("show_form", false);
        startActivityForResult(intent, 1990);
    }

    @Override
    public void isVerify(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity) {
        if (mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
        LogUtils.d(TAG, "isVerify");
        Intent intent = new Intent();
        intent.putExtra("QrCodeEntity", qrCodeEntity);
        intent.setClass(getContext(), VerifyCodeActivity.class);
        startActivityForResult(intent, REQUEST_VERIFY_CODE);
    }

    @Override
    public void refreshAttention(int status) {

    }

    @Override
    public void onClick(View v) {
        // Both scan buttons take the same path. If the base-class check reports noPermission,
        // nothing happens.
        switch (v.getId()) {
            case R.id.rl_empty_qr_scan:
            case R.id.rl_qr_scan:
                userCanUsedPermissionCheck(new UserCanUsedPermissionCallBack() {
                    @Override
                    public void hasPermission() {
                        startQrcode();
                    }

                    @Override
                    public void noPermission() {

                    }
                });
                break;
        }
    }

    /**
     * Opens the scanner at once if the camera is granted. Otherwise it requests
     * QrcodeActivity.PERMISSIONS, and a grant reaches onPermissionsGranted through
     * onRequestPermissionsResult.
     */
    private void startQrcode() {
        // 已经打开权限
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            QrcodeActivity.startForResult(this);
        } else {
            EasyPermissions.requestPermissions(this, "扫描二维码需要开启相机权限", 0x3, QrcodeActivity.PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        QrcodeActivity.startForResult(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied");
        // The settings dialog appears only when a permission is permanently denied; an ordinary
        // denial is just logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            new AppSettingsDialog.Builder(getActivity()).setTitle("必需权限")
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(TAG, "requestCode:" + requestCode);
        // EasyPermissions only calls onPermissionsGranted and onPermissionsDenied if the platform
        // result is forwarded here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "requestCode:" + requestCode);
        // A scan result is recognised only when both the request code and the result code are
        // QrcodeActivity.REQUEST_CODE.
        if (requestCode == QrcodeActivity.REQUEST_CODE && resultCode == QrcodeActivity.REQUEST_CODE) {

            // The scanner returns the decoded code as a serializable extra named "QrCodeEntity".
            QrCodeEntity qrCodeEntity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
            LogUtils.d(TAG, "ImageListFragment QrCodeEntity" + qrCodeEntity.toString());

            String hospitalCodeFromQR = qrCodeEntity.getHospitalCode();
            LogUtils.d(TAG, "hospitalCode" + hospitalCodeFromQR);

            // Set true when the QR hospital code equals, ignoring case, the user's own hospital
            // code or any hospital code in hpList. For example, a QR code "h01" and an own code
            // "H01" match, so exChangeInfo is called.
            Boolean hasHospitalCodeInUserInfo = false;
            if (hospitalCodeFromQR != null) {
                UserInfoBean userInfoBean = UserShared.getUserInfo(getContext());
                LogUtils.d(TAG, "userInfo:" + userInfoBean);
                if (hospitalCodeFromQR.equalsIgnoreCase(userInfoBean.getOwnHospitalCode())) {
                    hasHospitalCodeInUserInfo = true;
                }
                List<UserInfoBean.HpListBean> hpListBeen = userInfoBean.getHpList();
                LogUtils.d(TAG, "hpList == null:"+(hpListBeen == null));
                if (hpListBeen != null) {

                    for (UserInfoBean.HpListBean hp : userInfoBean.getHpList()) {
                        if (hospitalCodeFromQR.equalsIgnoreCase(hp.getHospitalCode())) {
                            hasHospitalCodeInUserInfo = true;
                        }
                    }
                }
                // Shown before either request; the presenter's callbacks dismiss it.
                mLoadingProgressDialog.show();
                if (hasHospitalCodeInUserInfo) {
                    // Both branches reset Configs.BASE_URL_STATE to 0 before calling the
                    // presenter.
                    Configs.BASE_URL_STATE = 0;
                    mPresenter.exChangeInfo(qrCodeEntity);
                } else {
                    Configs.BASE_URL_STATE = 0;
                    mPresenter.getQrInfo(qrCodeEntity);
                }
            } else {
                // Without a hospital code, a lookup is made only if the code carries an stm value.
                // If it has neither, nothing is requested and no dialog is shown.
                if(qrCodeEntity.getStm() != null) {
                    mLoadingProgressDialog.show();
                    mPresenter.getQrInfo(qrCodeEntity);
                }
            }
        } else if (resultCode == REQUEST_VERIFY_CODE) {
            // The verification result carries the original QrCodeEntity and the entered code;
            // codeLogin is called without showing the loading dialog.
            QrCodeEntity qrCodeEntity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
            String verifyCode = data.getStringExtra("VERIFY_CODE");
            mPresenter.codeLogin(qrCodeEntity, verifyCode);
        }

    }

    @Override
    public void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position, RecyclerView.ViewHolder holder) {
        List list = adapter.getDataList();
        if (list != null && list.size() > position) {
            QrStudyHistoryEntity entity = (QrStudyHistoryEntity) list.get(position);
            showPatientInfo(entity.toSeriesEntity(), new QrCodeEntity());
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        if(mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }
}
