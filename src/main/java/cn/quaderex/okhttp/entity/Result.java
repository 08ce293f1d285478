package cn.quaderex.okhttp.entity;

import android.content.Context;
import android.content.Intent;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.ResponseCodeParse;
import cn.quaderex.view.DialogActivity;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * Sorts the server's response code for the callback adapters, and turns failures into text for
 * the user.
 */
public class Result {

    /** N0000, N0001, N0002: the request succeeded. */
    public static final int SUCCESS = 1;
    /** Any other N code (N9999, N9998: no data): answered, but nothing succeeded. */
    public static final int NOT_SUCCESS = 0;
    /** E codes: the request failed; the message says why. */
    public static final int FAILED = -1;
    /**
     * E0012: the doctor's token is no longer valid (token calls), or a QR code needs its
     * verification code (patient calls, which treat it as an answer, see FeiTuUtils.checkQrCode).
     */
    public static final int RELOGIN = 5;

    /**
     * 1 for N0000/N0001/N0002, 0 for other N codes, 5 for E0012, -1 for everything else.
     */
    public static int getResult(String code) {
        if (code == null) {
            return FAILED;
        }
        if (code.equalsIgnoreCase(ResponseCodeParse.N0000)
                || code.equalsIgnoreCase("N0001")
                || code.equalsIgnoreCase("N0002")) {
            return SUCCESS;
        }
        if (code.toUpperCase().startsWith("N")) {
            return NOT_SUCCESS;
        }
        if (code.equalsIgnoreCase(ResponseCodeParse.E0012)) {
            return RELOGIN;
        }
        return FAILED;
    }

    /**
     * Text for a request that failed without an answer.
     */
    public static Error buildError(Throwable t) {
        String message;
        if (t instanceof SocketTimeoutException) {
            message = "连接服务器超时，请重新加载";
        } else if (t instanceof ConnectException || t instanceof UnknownHostException) {
            message = "网络连接失败，请检查网络设置";
        } else if (t instanceof JsonParseException || t instanceof JSONException) {
            message = "数据解析错误";
        } else {
            message = "连接服务器超时，请重新加载";
        }
        return new Error(message);
    }

    /**
     * Shows the code's message in DialogActivity (code 5: log in again, which is only asked of a
     * logged-in user).
     */
    public static Error buildError(int code) {
        String message;
        if (code == RELOGIN) {
            message = ResponseCodeParse.transformMessage(ResponseCodeParse.E0012);
        } else {
            message = "连接服务器超时，请重新加载";
        }
        Context context = AppController.getContext();
        if (context != null && (code != RELOGIN || UserShared.isLogin(context))) {
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("CODE", code);
            intent.putExtra("MESSAGE", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return new Error(message);
    }

    /**
     * A failure as the user is told it.
     */
    public static class Error {
        private final String errorMessage;

        public Error(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public String toString() {
            return "Error{errorMessage='" + errorMessage + "'}";
        }
    }
}
