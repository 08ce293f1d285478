/*
 * Contract for a photo view offering two rotation methods that take degrees and six setters that
 * register listeners for single-finger scrolls, edit-dialog requests, rotation, single taps, draw
 * start and draw clearing.
 */
package cn.dravelin.gusture;

import cn.dravelin.gusture.listener.OnDrawBeginListener;
import cn.dravelin.gusture.listener.OnDrawCleanListener;
import cn.dravelin.gusture.listener.OnRotateListener;
import cn.dravelin.gusture.listener.OnShowEditDialogListener;
import cn.dravelin.gusture.listener.OnSingleTapListener;
import cn.dravelin.photoview.OnSingleScrollListener;

public interface IPhotoView {

    void setRotationTo(float degrees);

    void setRotationBy(float degrees);

    void setOnSingleScrollListener(OnSingleScrollListener listener);

    void setOnShowEditDialogListener(OnShowEditDialogListener listener);

    void setOnRotateListener(OnRotateListener listener);

    void setOnSingleTapListener(OnSingleTapListener listener);

    void setOnDrawBeginListener(OnDrawBeginListener listener);

    void setOnDrawCleanListener(OnDrawCleanListener listener);
}
