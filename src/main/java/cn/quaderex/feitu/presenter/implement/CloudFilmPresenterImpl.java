/*
 * Turns a scanned QR code into patient and study information and keeps a per-user history of
 * opened studies in the local greenDAO database "qr_history.db". getQrInfo and exChangeInfo pick a
 * path: when the code has no pntStudyUuid, getStudyId runs first to fill it in, and the info or
 * exchange request runs only after that succeeds. Successful responses may set the static
 * FeituPntUtils.pntToken and Configs.BASE_URL_STATE. They are saved through insertNoRepeat, which
 * posts the new row on EventBus, and are then shown by the view. History rows are keyed by the
 * user's mobile number, or by an empty string when none is stored. Every request is registered
 * with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.base.Configs;
import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.feitu.presenter.contract.ICloudFilmPresenter;
import cn.quaderex.feitu.presenter.view.ICloudFilmView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.greendao.entity.QrStudyHistoryEntity;
import cn.quaderex.greendao.entity.QrStudyHistoryEntityDao;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.FeituPntUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyUIdEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.callback.BaseCallBackAdapterNoToken;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.TextUtil;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * module : 云胶片Module
 */

public class CloudFilmPresenterImpl implements ICloudFilmPresenter {
    private static final String TAG = "CloudFilmPresenterImpl";
    /**
     * insertNoRepeat deletes at most one oldest row per insert, and only when more than this many
     * rows are stored.
     */
    private static final int HISTORY_MAX_COUNT = 30; //历史记录 最大保存数量
    private ICloudFilmView mCloudFilmView;
    private Context mContext;


    public CloudFilmPresenterImpl(ICloudFilmView cloudFilmView, Context context) {
        this.mCloudFilmView = cloudFilmView;
        this.mContext = context;
    }

    @Override
    public void getHistoryList() {
        // A user without a mobile number shares history under the empty-string key with any other
        // user who also lacks one.
        String phone = UserShared.getUserInfo(mContext).getMobile();
        if (phone == null) {
            phone = "";
        }
        QrStudyHistoryEntityDao qrStudyHistoryEntityDao =
                GreenDaoUtils.getInstance().getDaoSession("qr_history.db").getQrStudyHistoryEntityDao();
        //按 Id 降序
        List<QrStudyHistoryEntity> qrStudyHistoryEntityList = qrStudyHistoryEntityDao.queryBuilder()
                .where(QrStudyHistoryEntityDao.Properties.User.eq(phone))
                .orderDesc(QrStudyHistoryEntityDao.Properties.Id)
                .build().list();
        LogUtils.d(TAG, "getHistoryList list.size" + qrStudyHistoryEntityList.size());
        // An empty history shows the empty view instead of refreshing the list with nothing.
        if (qrStudyHistoryEntityList == null || qrStudyHistoryEntityList.size() == 0) {
            mCloudFilmView.showEmptyView();
        } else {
            mCloudFilmView.refreshList(qrStudyHistoryEntityList);
        }
    }

    /**
     * 根据二维码信息获取检查信息，stm 类型走 getQrStm，否则走 getQrInfo
     */
    private void getQrInfoHasPntStudyUuid(QrCodeEntity code) {
        Call<ResponseBody> call;
        // The stm endpoint is used only when the type key is "stm" and stm is non-null. Any other
        // code goes to getQrInfo with hospital code, study uuid and study date.
        if ("stm".equals(code.getTypekey()) && code.getStm() != null) {
            call = ApiClient.userApiService.getQrStm(code.getStm());
        } else {
            call = ApiClient.userApiService.getQrInfo(code.getHospitalCode(), code.getPntStudyUuid(), code.getStudyDate());
        }
        LogUtils.d(TAG, "call== null:" + (call == null));
        if (call != null) {
            call.enqueue(new BaseCallBackAdapterNoToken<ResponseBody>() {
                @Override
                protected boolean ok(ResponseEntity responseEntity, Boolean isRefresh) {
                    if (FeiTuUtils.checkSuccess(responseEntity)) {
                        //获取成功，result为json
                        SeriesEntity result2 = EntityUtils.gson.fromJson(responseEntity.getResult(), SeriesEntity.class);
                        // The token from the result is kept in a static field, so it replaces any
                        // earlier token for the whole process.
                        FeituPntUtils.pntToken = result2.getToken();
                        // BASE_URL_STATE depends only on whether stm is non-null: 1 when it is
                        // set, 2 otherwise. It does not depend on which of the two requests was
                        // sent.
                        if (code.getStm() != null) {
                            Configs.BASE_URL_STATE = 1;
                        } else {
                            Configs.BASE_URL_STATE = 2;
                        }
                        // The row is stored before the view is updated, so the EventBus post from
                        // insertNoRepeat happens before showPatientInfo.
                        insertNoRepeat(result2);
                        mCloudFilmView.showPatientInfo(result2, code);
                    } else if (FeiTuUtils.checkQrCode(responseEntity)) {
                        LogUtils.d(TAG, "isVerify");
                        mCloudFilmView.isVerify(null, code);
                    } else {
                        mCloudFilmView.error(responseEntity.getMessage());
                    }
                    return false;
                }

                @Override
                protected boolean error(String errMsg) {
                    mCloudFilmView.error(errMsg);
                    return false;
                }
            });
            CallCacheUtils.addCall(mCloudFilmView, call);
        }
    }

