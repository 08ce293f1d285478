package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.model.entity.SeriesEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Shared set-up of the medical-tab tests: a seeded doctor logged in as LoginPresenter does, waiting for the server, following started screens. */
final class Doctor {
    private Doctor() {
    }

    /** Fresh server state and the account of phone logged in (user info and token stored as after a password login). */
    static UserInfoBean login(String phone) {
        StubServer.get().reset();
        return loginAgain(phone);
    }

    /** Logs the account of phone in without resetting the server (another doctor on the same data). */
    static UserInfoBean loginAgain(String phone) {
        Context context = RuntimeEnvironment.getApplication();
        UserShared.logout(context);
        return Seeded.login(phone);
    }

    /** A new process has no open local database: GreenDaoUtils' static state is dropped (MainActivity.onCreate opens it again). */
    static void noOpenDatabase() {
        try {
            for (String name : new String[] {"sInstance", "sDaoMaster", "mLastDb"}) {
                Field field = GreenDaoUtils.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen that from started last, built from its intent as the system would, after its calls answered. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Seeded.waitForServer();
        return activity;
    }

    /** The worklist as the medical tab opens it (the cached search dropped, as after a logout). */
    static CloudPacsStudyListActivity worklist() {
        RuntimeEnvironment.getApplication().getSharedPreferences("search_config", 0).edit().clear().commit();
        CloudPacsStudyListActivity list = Robolectric.buildActivity(CloudPacsStudyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudPacsStudyListActivity.class)).setup().get();
        Seeded.waitForServer();
        return list;
    }

    /** The worklist details() opened last. */
    static CloudPacsStudyListActivity list;

    /** The worklist's row of a study tapped: its details screen, built from the intent the row starts. */
    static CloudPacsStudyDetailsActivity details(String studyUuid) {
        list = worklist();
        RecyclerView rows = list.findViewById(R.id.fragment_list_view);
        List<?> data = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (studyUuid.equals(((SeriesEntity) data.get(i)).getStudyUuid())) {
                rows.scrollToPosition(i);
                Seeded.idle(100);
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return next(list, CloudPacsStudyDetailsActivity.class);
            }
        }
        throw new AssertionError(studyUuid + " is not on the worklist");
    }

    /** Text of the dialog shown last (CommonDialog or CommonDialog2), or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.dialog_content);
        if (text == null) {
            text = dialog.findViewById(R.id.tv_dialog_content);
        }
        return text == null ? null : text.getText().toString();
    }
}
