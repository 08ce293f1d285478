package cn.quaderex.image;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dravelin.gusture.utils.DrawCache;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.view.DcmViewer;
import cn.quaderex.image.view.MarkPopwindow;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.okhttp.EntityUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The viewer as a doctor reaches it: logged in (as LoginPresenter saves the account), the study's
 * screen opened with the entity the study list passes, a row of its image-series list tapped, and
 * ImageActivity started with the intent that screen sent. Touches go to the DcmViewer in its own
 * coordinates; image pixel (x, y) lies at view (x*scale, top + y*scale) at zoom 1 (fitted to the
 * width, centred vertically).
 */
final class ViewerSession {
    static final String PHONE = "13800000001";
    static final int SIZE = 64;

    final Intent intent;
    ActivityController<ImageActivity> controller;
    ImageActivity activity;

    private ViewerSession(Intent intent) {
        this.intent = intent;
    }

    /**
     * State a fresh install starts without; static in the app (the image cache's database helper
     * among it), so kept between tests here.
     */
    static void freshProcess() {
        StubServer.get().reset();
        DcmDatabaseManager.deleteAllCache();
        DrawCache.clearDrawCacheAll();
        DrawCache.isDrawOverMap.clear();
        DrawCache.initHighLight();
        MarkPopwindow.isShowing = false;
    }

    static String login() {
        UserInfoBean user = EntityUtils.gson.fromJson(StubServer.get().loginJson(PHONE), UserInfoBean.class);
        UserShared.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        UserShared.login(RuntimeEnvironment.getApplication(), user);
        return user.getToken();
    }

