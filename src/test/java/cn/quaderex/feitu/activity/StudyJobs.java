package cn.quaderex.feitu.activity;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.fragment.ImageListFragment;
import cn.quaderex.feitu.fragment.MyPatientFragment;
import cn.quaderex.feitu.presenter.implement.ListMyPatientPresenter;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.utils.FileUtils;
import stubserver.StubServer;

/** Shared steps of the study tests: a fresh process state, a logged-in account, waiting for the server, reading views. */
final class StudyJobs {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private StudyJobs() {
    }

    /** A new process: reseeded server, no login, the app's static state at its start values. */
    static void freshStart() {
        StubServer.get().reset();
        UserShared.logout(RuntimeEnvironment.getApplication());
        ImageListFragment.currentTag = MyPatientFragment.TAG;
        ListMyPatientPresenter.beginDate = "";
        ListMyPatientPresenter.endDate = "";
        Configs.BASE_URL_STATE = 0;
        FeiTuUtils.stmValue = null;
        // FileUtils fixes its folders on external storage when it first loads and FileProvider keeps the roots it
        // read first, both once a process; this run's external storage is put where FileUtils has them.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.PDFPATH).getParentFile().getParentFile().toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the seeded account in as LoginPresenter does after a successful login. */
    static void login(String phone) {
        Seeded.login(phone);
    }

    /** Keeps an activity so that close() ends it, as the process end would (its EventBus subscribers go with it). */
    static <T extends Activity> T keep(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        opened.clear();
    }

    /** The main screen as the launcher opens it for a logged-in account (its first tab is the study list). */
    static MainActivity openMain(String phone) {
        login(phone);
        return keep(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** A page of the first tab's pager: 0 "检查列表" (MyPatientFragment), 1 "我的关注" (MyAttentionFragment2). */
    static Fragment page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageListFragment) {
                for (Fragment g : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(g)) {
                        return g;
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The list of a page of the first tab. */
    static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        return page(main, type).getView().findViewById(R.id.fragment_list_view);
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the app's calls reach the server and their answers run on the main looper, until done holds (at most 5 s). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            idle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls the list until a row shows a text containing what, and returns that row. */
    static View row(RecyclerView list, String what) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (contains(list.getChildAt(i), what)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + what);
    }

    static boolean contains(View view, String what) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(what)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), what)) {
                    return true;
                }
            }
        }
        return false;
    }
}
