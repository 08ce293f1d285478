/*
 * Declares getApartment, taking a single code string.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IApartmentPresenter {
    void getApartment(String code);
}
