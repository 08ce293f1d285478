/*
 * Drives the AI result overlay with Robolectric. Before each test the stub server is reset, the
 * doctor logs in, the base URL state is set to 0, stored AI results are cleared and the
 * Choreographer is paused. openStudy builds the demo list of a type and opens its first row's
 * study; openSeries clicks that study's first series and builds the viewer; overlay finds the
 * dialog fragment by its tag. The tests check the progress ring, the result list or texts, the
 * circle drawn on the image, and that the progress runs to its end once per study before results
 * show at once. draw and texts render a view onto a bitmap canvas and read back the text the
 * shadow canvas recorded.
 */
package cn.quaderex.feitu.ai;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import cn.dravelin.gusture.utils.DrawAIResult;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.AIDemoListActivity;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.widget.ArcProgressBar;
import stubserver.StubServer;

/**
 * The AI result overlay in the viewer, opened from an AI demo study (the demo list's row starts
 * PatientInfoActivity with isShowAi, canAttention=false; its series row starts ImageActivity with ai_data):
 * "AI 诊断中" first, then the result of the series' type; nodules are listed, circled on their images with
 * position, confidence and diameter, and a tap on one shows its image.
 */
@RunWith(RobolectricTestRunner.class)
public class AIResultOverlayTest {

    @Before
    public void setUp() {
        StubServer.get().reset();
        Seeded.login(AiSession.DOCTOR);
        // Fixed at 0 for every test so each one starts from the same base URL choice, whatever an
        // earlier test set.
        Configs.BASE_URL_STATE = 0;
        // AI results are held in static state outside the activities; clearing them keeps one
        // test's circles and results out of another.
        DrawAIResult.clearDrawAIResultAll();
        // Animation frames run only as the clock is moved on, so the 2.5 s progress can be seen running.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void logout() {
        // Unpausing restores normal frame timing for any test classes run after this one.
        ShadowChoreographer.setPaused(false);
        UserShared.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aiResultOverlay() {
        // Type 0 is the first demo, the one whose result is a nodule list.
        PatientInfoActivity study = openStudy(0);
        ImageActivity viewer = openSeries(study).get();
        DialogFragment overlay = overlay(viewer);
        assertTrue(overlay.getDialog().isShowing());
        ArcProgressBar progress = overlay.getView().findViewById(R.id.ai_progress);
        assertNotNull(progress);
        // Read before any server wait, the progress bar's drawn text must already carry the
        // diagnosing label.
        assertTrue(drawnTexts(progress).contains("AI 诊断中......"));
        Seeded.waitForServer();
        // 2600 ms is just past the 2.5 s progress run, after which the progress view must be gone
        // from the overlay.
        Seeded.idle(2600);
        assertNull(overlay.getView().findViewById(R.id.ai_progress));

        RecyclerView nodules = overlay.getView().findViewById(R.id.rv_ai_result);
        // Two nodules are expected; getChildCount counts laid-out rows, so each row's text is then
        // read by child index.
        assertEquals(2, nodules.getChildCount());
        // Each row gives image number, coordinates, confidence to two decimals and diameter; the
        // second row's 第5张 is seek-bar position 4 below.
        assertEquals("第3张  坐标：40,22  置信度为：91.20%  直径：30.0mm",
                ((TextView) nodules.getChildAt(0)).getText().toString());
        assertEquals("第5张  坐标：22,26  置信度为：76.40%  直径：30.0mm",
                ((TextView) nodules.getChildAt(1)).getText().toString());

        // Tapping the second nodule closes the overlay and moves the viewer to its image; the two
        // waits let the loading started by the tap answer.
        nodules.getChildAt(1).performClick();
        Seeded.waitForServer();
        Seeded.waitForServer();
        assertFalse(overlay.isAdded());
        // Progress 4 is the zero-based position of the fifth image that the tapped row named.
        assertEquals(4, ((SeekBar) viewer.findViewById(R.id.photo_seekBar)).getProgress());
        View image = viewer.findViewById(R.id.dcm_viewer);
        Canvas canvas = draw(image);
        List<String> texts = texts(canvas);
        assertTrue(texts.toString(), texts.contains("坐标：22.0,26.0"));
        assertTrue(texts.toString(), texts.contains("置信度为：76.40%"));
        assertTrue(texts.toString(), texts.contains("直径：30.0mm"));
        // The 64-pixel phantom fills the view's width; 30 mm at 5 mm a pixel circles its 3-pixel nodule.
        float perPixel = image.getWidth() / 64f;
        // Circle 0 is the first circle drawn on the image, the tapped nodule's; its centre x and
        // radius are in view pixels. For example, a 640-pixel-wide view gives 10 per pixel, so
        // centre x 220 and radius 30.
        ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(22 * perPixel, circle.centerX, 0.01);
        assertEquals(3 * perPixel, circle.radius, 0.01);

        // The AI button brings the result back, without the progress.
        viewer.findViewById(R.id.fab_ai_result).performClick();
        // The first idle lets the click's request to show the overlay run.
        Seeded.idle(100);
        Seeded.idle(100); // the dialog's window is laid out on the next frame
        assertTrue(overlay.getDialog().isShowing());
        // No progress on reopening, because the run already finished in this viewer.
        assertNull(overlay.getView().findViewById(R.id.ai_progress));
        assertEquals(2, ((RecyclerView) overlay.getView().findViewById(R.id.rv_ai_result)).getChildCount());
    }

    @Test
    public void eyeGroundAndBoneAgeResultsShowTheirTexts() {
        // Type 2 opens the eye-ground demo, whose overlay fills the report advice and has no
        // nodule list.
        DialogFragment eyeGround = overlay(openSeries(openStudy(2)).get());
        Seeded.idle(2600);
        assertEquals("病灶：未见明显出血及渗出\n诊断：未见糖尿病视网膜病变\n建议：一年后复查\n",
                ((TextView) eyeGround.getView().findViewById(R.id.tv_report_advice)).getText().toString());
        assertNull(eyeGround.getView().findViewById(R.id.rv_ai_result));

        // Type 1 opens the bone-age demo; its missing advice view shows that the overlay layout
        // follows the series type.
        DialogFragment boneAge = overlay(openSeries(openStudy(1)).get());
        Seeded.idle(2600);
        assertEquals("骨龄约10.5岁", ((TextView) boneAge.getView().findViewById(R.id.tv_bone_age)).getText().toString());
        assertEquals("骨龄与实际年龄相符。", ((TextView) boneAge.getView().findViewById(R.id.tv_check_finding)).getText().toString());
        assertNull(boneAge.getView().findViewById(R.id.tv_report_advice));
    }

    @Test
    public void backDuringProgressLeavesTheViewerAndTheProgressShowsUntilItRanOnce() {
        PatientInfoActivity study = openStudy(0);
        ActivityController<ImageActivity> first = openSeries(study);
        DialogFragment overlay = overlay(first.get());
        // After 1000 ms the 2.5 s progress is still running when back is pressed.
        Seeded.idle(1000);
        // The key goes to the overlay's dialog, yet it must finish the viewer underneath, not just
        // close the dialog.
        overlay.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.get().isFinishing());
        // The finished viewer is run through its remaining lifecycle before the next viewer opens
        // on the same study.
        first.pause().stop().destroy();

        // Left while running: the next opening runs it again, to its end.
        ActivityController<ImageActivity> second = openSeries(study);
        overlay = overlay(second.get());
        // The progress shows again because the earlier run was cut off before its end.
        assertNotNull(overlay.getView().findViewById(R.id.ai_progress));
        Seeded.idle(2600);
        assertNull(overlay.getView().findViewById(R.id.ai_progress));
        overlay.getView().findViewById(R.id.bt_close).performClick();
        second.get().findViewById(R.id.back_btn).performClick();
        second.pause().stop().destroy();

        // It ran to its end once: later openings show the result straight away.
        overlay = overlay(openSeries(study).get());
        // No progress view, and both nodules are already listed without any idle.
        assertNull(overlay.getView().findViewById(R.id.ai_progress));
        assertEquals(2, ((RecyclerView) overlay.getView().findViewById(R.id.rv_ai_result)).getChildCount());
    }

