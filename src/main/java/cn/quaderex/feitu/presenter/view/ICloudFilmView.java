package cn.quaderex.feitu.presenter.view;

import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.view.IBaseView;

import java.util.List;

/**
 * Cloud film list view. QR scan results always arrive paired with their SeriesEntity, both for
 * verification and for patient details.
 */
public interface ICloudFilmView extends IBaseView {

    /**
     * 扫描后去判断该病例是否已被验证
     *
     * @param series       序列实体
     * @param qrCodeEntity 扫描反馈的实体
     */
    void isVerify(SeriesEntity series, QrCodeEntity qrCodeEntity);

    /**
     * 刷新列表
     *
     * @param seriesEntityList 列表实体
     */
    void refreshList(List seriesEntityList);

    /**
     * 没数据时返回该提示
     */
    void showEmptyView();

    /**
     * 切换 关注/取消关注 状态
     *
     * @param position 在列表中的索引位置
     */
    void refreshAttention(int position);

    /**
     * 显示病例详情
     *
     * @param series
     * @param qrCodeEntity
     */
    void showPatientInfo(SeriesEntity series, QrCodeEntity qrCodeEntity);

    @Override
    void error(String errorMessage);
}