    private void getExchangeHasPntStudyUuid(QrCodeEntity code) {
        // Unlike the info path, the exchange request sends the current FeiTuUtils token along with
        // the study uuid, hospital code and study date.
        Call<ResponseBody> call = ApiClient.userApiService.exchange(FeiTuUtils.getToken(),
                code.getPntStudyUuid(),
                code.getHospitalCode(),
                code.getStudyDate());
        if (call != null) {
            call.enqueue(new BaseCallBackAdapterNoToken<ResponseBody>() {
                @Override
                protected boolean ok(ResponseEntity responseEntity, Boolean isRefresh) {
                    if (FeiTuUtils.checkSuccess(responseEntity)) {
                        //获取成功，result为json
                        SeriesEntity result2 = EntityUtils.gson.fromJson(responseEntity.getResult(), SeriesEntity.class);
                        // On success the exchange path sets BASE_URL_STATE to 0 and leaves
                        // FeituPntUtils.pntToken untouched.
                        Configs.BASE_URL_STATE = 0;
                        insertNoRepeat(result2);
                        mCloudFilmView.showPatientInfo(result2, code);
                    } else if (FeiTuUtils.checkQrCode(responseEntity)) {
                        mCloudFilmView.isVerify(null, code);
                    } else {
                        mCloudFilmView.error(responseEntity.getMessage());
                    }
                    return false;
                }

                @Override
                protected boolean error(String errMsg) {
                    mCloudFilmView.error(errMsg);
                    return false;
                }
            });
            CallCacheUtils.addCall(mCloudFilmView, call);
        }
    }

    /**
     * Runs in a fixed order: trim the oldest row, remove earlier rows for the same study, insert,
     * then post. Example: with 31 stored rows and no duplicate, the row with the lowest Id is
     * deleted, leaving 30, and the insert brings it back to 31. With 30 rows nothing is trimmed
     * and the insert also gives 31.
     */
    private void insertNoRepeat(final SeriesEntity data) {
        LogUtils.d(TAG, "insertNoRepeat");
        String phone = UserShared.getUserInfo(mContext).getMobile();
        if (phone == null) {
            phone = "";
        }
        QrStudyHistoryEntity qrStudyHistoryEntity = new QrStudyHistoryEntity();
        // The duplicate check below reads getPntStudyUuid from this new entity, so it relies on
        // setData having copied the study uuid from the response.
        qrStudyHistoryEntity.setData(data, phone);
        QrStudyHistoryEntityDao qrStudyHistoryEntityDao =
                GreenDaoUtils.getInstance().getDaoSession("qr_history.db").getQrStudyHistoryEntityDao();
        List<QrStudyHistoryEntity> list = qrStudyHistoryEntityDao.queryBuilder()
                .where(QrStudyHistoryEntityDao.Properties.User.eq(phone))
                .orderAsc(QrStudyHistoryEntityDao.Properties.Id)
                .build().list();
        LogUtils.d(TAG, "user" + phone + "list.size():" + list.size());
        if (list.size() > HISTORY_MAX_COUNT) {
            //删除最早的
            qrStudyHistoryEntityDao.deleteInTx(list.get(0));
        }
        //如果存在的话，删除
        List<QrStudyHistoryEntity> repeatlist = qrStudyHistoryEntityDao.queryBuilder()
                .where(QrStudyHistoryEntityDao.Properties.PntStudyUuid.eq(qrStudyHistoryEntity.getPntStudyUuid()),
                        QrStudyHistoryEntityDao.Properties.User.eq(phone))
                .build().list();
        LogUtils.d(TAG, "user" + phone + "repeatlist.size():" + repeatlist.size());
        if (repeatlist.size() > 0) {
            qrStudyHistoryEntityDao.deleteInTx(repeatlist);
        }
        qrStudyHistoryEntityDao.insert(qrStudyHistoryEntity);
        // Subscribers receive the newly inserted entity itself, after it has been written.
        EventBus.getDefault().post(qrStudyHistoryEntity);

    }

