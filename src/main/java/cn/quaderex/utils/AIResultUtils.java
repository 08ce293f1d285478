package cn.quaderex.utils;

import cn.quaderex.model.entity.SeriesEntity;

public class AIResultUtils {

    /**
     * True when the series carries at least one AI result.
     */
    public static boolean hasAIResult(SeriesEntity.ImageSeriesBean imageSeriesBean) {
        return imageSeriesBean != null && imageSeriesBean.getAiList() != null && !imageSeriesBean.getAiList().isEmpty();
    }
}