    /** The study as the study list hands it to PatientInfoActivity ("extra_study_entity"). */
    static SeriesEntity study(String token, String studyNo) throws Exception {
        String url = StubServer.get().baseUrl() + "/v3/api/studies?hospitalCode=10001201&studyNo=" + studyNo
                + "&token=" + token + "&page=1&size=10";
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject env = new JsonParser().parse(r.body().string()).getAsJsonObject();
            JsonArray list = env.get("result").isJsonArray() ? env.getAsJsonArray("result")
                    : new JsonParser().parse(env.get("result").getAsString()).getAsJsonArray();
            return EntityUtils.gson.fromJson(list.get(0), SeriesEntity.class);
        }
    }

    /**
     * Opens the study's screen, waits for its series list and, for a study with a localizer series,
     * for the localizer image it fetches (as a doctor looking at the screen would); taps series row
     * `row` and starts the viewer with the intent it sent.
     */
    static ViewerSession open(String studyNo, int row, boolean withLocalizer) throws Exception {
        String token = login();
        SeriesEntity study = study(token, studyNo);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PatientInfoActivity.class);
        start.putExtra("extra_study_entity", study);
        PatientInfoActivity patient = Robolectric.buildActivity(PatientInfoActivity.class, start).setup().get();
        ListView list = (ListView) patient.findViewById(cn.quaderex.feitu.R.id.image_lv);
        waitUntil(() -> list.getCount() > row
                && (!withLocalizer || ReflectionHelpers.getField(patient, "mLocationImageUpdate") != null));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent viewer = shadowOf(patient).getNextStartedActivity();
        assertNotNull(viewer);
        ViewerSession s = new ViewerSession(viewer);
        s.start();
        return s;
    }

    /** Starts (again) the viewer with the intent and waits for its first image to be drawn. */
    void start() {
        controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        activity = controller.get();
        waitUntil(() -> activity.dcmViewer.getDrawable() != null && text(cn.quaderex.R.id.photo_bottom_right).startsWith("Im:"));
        idle(50);
    }

    /** Leaves the viewer by its back button; the services it starts run as the system would run them. */
    void leave() {
        activity.findViewById(cn.quaderex.R.id.back_btn).performClick();
        controller.pause().stop().destroy();
        runStartedServices();
    }

    /** Runs the services the viewer has asked for so far (SaveDrawCacheService), in order. */
    void runStartedServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(service);
        }
        idle(10);
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent service) {
        try {
            Class<? extends android.app.Service> type =
                    (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    DcmViewer viewer() {
        return activity.dcmViewer;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    float scale() {
        return viewer().getWidth() / (float) SIZE;
    }

    /** View x of image column x at zoom 1. */
    float vx(float x) {
        return x * scale();
    }

    /** View y of image row y at zoom 1. */
    float vy(float y) {
        return (viewer().getHeight() - SIZE * scale()) / 2f + y * scale();
    }

    /** The content of the popup shown last, laid out at the screen's width. */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets the server answer and the main looper run until the condition holds (at most ~10 s). */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            idle(50);
        }
    }

    // ------------------------------------------------------------------ touches on the viewer

    private long time = SystemClock.uptimeMillis();

    /** One finger: down at (x0,y0), moves in steps to (x1,y1), up (view coordinates). */
    void drag(float x0, float y0, float x1, float y1) {
        View v = viewer();
        long down = time += 1000;
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int s = 1; s <= 8; s++) {
            send(v, MotionEvent.obtain(down, down + 20 * s, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * s / 8, y0 + (y1 - y0) * s / 8, 0));
        }
        send(v, MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(20);
    }

    void tap(float x, float y) {
        View v = viewer();
        long down = time += 1000;
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        send(v, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(20);
    }

    /**
     * Two fingers: both go down at (ax,ay) and (bx,by), move in steps by their own offsets, and lift
     * (the second first).
     */
    void twoFingers(float ax, float ay, float bx, float by, float adx, float ady, float bdx, float bdy) {
        View v = viewer();
        long down = time += 1000;
        send(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, ax, ay, 0));
        send(v, two(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                ax, ay, bx, by));
        for (int s = 1; s <= 10; s++) {
            send(v, two(down, down + 10 + 20 * s, MotionEvent.ACTION_MOVE, ax + adx * s / 10, ay + ady * s / 10,
                    bx + bdx * s / 10, by + bdy * s / 10));
        }
        send(v, two(down, down + 250, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                ax + adx, ay + ady, bx + bdx, by + bdy));
        send(v, MotionEvent.obtain(down, down + 260, MotionEvent.ACTION_UP, ax + adx, ay + ady, 0));
        idle(20);
        frame();
    }

    private static MotionEvent two(long down, long at, int action, float ax, float ay, float bx, float by) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        coords[0].x = ax;
        coords[0].y = ay;
        coords[1].x = bx;
        coords[1].y = by;
        return MotionEvent.obtain(down, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private Bitmap frame;

    /** A display frame of the viewer after a gesture (its drawing reports the zoom to the texts and ruler). */
    void frame() {
        if (frame == null) {
            frame = Bitmap.createBitmap(viewer().getWidth(), viewer().getHeight(), Bitmap.Config.ARGB_8888);
        }
        viewer().draw(new Canvas(frame));
        idle(10);
    }

    private static void send(View v, MotionEvent e) {
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // ------------------------------------------------------------------ what the user sees

    /** The viewer as drawn: its bitmap (image and drawings) and the texts it wrote on it. */
    static final class Drawn {
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();

        Drawn(View v) {
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (!text.isEmpty()) {
                        texts.add(text);
                    }
                    super.drawText(text, x, y, paint);
                }
            });
        }

        /** Grey level at a view point (the green channel: the image is RGB_565, green has 6 bits). */
        int grey(float x, float y) {
            return (bitmap.getPixel((int) x, (int) y) >> 8) & 0xFF;
        }

        String find(String prefix) {
            for (String t : texts) {
                if (t.startsWith(prefix)) {
                    return t;
                }
            }
            return null;
        }
    }

    Drawn drawn() {
        return new Drawn(viewer());
    }

    Drawn drawn(View v) {
        return new Drawn(v);
    }

    /** Draws the whole window (after a layout pass for texts set while drawing) into target/viewer/NAME.png. */
    File screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        idle(20);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/viewer");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
