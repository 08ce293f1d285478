/*
 * Declares getProfession and getDepartmentsType, the latter taking a code and a department string.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IProfessionPresenter {
    void getProfession(String profession);

    void getDepartmentsType(String code,String department);
}
