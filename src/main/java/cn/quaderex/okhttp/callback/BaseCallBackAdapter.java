/*
 * Base Retrofit callback that reads the raw ResponseBody, parses its code, result and message
 * fields into a ResponseEntity, and dispatches on the value Result.getResult gives for the code.
 * Subclasses implement ok and error and return true when they have fully handled the outcome.
 * Otherwise onFinish runs. Each error path that calls the one-argument error also calls the
 * two-argument error with a code and text. onFailure separates cancelled calls from other
 * failures.
 */
package cn.quaderex.okhttp.callback;

import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.ResponseCodeParse;
import cn.quaderex.okhttp.entity.Result;
import cn.quaderex.utils.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBackAdapter<T>  implements Callback<T> {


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
     * Receives the server code and its translated message, or an empty code for transport and
     * parse failures. Its return value does not affect whether onFinish runs.
     */
    public void error(String errCode,String errorMessage){

    }

    /**
     * Called by onFailure for cancelled calls. Returning true suppresses onFinish.
     */
    public boolean onCallCancel() {
        return false;
    }

    public boolean onCallException(Throwable t, Result.Error error) {
        return false;
    }

    /**
     * Runs at most once per callback, and only when no handler returned true.
     */
    public void onFinish() {
        // nothing
    }

    private static final String TAG = BaseCallBackAdapter.class.getSimpleName();
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // use return as status flag.
        // return true means you have handled result
        boolean statusFlag = false;

        if (response.isSuccessful()) {
            if (response == null){
                return;
            }
            T body= response.body();
            if (body==null){
                // This returns before the status check, so onFinish is called here when unhandled.
                statusFlag = error("连接服务器超时，请重新加载");
                error("","连接服务器超时，请重新加载");
                if (!statusFlag) {
                    onFinish();
                }
                return;
            }

            LogUtils.d(TAG,"okhttp onResponse Codes == "+ body);

            //不为空就可以转换数据操作了
            LogUtils.d(TAG,"call  ");
            // The cast assumes T is ResponseBody at runtime. Any other body type throws
            // ClassCastException here.
            ResponseEntity responseEntity=formateJsonObject((ResponseBody)body);
            if (responseEntity == null) {
                statusFlag = error("连接服务器超时，请重新加载");
                error("","连接服务器超时，请重新加载");
                if (!statusFlag) {
                    onFinish();
                }
                return;
            }
            //1和0交给ok处理，-1代表错误
            int result = Result.getResult(responseEntity.getCode());
            // A value of 1 calls ok(entity, true) and 0 calls ok(entity, false). A value of -1
            // calls error with the server message and then error(code, translated). For instance,
            // code "E0002" is passed with the wrong-phone text.
            if (result == 1 ) { //走的Json数据流，必须要code正常才能走这个流程
                // ok
                statusFlag = ok(responseEntity,true);
            }  else if (result == 0) {
                statusFlag = ok(responseEntity,false);
            } else if (result == -1) {
                statusFlag = error(responseEntity.getMessage());
                error(responseEntity.getCode(), ResponseCodeParse.transformMessage(responseEntity.getCode()));

            } else {
                // The built error is discarded, so subclasses receive ok(null, true) and must
                // accept a null entity.
                Result.buildError(result);
                statusFlag = ok(null,true);
            }
        } else {
            // 服务器返回失败，比如404
            statusFlag=  error("连接服务器超时，请重新加载");
            error("","连接服务器超时，请重新加载");
        }

        if (!statusFlag) {
            onFinish();
        }
    }

    /**
     * Reads the body with string(), which consumes it, so it can be read only once. All three keys
     * are required: a missing key throws JSONException, and the method returns null. The caller
     * treats that null the same as an empty body.
     */
    private ResponseEntity formateJsonObject(ResponseBody responseBody) {
        String code = "";
        String result = "";
        String message = "";
        try {
            String  data = responseBody.string();
            JSONObject resultData = new JSONObject(data);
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

        // Cancellation is checked first, so a cancelled call never reaches error. Only the
        // one-argument error is used in this method.
        if (call.isCanceled()) {
            // cancel
            if (onCallCancel()) {
                status = true;
            }
        } else {
            // exception
            if (t.getMessage() == null) {
                // A Throwable without a message gets the fixed timeout text. Otherwise
                // Result.buildError turns it into a message.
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
