/*
 * Tracks in-flight Retrofit and OkHttp calls in shared static collections so that they can be
 * cancelled later, either all at once or per caller view. The add methods register only calls that
 * are not yet cancelled. clearCallCache cancels and empties both global lists.
 * clearCallOfCurrentView cancels one view's calls and drops its entry. removeCallOfCurrentView
 * detaches a single call without cancelling it. isCallCache reports whether either global list
 * still holds anything.
 */
package cn.quaderex.okhttp;

import cn.quaderex.view.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CallCacheUtils {

    private final static String TAG = CallCacheUtils.class.getSimpleName();

    public static List<Call> callCache = new ArrayList<>(); //缓存正在滚来滚去的请求

    public static List<okhttp3.Call> okhttpCache = new ArrayList<>(); //缓存上传图片正在滚来滚去的请求

    /**
     * HashMap lookup relies on the view's equals and hashCode, and an entry is removed only by
     * clearCallOfCurrentView.
     */
    private static Map<Object, List<Call>> sCallMap = new HashMap<>(); //缓存每个view的请求 , key为调用者


    public static void addCall(Call call) { //添加一个请求
        if (!call.isCanceled()) {
            callCache.add(call);
        }
    }


    /**
     * A null view is ignored. A view's list is created on its first call, and adding the same call
     * twice stores it twice.
     */
    public static void addCall(IBaseView view, Call call) { //给每个view添加一个请求
        if (!call.isCanceled() && view != null) {
            List<Call> list = sCallMap.get(view);
            if (list == null) {
                list = new ArrayList<>();
                sCallMap.put(view, list);
            }
            list.add(call);
        }
    }

    public static void addOkHttpCall(okhttp3.Call call) { //添加一个请求
        if (!call.isCanceled()) {
            okhttpCache.add(call);
        }
    }

    /**
     * Returns true when at least one of the two global lists is non-empty. For example, one
     * pending upload with an empty callCache still yields true.
     */
    public static Boolean isCallCache() {
        if ((callCache != null && callCache.size() > 0) || (okhttpCache != null && okhttpCache.size() > 0)) { //添加非空判断
            return true;
        }
        return false;
    }

    @Deprecated
    public static void clearCallCache() {

        if (callCache.size() > 0) {

            for (Call call : callCache) {

                call.cancel();

            }

            // Clearing after cancelling means a later isCallCache returns false until new calls
            // are added.
            callCache.clear();

        }

        if (okhttpCache.size() > 0) {

            for (okhttp3.Call call : okhttpCache) {

                call.cancel();

            }

            okhttpCache.clear();

        }

    }

    /**
     * Calls that are already cancelled are skipped. Removing the key afterwards makes the next
     * addCall for this view start a new list.
     */
    public static void clearCallOfCurrentView(IBaseView baseView) { //取消某个调用者绑定的所有请求,传入解绑的调用者实例
        if (baseView != null) {
            List<Call> calls = sCallMap.get(baseView);

            if (calls != null) {
                for (Call call : calls) {
                    if (call.isCanceled()) {
                        continue;
                    }
                    call.cancel();
                }

                calls.clear();
            }
            sCallMap.remove(baseView);
        }
    }

    /**
     * Removal matches by equals. The view's entry stays in the map even when its list becomes
     * empty.
     */
    public static void removeCallOfCurrentView(IBaseView baseView, Call call) { //从某个调用者绑定的请求中移除一个请求,不取消该请求
        if (baseView != null) {
            List<Call> calls = sCallMap.get(baseView);
            if (calls != null) {
                calls.remove(call);
            }
        }
    }
}
