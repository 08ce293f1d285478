/*
 * Reports a follow-state change for the item at a list position, together with a message.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

public interface ListStudyView extends IBaseView {

    void onAttention(boolean isAttention, int position, String message);
}
