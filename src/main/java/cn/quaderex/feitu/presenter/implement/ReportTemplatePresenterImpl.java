/*
 * Loads three kinds of report templates (public, custom and hospital) and delivers each to an
 * IReportTemplateView as a map from parent id to the items under it. Public templates take one
 * request. Custom and hospital templates take two requests in sequence: the first passes "0" as
 * the second query argument, and the second passes an empty argument and appends its items to the
 * first list before grouping. listToMap does the grouping by TemplateItemBean.getPid. Failure
 * paths call the matching show method with null, except that a rejected second request still shows
 * the first list, so the view must accept a null map.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.feitu.presenter.contract.IReportTemplatePresenter;
import cn.quaderex.feitu.presenter.view.IReportTemplateView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ReportTemplatePresenterImpl implements IReportTemplatePresenter {
    private static final String TAG  = ReportTemplatePresenterImpl.class.getName();
    /**
     * The only consumer of results; every callback calls it directly.
     */
    private              IReportTemplateView mView;

    public ReportTemplatePresenterImpl(IReportTemplateView mView) {
        this.mView = mView;
    }

    /**
     * Requests type public with an empty second argument in a single call, with no first step as
     * in the custom and hospital paths.
     */
    public void getPublicTemplate() {
        Call<ResponseBody> call = ApiClient.userApiService.getReportTemplate("public", "", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String errorMsg) {
                mView.showPublicTemplate(null);
                // The view receives a null map first and the message second, in that order.
                mView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String            result = responseEntity.getResult();
                    Map<Integer, List<TemplateItemBean>> templateItemBeanList2 = null;
                    // A null result is treated as no data. If changeGsonToList returns null,
                    // listToMap also returns null, so the view gets null in that case as well.
                    if (result != null) {
                        List<TemplateItemBean> templateItemBeanList = GsonUtils.changeGsonToList(result, TemplateItemBean.class);

                        templateItemBeanList2 = listToMap(templateItemBeanList);

                        mView.showPublicTemplate(templateItemBeanList2);
                    } else {
                        mView.showPublicTemplate(null);
                    }
                } else {
                    mView.showPublicTemplate(null);
                }
                return false;
            }
        });
    }

    /**
     * The second custom request is issued only from the success callback of getCustomRootTemplate,
     * never directly from here.
     */
    public void getCustomTemplate() {
        getCustomRootTemplate();
    }

    /**
     * Second custom step: the list from getCustomRootTemplate is passed in and mutated in place,
     * and the second response's items are appended to it before grouping.
     */
    private void getCustomChildrenTemplate(final List<TemplateItemBean> templateItemBeanList) {
        // Empty second argument here, versus "0" in getCustomRootTemplate; the results of both
        // requests end up in one map.
        Call<ResponseBody> call = ApiClient.userApiService.getReportTemplate("custom", "", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String errorMsg) {
                mView.showCustomTemplate(null);
                mView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String            result = responseEntity.getResult();
                    Map<Integer, List<TemplateItemBean>> templateItemBeanList1 = null;
                    if (result != null) {
                        List<TemplateItemBean> templateItemBeanList2 = GsonUtils.changeGsonToList(result, TemplateItemBean.class);
                        // A null parse leaves the passed-in list unchanged, so only the first
                        // request's items are grouped and shown.
                        if (templateItemBeanList2 != null) {
                            templateItemBeanList.addAll(templateItemBeanList2);
                        }
                        templateItemBeanList1 = listToMap(templateItemBeanList);
                        mView.showCustomTemplate(templateItemBeanList1);
                    } else {
                        mView.showCustomTemplate(null);
                    }
                } else {
                    // No children (for example N9999): the roots alone are still shown.
                    mView.showCustomTemplate(listToMap(templateItemBeanList));
                }
                return false;
            }
        });
    }

    /**
     * First custom step, with second argument "0". Only a successful, non-null parse continues to
     * getCustomChildrenTemplate, which then makes the single show call. Every other outcome shows
     * null here and stops.
     */
    private void getCustomRootTemplate() {
        Call<ResponseBody> call = ApiClient.userApiService.getReportTemplate("custom", "0", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                mView.showCustomTemplate(null);
                mView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String                        result                 = responseEntity.getResult();
                    if (result != null) {
                        List<TemplateItemBean> templateItemBeanList = GsonUtils.changeGsonToList(result, TemplateItemBean.class);
                        if (templateItemBeanList != null) {
                            getCustomChildrenTemplate(templateItemBeanList);
                        } else {
                            mView.showCustomTemplate(null);
                        }
                    } else {
                        mView.showCustomTemplate(null);
                    }
                } else {
                    mView.showCustomTemplate(null);
                }
                return false;
            }
        });
    }

    /**
     * Same two-step flow as the custom templates, with type hospitalTemplate. This request uses
     * "0", and getHospitalChildrenTemplate adds the second response's items before grouping.
     */
    public void getHospitalTemplate() {
        Call<ResponseBody> call = ApiClient.userApiService.getReportTemplate("hospitalTemplate", "0", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                mView.showHospitalTemplate(null);
                mView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    if (result != null) {
                        List<TemplateItemBean> templateItemBeanList = GsonUtils.changeGsonToList(result, TemplateItemBean.class);
                        if (templateItemBeanList != null) {
                            // The show call is deferred to the second request's callback; nothing
                            // reaches the view from this branch directly.
                            getHospitalChildrenTemplate(templateItemBeanList);
                        } else {
                            mView.showHospitalTemplate(null);
                        }
                    } else {
                        mView.showHospitalTemplate(null);
                    }
                } else {
                    mView.showHospitalTemplate(null);
                }
                return false;
            }
        });
    }

    /**
     * Mirrors getCustomChildrenTemplate step for step, but reports through showHospitalTemplate
     * and mutates the list it receives.
     */
    private void getHospitalChildrenTemplate(final List<TemplateItemBean> templateItemBeanList) {
        Call<ResponseBody> call = ApiClient.userApiService.getReportTemplate("hospitalTemplate", "", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                mView.showHospitalTemplate(null);
                mView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Map<Integer, List<TemplateItemBean>> templateItemBeanList2 = null;
                    String                        result = responseEntity.getResult();
                    if (result != null) {
                        List<TemplateItemBean> templateItemBeanList1 = GsonUtils.changeGsonToList(result, TemplateItemBean.class);
                        if (templateItemBeanList1 != null) {
                            templateItemBeanList.addAll(templateItemBeanList1);
                        }
                        templateItemBeanList2 = listToMap(templateItemBeanList);
                        mView.showHospitalTemplate(templateItemBeanList2);
                    } else {
                        mView.showHospitalTemplate(null);
                    }
                } else {
                    // No children (for example N9999): the roots alone are still shown.
                    mView.showHospitalTemplate(listToMap(templateItemBeanList));
                }
                return false;
            }
        });
    }

    /**
     * Groups items by getPid into a HashMap, keeping each group in the list's order. A null list
     * gives a null map and an empty list gives an empty map. Example: A(pid 0), B(pid 7), C(pid 7)
     * becomes {0:[A], 7:[B, C]}.
     */
    private Map<Integer, List<TemplateItemBean>> listToMap(List<TemplateItemBean> templateItemBeans) {
        Map<Integer, List<TemplateItemBean>> map = null;
        if (templateItemBeans != null) {
            map = new HashMap<>();
            for (TemplateItemBean item : templateItemBeans) {
                int                   pid   = item.getPid();
                List<TemplateItemBean> items = map.get(pid);
                if (items == null) {
                    items = new ArrayList<>();
                    items.add(item);
                    map.put(pid, items);
                } else {
                    items.add(item);
                }
            }
        }
        return map;
    }

    /**
     * Adds items into the given map instead of creating one, appending to any existing pid group.
     * The map must be non-null whenever the list is non-null, and a null list returns the map
     * unchanged.
     */
    private Map<Integer, List<TemplateItemBean>> listToMap(Map<Integer, List<TemplateItemBean>> map, List<TemplateItemBean> templateItemBeans) {
        if (templateItemBeans != null) {
            for (TemplateItemBean item : templateItemBeans) {
                int                   pid   = item.getPid();
                List<TemplateItemBean> items = map.get(pid);
                if (items == null) {
                    items = new ArrayList<>();
                    items.add(item);
                    map.put(pid, items);
                } else {
                    items.add(item);
                }
            }
        }
        return map;
    }
}
