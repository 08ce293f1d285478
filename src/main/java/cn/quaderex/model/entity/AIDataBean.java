/*
 * Serializable holder pairing one image series with an index and two display flags.
 */
package cn.quaderex.model.entity;

import java.io.Serializable;

public class AIDataBean implements Serializable {

    public SeriesEntity.ImageSeriesBean imageSeriesBean;
    public int index;
    public boolean isShowAi = false;
    /**
     * Starts true while isShowAi starts false.
     */
    public boolean isShowAiProgress = true;
}
