/*
 * Declares four list requests: province takes no argument, while city, area and hospital each take
 * a code.
 */
package cn.quaderex.feitu.presenter.contract;

public interface ISelectHospitalPresenter {
    void listProvince();
    void listCity(String code);
    void listArea(String code);
    void listHospital(String code);
}