    //云胶片创建码,需要传回 StudyUid
    private void getQrInfoNoPntStudyUuid(final QrCodeEntity code) {
        // 获取URL StudyUid
        LogUtils.d(TAG, code.toString());
        // First step of a two-request chain: look up the study uuid from hospital code, study
        // date, type key and type value.
        Call<ResponseBody> call = ApiClient.userApiService.getStudyId(code.getHospitalCode(), code.getStudyDate(), code.getTypekey(), code.getTypeValue());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isRefresh) {
                String result;
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    result = responseEntity.getResult();
                    // An empty result leaves the code's uuid as it was, but the chain still goes
                    // on to the info request with that uuid.
                    if (!TextUtil.isEmpty(result)) {
                        Gson gson = new Gson();
                        StudyUIdEntity studyUIdEntity = gson.fromJson(result, StudyUIdEntity.class);
                        // The uuid is written into the shared QrCodeEntity, so the caller's object
                        // and the later showPatientInfo call see the filled value.
                        code.setPntStudyUuid(studyUIdEntity.generEncodeStudyId);
                    }
                } else {
                    mCloudFilmView.error(responseEntity.getMessage());
                    return false;
                }
                // 继续获取检查信息
                getQrInfoHasPntStudyUuid(code);

                return false;
            }

            @Override
            protected boolean error(String errMsg) {
                LogUtils.d(TAG, errMsg);
                mCloudFilmView.error(errMsg);
                return false;
            }
        });
        CallCacheUtils.addCall(mCloudFilmView, call);

    }

    //云胶片创建码,需要传回 StudyUid
    private void getExchangeNoPntStudyUuid(final QrCodeEntity code) {
        // 获取URL StudyUid
        LogUtils.d(TAG, code.toString());
        // Same uuid lookup as the info path, but on success it continues with the exchange request
        // instead.
        Call<ResponseBody> call = ApiClient.userApiService.getStudyId(code.getHospitalCode(), code.getStudyDate(), code.getTypekey(), code.getTypeValue());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isRefresh) {
                String result;
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    result = responseEntity.getResult();

                    if (!TextUtil.isEmpty(result)) {
                        Gson gson = new Gson();
                        StudyUIdEntity studyUIdEntity = gson.fromJson(result, StudyUIdEntity.class);
                        code.setPntStudyUuid(studyUIdEntity.generEncodeStudyId);
                    }
                } else {
                    mCloudFilmView.error(responseEntity.getMessage());
                    return false;
                }
                // 继续交换检查信息
                getExchangeHasPntStudyUuid(code);

                return false;
            }

            @Override
            protected boolean error(String errMsg) {
                LogUtils.d(TAG, errMsg);
                mCloudFilmView.error(errMsg);
                return false;
            }
        });
        CallCacheUtils.addCall(mCloudFilmView, call);

    }

    @Override
    public void getQrInfo(final QrCodeEntity codeEntity) {
        String pntStudyUuid = codeEntity.getPntStudyUuid();
        LogUtils.d(TAG, "pntStudyUuid" + pntStudyUuid);

        // A non-null stm takes priority over the uuid check, so a stm code never goes through the
        // uuid lookup.
        if (codeEntity.getStm() != null) {
            getQrInfoHasPntStudyUuid(codeEntity);
        } else if (TextUtils.isEmpty(codeEntity.getPntStudyUuid())) {
            LogUtils.d(TAG, "getQrInfoNoPntStudyUuid");
            getQrInfoNoPntStudyUuid(codeEntity);
        } else {
            LogUtils.d(TAG, "getQrInfoHasPntStudyUuid");
            getQrInfoHasPntStudyUuid(codeEntity);
        }
    }

    @Override
    public void exChangeInfo(QrCodeEntity codeEntity) {
        LogUtils.d(TAG, "getPntStudyUuid" + codeEntity.getPntStudyUuid());
        // The exchange path does not look at stm; it branches only on whether the study uuid is
        // empty.
        if (TextUtils.isEmpty(codeEntity.getPntStudyUuid())) {
            LogUtils.d(TAG, "getQrInfoNoPntStudyUuid");
            getExchangeNoPntStudyUuid(codeEntity);
        } else {
            LogUtils.d(TAG, "getQrInfoHasPntStudyUuid");
            getExchangeHasPntStudyUuid(codeEntity);
        }
    }

    /**
     * 使用验证码登录获取检查信息
     */
    @Override
    public void codeLogin(final QrCodeEntity code, String codeStr) {
        // Sends hospital code, study uuid, study date and the entered code. Success sets pntToken
        // and saves history but leaves BASE_URL_STATE unchanged. There is no checkQrCode branch,
        // so every non-success response shows the server's message.
        Call<ResponseBody> call = ApiClient.userApiService.codeLogibn(code.getHospitalCode(), code.getPntStudyUuid(), code.getStudyDate(), codeStr);
        call.enqueue(new BaseCallBackAdapterNoToken<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isRefresh) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    //获取成功，result为json
                    SeriesEntity result2 = EntityUtils.gson.fromJson(responseEntity.getResult(), SeriesEntity.class);
                    FeituPntUtils.pntToken = result2.getToken();
                    insertNoRepeat(result2);
                    mCloudFilmView.showPatientInfo(result2, code);
                } else {
                    mCloudFilmView.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String errMsg) {
                mCloudFilmView.error(errMsg);
                return false;
            }
        });
        CallCacheUtils.addCall(mCloudFilmView, call);
    }


}
