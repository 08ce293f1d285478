/*
 * Checks what a logged-in account sees on MainActivity's fifth tab and on its own profile,
 * comparing texts, span colours and pictures with the StubServer's account data. mineTab logs in,
 * opens MainActivity and returns that tab's fragment view. profile builds on mineTab, and
 * RealNameJobsTest reuses both helpers as its starting points. Pictures are compared by colour:
 * pictureColour gives the colour of the server's picture for a key, and shownColour gives the
 * colour an ImageView actually displays. The editing test also checks what the server stores, what
 * UserShared keeps locally and what the profile shows after the edit screen's result comes back.
 */
package cn.quaderex.feitu.account;

import static cn.quaderex.feitu.account.Accounts.AUDITED;
import static cn.quaderex.feitu.account.Accounts.NEW;
import static cn.quaderex.feitu.account.Accounts.REFUSED;
import static cn.quaderex.feitu.account.Accounts.app;
import static cn.quaderex.feitu.account.Accounts.follow;
import static cn.quaderex.feitu.account.Accounts.open;
import static cn.quaderex.feitu.account.Accounts.pictureColour;
import static cn.quaderex.feitu.account.Accounts.shownColour;
import static cn.quaderex.feitu.account.Accounts.spanColour;
import static cn.quaderex.feitu.account.Accounts.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.UserInfoActivity;
import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.ShowInfoActivity;
import cn.quaderex.feitu.activity.real.ShowListInfoActivity;
import cn.quaderex.feitu.fragment.PersonFragment;
import cn.quaderex.feitu.user.UserShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The "Mine" tab's summary, the own profile with its photo and related hospitals, and editing skill and introduction. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // Glide fits pictures to their views with Canvas
public class ProfileJobsTest {

    @Before
    public void setUp() throws Exception {
        Accounts.reset();
    }

