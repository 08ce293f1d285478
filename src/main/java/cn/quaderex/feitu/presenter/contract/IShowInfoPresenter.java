/*
 * Declares two updates, introduction and skill, each keyed by a user uuid.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IShowInfoPresenter {
    void updateUserIntroduce(String userUuid);

    void updateUserSkill(String userUuid);
}
