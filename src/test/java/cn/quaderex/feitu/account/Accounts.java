package cn.quaderex.feitu.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.OkHttpUtils;
import cn.quaderex.view.TimerButton;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared steps of the account tests: a fresh server and login state, a seeded login, waiting for answers. */
final class Accounts {
    /** Seeded accounts (password 123456): audited, new (status 0), under review (3), refused (1). */
    static final String AUDITED = "13800000001", NEW = "13800000003", REVIEW = "13800000004", REFUSED = "13800000005";

    private Accounts() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As a new process on a device: the server reseeded, nobody logged in, no countdown running. */
    static void reset() throws Exception {
        StubServer.get().reset();
        UserShared.logout(app());
        Field ends = TimerButton.class.getDeclaredField("END_TIMES");
        ends.setAccessible(true);
        ((Map<?, ?>) ends.get(null)).clear();
    }

    /** Logs a seeded account in as LoginPresenter.save does; returns the stored profile. */
    static UserInfoBean login(String phone) {
        UserInfoBean user = EntityUtils.gson.fromJson(StubServer.get().loginJson(phone), UserInfoBean.class);
        UserShared.saveUserInfo(app(), user);
        UserShared.login(app(), user);
        return user;
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the app's network calls (OkHttp's threads, Glide's, AsyncTasks) answer and their callbacks
     * run on the main looper: returns once nothing has been running for a few rounds.
     */
    static void waitForServer() {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            idle(20);
            boolean busy = OkHttpUtils.client.dispatcher().runningCallsCount() > 0
                    || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0 || glideBusy();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Glide's engine keeps each load in its jobs until the result reached the main thread. */
    private static boolean glideBusy() {
        try {
            Field engine = Glide.class.getDeclaredField("engine");
            engine.setAccessible(true);
            Object loads = engine.get(Glide.get(app()));
            Field jobs = loads.getClass().getDeclaredField("jobs");
            jobs.setAccessible(true);
            return !((Map<?, ?>) jobs.get(loads)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForServer();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** The activity the given one started last, opened with its intent; null when none. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : app().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        return open(Class.forName(name).asSubclass(Activity.class), parcelled(next));
    }

    /** A copy of an intent as it arrives in another activity on a device: its extras marshalled, not shared. */
    static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Hands the result the finished callee set back to the caller that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), parcelled(shadowOf(callee).getResultIntent()));
        waitForServer();
    }

    /** Taps the shown text view with exactly this text (a list or recycler row). */
    static void tapText(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        view.performClick();
        waitForServer();
    }

    static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of a list view that shows this text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findTextAnyway(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                waitForServer();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    private static boolean findTextAnyway(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findTextAnyway(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes a plain JPEG picture of the given size to a file of the app's cache. */
    static Uri picture(String name, int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Picks a picture for the tapped slot as a user does: "from the album" in the chooser, the
     * gallery's answer (request 9162), then android-crop's answer (request 6709) with the cropped
     * picture of the given size written where the crop intent asked. Returns the crop intent.
     */
    static Intent pickPicture(Activity activity, View slot, int width, int height) throws Exception {
        slot.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        if (pick.requestCode != 9162 || !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction())) {
            throw new AssertionError("no gallery request: " + pick.intent);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(picture("gallery.jpg", width * 2, height * 2, 0xff3060a0)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        if (crop.requestCode != 6709 || !crop.intent.getComponent().getClassName().equals(CropImageActivity.class.getName())) {
            throw new AssertionError("no crop request: " + crop.intent);
        }
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Uri made = picture("crop-made.jpg", width, height, 0xff40a060);
        new File(made.getPath()).renameTo(new File(out.getPath()));
        int uploads = StubServer.get().uploadKeys().size();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        for (int i = 0; i < 100 && StubServer.get().uploadKeys().size() == uploads; i++) {
            waitForServer();
        }
        waitForServer();
        return crop.intent;
    }

    /** The text of the CommonDialog showing now, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView content = dialog.findViewById(R.id.dialog_content);
        return content == null ? null : content.getText().toString();
    }

    /** Width of the bitmap an image view shows, 0 when it shows none (placeholders are resources, not bitmaps). */
    static int shownWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Colour at a quarter of the width and half the height of the picture a Glide load shows in the
     * view (0 while it shows a placeholder), to 5 bits a channel: Glide decodes to RGB_565.
     */
    static int shownColour(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {      // Glide's cross-fade: the picture is the top layer
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        shown = shown == null ? null : shown.getCurrent();      // under Glide's SquaringDrawable
        return shown instanceof GlideBitmapDrawable ? sample(((GlideBitmapDrawable) shown).getBitmap()) : 0;
    }

    /** The same point of a picture the server serves at /v3/file/KEY. */
    static int pictureColour(String key) throws Exception {
        byte[] picture = new OkHttpClient().newCall(new Request.Builder().url(StubServer.get().baseUrl() + "/v3/file/" + key).build())
                .execute().body().bytes();
        return sample(BitmapFactory.decodeByteArray(picture, 0, picture.length));
    }

    private static int sample(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2) & 0xf8f8f8;
    }

    /** The text colour a span gives a whole text, or 0 when it has none. */
    static int spanColour(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return 0;
        }
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : spans[0].getForegroundColor();
    }

    /** Presses the confirm button of the CommonDialog showing now. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        idle(10);
    }
}