    /** The main screen after a login, with the "Mine" tab selected; returns the tab's view. */
    static View mineTab(String phone) {
        // The login has to come first, because MainActivity sends a logged-out user to the login
        // screen instead of showing the tabs.
        Accounts.login(phone);
        MainActivity main = open(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(4).select();
        waitForServer();
        // The fragment is found by type among those the support manager holds. If none is a
        // PersonFragment, the helper fails with an AssertionError instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no PersonFragment");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabSummary() throws Exception {
        View mine = mineTab(AUDITED);
        assertEquals("李明", text(mine, R.id.username_tv));
        assertEquals("示例医学中心", text(mine, R.id.tv_own_hospital));
        assertEquals("放射科", text(mine, R.id.tv_own_section));
        TextView status = mine.findViewById(R.id.verify_text);
        assertEquals("已认证", status.getText().toString());
        // spanColour reads the colour of the span inside the status text. An audited account shows
        // its status in the white colour resource.
        assertEquals(app().getResources().getColor(R.color.white), spanColour(status.getText()));
        // The summary's picture is fetched through the user/picture request, and the ImageView
        // must then show the picture stored under the account's key ph-u1001.
        assertTrue(StubServer.get().requests().contains("user/picture"));
        assertEquals(pictureColour("ph-u1001"), shownColour((ImageView) mine.findViewById(R.id.user_photo)));
    }

    @Test
    public void mineTabSummaryOfUnverifiedAccounts() throws Exception {
        View mine = mineTab(NEW);
        // A new account with no name shows its phone number in the name field.
        assertEquals(NEW, text(mine, R.id.username_tv));
        assertEquals("未认证", text(mine, R.id.verify_text));
        assertEquals(app().getResources().getColor(R.color.verify_blue), spanColour(((TextView) mine.findViewById(R.id.verify_text)).getText()));

        // Accounts.reset runs here as well, the same as in setUp, so the second mineTab call
        // starts from the same state as the first one.
        Accounts.reset();
        mine = mineTab(REFUSED);
        assertEquals(REFUSED, text(mine, R.id.username_tv));
        assertEquals("认证不通过", text(mine, R.id.verify_text));
        assertEquals(app().getResources().getColor(R.color.verify_red), spanColour(((TextView) mine.findViewById(R.id.verify_text)).getText()));
    }

    /** The own profile as the "Mine" tab's user row opens it for an audited account. */
    static UserInfoActivity profile() throws Exception {
        View mine = mineTab(AUDITED);
        mine.findViewById(R.id.user_info).performClick();
        // The tab's view belongs to the MainActivity that hosts the fragment. follow needs that
        // activity to find the screen the click started.
        MainActivity main = (MainActivity) mine.getContext();
        return (UserInfoActivity) follow(main);
    }

    @Test
    public void ownProfile() throws Exception {
        UserInfoActivity profile = profile();
        assertEquals("李明", text(profile.getWindow().getDecorView(), R.id.user_name));
        assertEquals(AUDITED, ((TextView) profile.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("示例医学中心", ((TextView) profile.findViewById(R.id.user_hospital)).getText().toString());
        assertEquals("放射科", ((TextView) profile.findViewById(R.id.user_apartment)).getText().toString());
        assertEquals("已认证", ((TextView) profile.findViewById(R.id.verify_tv)).getText().toString());
        assertEquals("胸部影像诊断", ((TextView) profile.findViewById(R.id.good_at)).getText().toString());
        assertEquals(pictureColour("ph-u1001"), shownColour((ImageView) profile.findViewById(R.id.user_photo)));

        // Tapping the profile picture opens a viewer showing the same picture.
        profile.findViewById(R.id.user_photo).performClick();
        PersonPhotoActivity photo = (PersonPhotoActivity) follow(profile);
        assertEquals(pictureColour("ph-u1001"), shownColour((ImageView) photo.findViewById(R.id.person_photo)));

        profile.findViewById(R.id.relate_hospital).performClick();
        ShowListInfoActivity related = (ShowListInfoActivity) follow(profile);
        assertEquals("关联医院", ((TextView) related.findViewById(R.id.title_tv)).getText().toString());
        ListView list = related.findViewById(R.id.listView);
        // The related-hospitals list shows two rows for this account. Row index 1 is the second of
        // them.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a new row, so its text can be read even though
        // the list has not been laid out.
        assertEquals("黄浦示例医院", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void editSkillAndIntroduction() throws Exception {
        UserInfoActivity profile = profile();
        profile.findViewById(R.id.good_at).performClick();
        ShowInfoActivity edit = (ShowInfoActivity) follow(profile);
        EditText field = edit.findViewById(R.id.content_tv);
        assertEquals("胸部影像诊断", field.getText().toString());
        // The skill is changed directly in the edit screen's field.
        field.setText("胸部与腹部影像诊断");
        edit.findViewById(R.id.right_btn).performClick();
        waitForServer();
        assertTrue(edit.isFinishing());
        // After the save, the server's skill holds the new text while the introduction and the
        // photo key keep their earlier values.
        assertEquals("胸部与腹部影像诊断", StubServer.get().account(AUDITED).skill);
        assertEquals("从事放射诊断工作二十年。", StubServer.get().account(AUDITED).introduce);
        assertEquals("ph-u1001", StubServer.get().account(AUDITED).photoKey);
        assertEquals("胸部与腹部影像诊断", UserShared.getUserInfo(app()).getSkill());
        // The test hands the edit screen's result back to the profile itself. That result is
        // cancelled and carries no data, yet the profile then shows the new skill, so the profile
        // takes it from stored user info rather than from the result.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, 0, null);
        assertEquals("胸部与腹部影像诊断", ((TextView) profile.findViewById(R.id.good_at)).getText().toString());

        profile.findViewById(R.id.introduce_tv).performClick();
        edit = (ShowInfoActivity) follow(profile);
        ((EditText) edit.findViewById(R.id.content_tv)).setText("   ");
        // The number of requests is taken before the save, so the check afterwards can tell
        // whether the save sent anything.
        int sent = StubServer.get().requests().size();
        edit.findViewById(R.id.right_btn).performClick();
        waitForServer();
        assertTrue(edit.isFinishing());
        // The screen still finishes, but the request count is unchanged. A blank introduction is
        // therefore dropped without a call, and the server and local copies keep the old text.
        assertEquals(sent, StubServer.get().requests().size());
        assertEquals("从事放射诊断工作二十年。", StubServer.get().account(AUDITED).introduce);
        assertFalse(UserShared.getUserInfo(app()).getIntroduce().isEmpty());
    }
}
