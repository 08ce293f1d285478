/*
 * Builds a webpage share message from the fields set in the constructor and sends it through the
 * WeChat SDK to one of three scenes: chat, timeline or favorites. Each send method first checks
 * that WeChat is installed; only the chat method logs when it is not, and the other two return
 * silently. A missing thumbnail falls back to the launcher icon, which is then kept for later
 * calls.
 */
package cn.quaderex.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.quaderex.R;
import cn.quaderex.utils.LogUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享工具类
 */

public class WechatShareUtils {

    private String TAG = WechatShareUtils.class.getSimpleName();

    private IWXAPI api;
    private Context context;
    private String webpageUrl;
    private String title;
    private String description;
    private Bitmap mBitmap;


    /**
     * @param context     上下文context
     * @param webpageUrl  要分享的链接
     * @param title       分享的标题
     * @param description 描述
     * @param mBitmap     缩略图
     */
    public WechatShareUtils(Context context, String webpageUrl, String title, String description, Bitmap mBitmap
    ) {
        this.context = context;
        this.webpageUrl = webpageUrl;
        this.title = title;
        this.description = description;
        this.mBitmap = mBitmap;
        // One API handle per instance, created and registered with the app id resource; all three
        // send methods share it.
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.WX_APPID), false);
        api.registerApp(context.getString(R.string.WX_APPID));
    }


    /**
     * 分享到微信朋友(SendMessageToWX.Req.WXSceneSession)
     */
    public void wchatShareToFriends() {
        boolean ISWXAPPINSTALLED = api.isWXAppInstalled();
        if (ISWXAPPINSTALLED) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // The decoded icon is stored in mBitmap, so the decode happens at most once per
            // instance.
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
            msg.setThumbImage(mBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the current time in milliseconds, so two requests in the same
            // millisecond get the same value.
            String transaction = String.valueOf(System.currentTimeMillis());
            req.transaction = transaction;
            req.message = msg;
            // WXSceneSession sends the page to a single chat picked in WeChat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {//没有安装微信
            LogUtils.e(TAG, "没有安装微信");
        }
    }

    /**
     * 分享到微信朋友圈（SendMessageToWX.Req.WXSceneTimeline）
     */
    public void wechatShareToPengYouQuan() {
        boolean ISWXAPPINSTALLED = api.isWXAppInstalled();
        if (ISWXAPPINSTALLED) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
            msg.setThumbImage(mBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            String transaction = String.valueOf(System.currentTimeMillis());
            req.transaction = transaction;
            req.message = msg;
            // WXSceneTimeline posts the page to the timeline; if WeChat is missing, this method
            // does nothing and logs nothing.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * 收藏到微信(SendMessageToWX.Req.WXSceneFavorite)
     */
    public void copy() {
        boolean ISWXAPPINSTALLED = api.isWXAppInstalled();
        if (ISWXAPPINSTALLED) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
            msg.setThumbImage(mBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            String transaction = String.valueOf(System.currentTimeMillis());
            req.transaction = transaction;
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            api.sendReq(req);
        }
    }
}
