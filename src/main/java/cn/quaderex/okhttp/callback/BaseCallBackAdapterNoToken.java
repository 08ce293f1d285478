/*
 * Works like the token-aware callback base: it parses the ResponseBody JSON into a ResponseEntity
 * and dispatches to the subclass's ok or error, running onFinish when neither returns true. It
 * differs in three ways. A result value of 5 also counts as success. There is no two-argument
 * error hook. A result value outside 1, 5, 0 and -1 calls neither ok nor error, so onFinish always
 * runs in that case.
 */
package cn.quaderex.okhttp.callback;

import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.entity.Result;
import cn.quaderex.utils.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBackAdapterNoToken<T>  implements Callback<T> {


    /**
     * 新写接口的时候只需要实现这个方法就行了
     */
   protected abstract boolean ok(ResponseEntity result, Boolean isSuccess);


    /**
     * 需要对错误进行处理
     */
    protected abstract boolean error(String errorMessage);

    boolean cancel() {
        return false;
    }

    public boolean onResultError(Response response, Result.Error error) {
        return false;
    }


    public boolean exception(Result.Error error) {
        return false;
    }


    /**
     * Called by onFailure when the call was cancelled. Returning true suppresses onFinish.
     */
    public boolean onCallCancel() {
        return false;
    }

    public boolean onCallException(Throwable t, Result.Error error) {
        return false;
    }


    /**
     * Runs at most once per callback, and only when nothing reported the outcome as handled.
     */
    public void onFinish() {
        // nothing
    }

    private static final String TAG = BaseCallBackAdapterNoToken.class.getSimpleName();
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // use return as status flag.
        // return true means you have handled result
        boolean statusFlag = false;
        // Non-2xx responses skip parsing and go straight to error with the timeout text.
        if (response.isSuccessful()) {
            if (response == null){
                return;
            }
            LogUtils.d(TAG,"okhttp onResponse Codes == "+ response.toString());
            T body = response.body();
            // This returns before the status check, so onFinish is called here when unhandled.
            if (body ==null){
                if (!error("连接服务器超时，请重新加载")) {
                    onFinish();
                }
                return;
            }

            LogUtils.d(TAG,"okhttp onResponse Codes == "+ body);
            //不为空就可以转换数据操作了
            ResponseEntity responseEntity = formateJsonObject((ResponseBody)body);
            if (responseEntity == null) {
                if (!error("连接服务器超时，请重新加载")) {
                    onFinish();
                }
                return;
            }
            //1和5代表成功，0交给ok处理，-1代表错误
            int result = Result.getResult(responseEntity.getCode());
            // For example, a result value of 5 calls ok(entity, true) just as 1 does, and 0 calls
            // ok(entity, false).
            if (result==1||result == 5) { // 1和5都按成功处理
                // ok
                statusFlag = ok(responseEntity,true);
            } else if (result == 0) {
                statusFlag = ok(responseEntity,false);
            } else if (result == -1) {
                statusFlag = error(responseEntity.getMessage());

            } else {
                // The built error is discarded and statusFlag stays false, so only onFinish runs.
                Result.buildError(result);
            }
        } else {
            // 服务器返回失败，比如404
            statusFlag=  error("连接服务器超时，请重新加载");

        }

        if (!statusFlag) {
            onFinish();
        }
    }


    private ResponseEntity formateJsonObject(ResponseBody responseBody) {
        // This logs the body object's toString rather than its content, because string() consumes
        // the body and may be called only once. A missing code, result or message key makes the
        // method return null.
        LogUtils.d(TAG,"formateJsonObject code"+ responseBody.toString());
        String code = "";
        String result = "";
        String message = "";
        try {
            JSONObject resultData = new JSONObject(responseBody.string());
            //拿到数据先转成JsonObject，然后判断json的code是否正确
            code = resultData.getString("code");
            result = resultData.getString("result");
            message = resultData.getString("message");
            LogUtils.d(TAG,"formateJsonObject code"+ code+" result "+result +"  message "+ message);
            ResponseEntity responseEntity = new ResponseEntity(code,message,result);
            return responseEntity;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            LogUtils.d(TAG,"formateJsonObject code"+ e.toString()+" "+e.getMessage());
        }
        return null;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        boolean status = false;

        // A cancelled call is reported only through onCallCancel. Other failures use the
        // Throwable's message, or the fixed timeout text when that message is null.
        if (call.isCanceled()) {
            // cancel
            if (onCallCancel()) {
                status = true;
            }
        } else {
            // exception
            if (t.getMessage() == null) {
                if (error("连接服务器超时，请重新加载")) {
                    status = true;
                }
            } else {
                Result.Error error = Result.buildError(t);

                if (error(error.getErrorMessage())) {
                    status = true;
                }

            }
        }

        if (!status) {
            onFinish();
        }
    }

}