    @Test
    public void noduleCirclesAreNotDrawnWhenTheSeriesIsOpenedWithoutAi() {
        PatientInfoActivity aiStudy = openStudy(0);
        ActivityController<ImageActivity> aiViewer = openSeries(aiStudy);
        Seeded.waitForServer();
        // The AI viewer's progress is run to its end first, so the study's results exist before
        // the plain viewer opens.
        Seeded.idle(2600);
        aiViewer.get().findViewById(R.id.back_btn).performClick();
        aiViewer.pause().stop().destroy();

        // The same study from a study list: no AI extras.
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), PatientInfoActivity.class);
        // Only the study entity extra is copied, leaving out the AI extras that the demo row put.
        plain.putExtra("extra_study_entity", aiStudy.getIntent().getSerializableExtra("extra_study_entity"));
        PatientInfoActivity study = Robolectric.buildActivity(PatientInfoActivity.class, plain).setup().get();
        Seeded.waitForServer();
        ImageActivity viewer = openSeries(study).get();
        // Without the AI extras no overlay fragment is added at all, and the AI button is hidden.
        assertNull(overlay(viewer));
        assertEquals(View.GONE, viewer.findViewById(R.id.fab_ai_result).getVisibility());
        Seeded.waitForServer();
        ((SeekBar) viewer.findViewById(R.id.photo_seekBar)).setProgress(2);
        Seeded.waitForServer();
        Canvas canvas = draw(viewer.findViewById(R.id.dcm_viewer));
        assertFalse(shadowOf(canvas).hasDrawnCircle());
        assertFalse(texts(canvas).contains("置信度为：91.20%"));
    }

    /** Opens the AI demo list of a type as CloudAIFragment does and taps its study, as a user would. */
    private static PatientInfoActivity openStudy(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIDemoListActivity.class);
        // type picks the demo as the tests use it: 0 nodules, 1 bone age, 2 eye ground.
        intent.putExtra("type", type);
        // The cast selects the putExtra overload that stores a CharSequence rather than a String
        // extra.
        intent.putExtra("title", (CharSequence) "AI");
        AIDemoListActivity list = Robolectric.buildActivity(AIDemoListActivity.class, intent).setup().get();
        Seeded.waitForServer();
        RecyclerView rows = list.findViewById(R.id.fragment_list_view);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row's intent is taken from the list's start queue and built at once, so the study
        // gets the extras exactly as the row set them.
        PatientInfoActivity study = Robolectric.buildActivity(PatientInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Seeded.waitForServer();
        return study;
    }

    /** Taps the study's first image series; the viewer opens with the extras the row put. */
    private static ActivityController<ImageActivity> openSeries(PatientInfoActivity study) {
        ListView series = study.findViewById(R.id.image_lv);
        // performItemClick with child 0 at position 0 runs the series list's click listener, which
        // queues the viewer intent.
        series.performItemClick(series.getChildAt(0), 0, 0);
        Intent started = shadowOf(study).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned rather than the activity so callers can drive the viewer
        // through pause, stop and destroy.
        ActivityController<ImageActivity> viewer = Robolectric.buildActivity(ImageActivity.class, started).setup();
        // The idle lets the viewer add its overlay fragment before overlay() looks it up by tag.
        Seeded.idle(100);
        return viewer;
    }

    private static DialogFragment overlay(ImageActivity viewer) {
        // Returns null when the viewer added no fragment under that tag, which the plain-study
        // test relies on.
        return (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("AIResultDialogFragment");
    }

    private static Canvas draw(View view) {
        // Both sizes are clamped to at least 1 because createBitmap rejects a zero size, which a
        // view that is not yet laid out would have.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    private static List<String> drawnTexts(View view) {
        return texts(draw(view));
    }

    private static List<String> texts(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Every text draw the shadow canvas recorded is read, in drawing order.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
