/*
 * Walks the real-name verification screens. Step one gathers the avatar, name, nationality, ID
 * number, hospital, section, title and related hospitals into a RealEntity. Step two adds pictures
 * of the documents and submits them, and step three reports back to the "Mine" tab. Each picker is
 * its own activity: pickHospital and pickRow drive one, check that it finished, and pass its
 * result to the caller through returnResult. Uploads are checked through StubServer.uploadKeys.
 * Its last entry is the key of the newest picture, and the key's prefix tells which screen slot
 * sent it. stepTwo opens step two directly with a prebuilt RealEntity, so those tests skip step
 * one.
 */
package cn.quaderex.feitu.account;

import static cn.quaderex.feitu.account.Accounts.AUDITED;
import static cn.quaderex.feitu.account.Accounts.NEW;
import static cn.quaderex.feitu.account.Accounts.app;
import static cn.quaderex.feitu.account.Accounts.dialogText;
import static cn.quaderex.feitu.account.Accounts.findText;
import static cn.quaderex.feitu.account.Accounts.follow;
import static cn.quaderex.feitu.account.Accounts.pickPicture;
import static cn.quaderex.feitu.account.Accounts.returnResult;
import static cn.quaderex.feitu.account.Accounts.pictureColour;
import static cn.quaderex.feitu.account.Accounts.shownColour;
import static cn.quaderex.feitu.account.Accounts.shownWidth;
import static cn.quaderex.feitu.account.Accounts.tapRow;
import static cn.quaderex.feitu.account.Accounts.tapText;
import static cn.quaderex.feitu.account.Accounts.waitForServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.UserInfoActivity;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.activity.real.RealNameThreeActivity;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.activity.real.SelectHosptialActivity;
import cn.quaderex.feitu.activity.real.SelectNationActivity;
import cn.quaderex.feitu.activity.real.SelectRelateActivity;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Account;
import stubserver.StubServer;

/** Real-name verification, steps 1 to 3, for a new account as the "Mine" tab's user row starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // Glide fits pictures to their views with Canvas
public class RealNameJobsTest {

    @Before
    public void setUp() throws Exception {
        Accounts.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a hospital through province, city, area and hospital lists opened by the control. */
    private static void pickHospital(Activity caller, int control, String... path) throws Exception {
        // path lists the names to tap, one for each level the picker shows in turn, for example
        // "北京市" twice, once as the province and once as the city.
        caller.findViewById(control).performClick();
        SelectHosptialActivity picker = (SelectHosptialActivity) follow(caller);
        for (String name : path) {
            // tapText searches the picker's whole window, because each tap replaces the list the
            // next name is looked up in.
            tapText(picker.getWindow().getDecorView(), name);
        }
        // Only the select button confirms the choice. The picker must finish before returnResult
        // passes its result to the caller.
        picker.findViewById(R.id.select_btn).performClick();
        assertTrue(picker.isFinishing());
        returnResult(caller, picker);
    }

    /** Opens a list picker by the control, taps the row with the text and hands its result back. */
    private static void pickRow(Activity caller, int control, String row) throws Exception {
        caller.findViewById(control).performClick();
        Activity picker = follow(caller);
        // Unlike the hospital picker, a list picker must finish on the row tap alone, with no
        // confirm button.
        tapRow((ListView) picker.findViewById(R.id.listView), row);
        assertTrue(picker.isFinishing());
        returnResult(caller, picker);
    }

    @Test
    public void realNameStepOne() throws Exception {
        View mine = ProfileJobsTest.mineTab(NEW);
        mine.findViewById(R.id.user_info).performClick();
        // For an account with no verification, the user row opens step one rather than the
        // profile.
        RealNameOneActivity one = (RealNameOneActivity) follow((Activity) mine.getContext());
        one.findViewById(R.id.next_step).performClick();
        // With nothing filled in, the first check to fail is the missing avatar.
        assertEquals("请选择头像", dialogText());

        // The avatar is uploaded as soon as it is picked, before the form is submitted.
        pickPicture(one, one.findViewById(R.id.user_photo_layout), 300, 300);
        List<String> uploads = StubServer.get().uploadKeys();
        String photoKey = uploads.get(uploads.size() - 1);
        // The up1- prefix marks an upload from step one's avatar slot. Both the server's account
        // and the local user info already hold this key.
        assertTrue(photoKey.startsWith("up1-"));
        assertEquals(photoKey, StubServer.get().account(NEW).photoKey);
        assertEquals(photoKey, UserShared.getUserInfo(app()).getPhotoKey());

        ((EditText) one.findViewById(R.id.user_name)).setText("王芳");
        one.findViewById(R.id.nation_layout).performClick();
        SelectNationActivity nations = (SelectNationActivity) follow(one);
        ListView list = nations.findViewById(R.id.listView);
        // The nationality picker offers five rows.
        assertEquals(5, list.getAdapter().getCount());
        tapRow(list, "中国");
        returnResult(one, nations);
        assertEquals("中国", text(one, R.id.user_nation));

        EditText idCard = one.findViewById(R.id.user_id_card);
        // This number and the accepted one on the next attempt differ only in their last
        // character. The check therefore covers that final digit, not just length and format.
        idCard.setText("110101199003071234");
        one.findViewById(R.id.next_step).performClick();
        assertEquals("请输入正确身份证号码", dialogText());
        idCard.setText("110101199003071233");
        one.findViewById(R.id.next_step).performClick();
        // Once the ID number passes, the next missing field reported is the hospital.
        assertEquals("请选择就职医院", dialogText());

        pickHospital(one, R.id.hosptial_layout, "北京市", "北京市", "东城区", "东城示例医院");
        assertEquals("东城示例医院", text(one, R.id.user_hosptial));
        pickRow(one, R.id.apartment_layout, "放射科");
        assertEquals("放射科", text(one, R.id.user_apartment));
        pickRow(one, R.id.professional_layout, "主治医师");
        assertEquals("主治医师", text(one, R.id.user_professional));

        one.findViewById(R.id.relate_layout).performClick();
        SelectRelateActivity relate = (SelectRelateActivity) follow(one);
        ListView related = relate.findViewById(R.id.listView);
        // Tapping the relate control does not replace the account's related hospitals. The list
        // opens with the one already stored.
        assertEquals(1, related.getAdapter().getCount());                       // 示例医学中心, seeded for a new account
        // The test first tries to add the employing hospital as a related one, which is refused.
        pickHospital(relate, R.id.add_btn, "北京市", "北京市", "东城区", "东城示例医院");
        assertEquals("不能关联所属医院", dialogText());
        // A hospital already in the list is refused as a duplicate, and only the Shanghai one is
        // then added.
        pickHospital(relate, R.id.add_btn, "北京市", "北京市", "朝阳区", "示例医学中心");
        assertEquals("选择关联医院重复，请重新选择", dialogText());
        pickHospital(relate, R.id.add_btn, "上海市", "上海市", "黄浦区", "黄浦示例医院");
        assertEquals(2, related.getAdapter().getCount());
        // The seeded row is found by its text and long-pressed through the list's own listener.
        // getView builds each row, because the list has no laid-out children.
        for (int i = 0; i < related.getAdapter().getCount(); i++) {
            View row = related.getAdapter().getView(i, null, related);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals("示例医学中心")) {
                related.getOnItemLongClickListener().onItemLongClick(related, row, i, i);
            }
        }
        // Confirming the delete dialog removes the row, and Accounts.idle(10) runs before the
        // count is checked. The one row left is the Shanghai hospital.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Accounts.idle(10);
        assertEquals(1, related.getAdapter().getCount());
        // The back button ends the related picker, and its result goes to step one like any other
        // picker's.
        relate.findViewById(R.id.back_btn).performClick();
        returnResult(one, relate);

        one.findViewById(R.id.next_step).performClick();
        // getNextStartedActivity is used instead of follow so that the intent's RealEntity extra
        // can be read.
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(RealNameTwoActivity.class.getName(), next.getComponent().getClassName());
        RealEntity entity = (RealEntity) next.getSerializableExtra("RealEntity");
        assertEquals("王芳", entity.getName());
        // Each field holds the code of the choice, not its shown text, from nationality to
        // positional title.
        assertEquals("156", entity.getNationalityId());
        assertEquals("110101199003071233", entity.getIdCardNo());
        assertEquals("10001202", entity.getOwnHospitalCode());
        assertEquals("d01", entity.getOwnSectionId());
        assertEquals("r13", entity.getPositionalTitleId());
        // The related hospital code is the one left after the delete, and the avatar key is the
        // one uploaded earlier.
        assertEquals("20001001", entity.getReleHospitalCode());
        assertEquals(photoKey, entity.getPhotoKey());
    }

    /** Back from the cities of the first province picked shows the provinces again. */
    @Test
    public void hospitalPickerBackShowsTheProvincesAgain() throws Exception {
        View mine = ProfileJobsTest.mineTab(NEW);
        mine.findViewById(R.id.user_info).performClick();
        RealNameOneActivity one = (RealNameOneActivity) follow((Activity) mine.getContext());
        one.findViewById(R.id.hosptial_layout).performClick();
        SelectHosptialActivity picker = (SelectHosptialActivity) follow(one);
        View screen = picker.getWindow().getDecorView();
        tapText(screen, "北京市");
        // Tapping the province swaps the list for its cities, so the other provinces are no longer
        // on screen.
        assertNull(findText(screen, "上海市"));
        picker.findViewById(R.id.back_btn).performClick();
        Accounts.idle(10);
        // The picker's back button restores the province list instead of closing the picker.
        assertNotNull(findText(screen, "上海市"));
    }

    /**
     * The own profile's "verify again" opens step one with the stored data, which goes on to step two as it is;
     * a new avatar picked there shows on the profile once uploaded.
     */
    @Test
    public void verifyAgainFromTheOwnProfile() throws Exception {
        UserInfoActivity profile = ProfileJobsTest.profile();
        profile.findViewById(R.id.verify_again).performClick();
        RealNameOneActivity one = (RealNameOneActivity) follow(profile);
        // Step one opens already filled with the audited account's avatar, nationality and ID
        // number.
        assertEquals(pictureColour("ph-u1001"), shownColour((ImageView) one.findViewById(R.id.user_photo)));
        assertEquals("中国", text(one, R.id.user_nation));
        assertEquals("110105198001011238", text(one, R.id.user_id_card));
        // Next goes straight on to step two, with the stored codes such as title r11, without any
        // field being changed.
        one.findViewById(R.id.next_step).performClick();
        RealEntity entity = (RealEntity) shadowOf(one).getNextStartedActivity().getSerializableExtra("RealEntity");
        assertEquals("156", entity.getNationalityId());
        assertEquals("110105198001011238", entity.getIdCardNo());
        assertEquals("r11", entity.getPositionalTitleId());
        pickPicture(one, one.findViewById(R.id.user_photo_layout), 240, 240);
        List<String> uploads = StubServer.get().uploadKeys();
        String photoKey = uploads.get(uploads.size() - 1);
        assertEquals(photoKey, StubServer.get().account(AUDITED).photoKey);
        // The new picture must differ in colour from the old one. Otherwise the next check could
        // not tell the two pictures apart.
        assertNotEquals(pictureColour("ph-u1001"), pictureColour(photoKey));
        // The profile shows the new avatar while step one is still open, so it is updated on
        // upload, not when step one returns.
        assertEquals(pictureColour(photoKey), shownColour((ImageView) profile.findViewById(R.id.user_photo)));
        // A cancelled step one leaves the profile open.
        shadowOf(profile).receiveResult(one.getIntent(), Activity.RESULT_CANCELED, null);   // step one backed out of
        assertFalse(profile.isFinishing());
    }

    /** Step two as step one starts it for the new account: its RealEntity, with the stored document keys. */
    private static RealNameTwoActivity stepTwo(String frontKey, String backKey) {
        // The values match what step one produced in realNameStepOne, except the photo key and the
        // two document keys passed in.
        RealEntity entity = new RealEntity();
        entity.setPhotoKey("ph-u1001");
        entity.setName("王芳");
        entity.setNationalityId("156");
        entity.setIdCardNo("110101199003071233");
        entity.setOwnHospitalCode("10001202");
        entity.setOwnSectionId("d01");
        entity.setPositionalTitleId("r13");
        entity.setReleHospitalCode("20001001");
        entity.setIdCardFrontKey(frontKey);
        entity.setIdCardBackKey(backKey);
        // Empty certificate and title keys stand for pictures not yet picked.
        entity.setCertificateKey("");
        entity.setPostiontitleKey("");
        Intent intent = new Intent(app(), RealNameTwoActivity.class).putExtra("RealEntity", entity);
        return Accounts.open(RealNameTwoActivity.class, Accounts.parcelled(intent));
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been uploaded yet.
     */
    private static String lastUpload() {
        List<String> uploads = StubServer.get().uploadKeys();
        return uploads.get(uploads.size() - 1);
    }

    @Test
    public void realNameStepTwo() throws Exception {
        Accounts.login(NEW);
        RealNameTwoActivity two = stepTwo("", "");
        two.findViewById(R.id.next_step).performClick();
        // Submitting with no pictures stops at the ID card front.
        assertEquals("请上传身份证正面", dialogText());
        String[] keys = new String[4];
        int[] slots = {R.id.id_card_front, R.id.id_card_behind, R.id.id_card_three, R.id.id_card_four};
        for (int i = 0; i < 4; i++) {
            // Each slot gets a 400×300 picture, and the slot then shows it at the full width of
            // 400.
            pickPicture(two, two.findViewById(slots[i]), 400, 300);
            keys[i] = lastUpload();
            assertEquals(400, shownWidth((ImageView) two.findViewById(slots[i])));
            if (i == 0) {
                // After the front only, the back is the next thing demanded.
                two.findViewById(R.id.next_step).performClick();
                assertEquals("请上传身份证背面", dialogText());
            }
        }
        // Front and back share the up2- prefix, while the certificate and the title pictures use
        // up3- and up4-.
        assertTrue(keys[0].startsWith("up2-") && keys[1].startsWith("up2-") && keys[2].startsWith("up3-") && keys[3].startsWith("up4-"));

        // The submit starts step three and sets the server's auditing status to "3". The server
        // also stores the hospital and title names that match the codes it was sent.
        two.findViewById(R.id.next_step).performClick();
        waitForServer();
        assertEquals(RealNameThreeActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        Account account = StubServer.get().account(NEW);
        assertEquals("3", account.auditingStatus);
        assertEquals("王芳", account.name);
        assertEquals("东城示例医院", account.ownHospitalName);
        assertEquals("主治医师", account.positionalTitleName);
        assertEquals(keys[0], account.idCardFrontKey);
        assertEquals(keys[1], account.idCardBackKey);
        assertEquals(keys[2], account.certificateKey);
        assertEquals(keys[3], account.postiontitleKey);
    }

    /** ID card keys the server no longer holds: user/auth answers "false" and step two stays. */
    @Test
    public void realNameStepTwoRefused() {
        Accounts.login(NEW);
        // stepTwo receives front and back keys that need no upload, so the submit is tried with
        // keys the server does not hold.
        RealNameTwoActivity two = stepTwo("idf-gone1", "idb-gone1");
        two.findViewById(R.id.next_step).performClick();
        waitForServer();
        assertEquals("实名认证提交失败，请重新提交", dialogText());
        // No step three is started, and the server's status stays "0".
        assertEquals(null, shadowOf(two).getNextStartedActivity());
        assertEquals("0", StubServer.get().account(NEW).auditingStatus);
    }

    @Test
    public void realNameStepThree() throws Exception {
        // The tab is opened first so that its view can be checked again after step three.
        View mine = ProfileJobsTest.mineTab(NEW);
        RealNameTwoActivity two = stepTwo("", "");
        // Only the front and back are picked, which is enough for the submit to go through.
        pickPicture(two, two.findViewById(R.id.id_card_front), 400, 300);
        pickPicture(two, two.findViewById(R.id.id_card_behind), 400, 300);
        two.findViewById(R.id.next_step).performClick();
        waitForServer();
        RealNameThreeActivity three = (RealNameThreeActivity) follow(two);
        // The local user info also moves to status "3" once the submit succeeds.
        assertEquals("3", UserShared.getUserInfo(app()).getAuditingStatus());
        three.findViewById(R.id.next_step).performClick();
        waitForServer();
        assertTrue(three.isFinishing());
        // Step three finishes with REQUEST_REAL_NAME_SUCCESS as its result code.
        assertEquals(RealNameOneActivity.REQUEST_REAL_NAME_SUCCESS, shadowOf(three).getResultCode());
        // Passing that result to step two finishes step two as well.
        returnResult(two, three);
        assertTrue(two.isFinishing());
        TextView status = mine.findViewById(R.id.verify_text);
        // The tab opened before step two now shows the in-progress status in the green colour
        // resource, without being opened again.
        assertEquals("认证中", status.getText().toString());
        assertEquals(app().getResources().getColor(R.color.verify_green), Accounts.spanColour(status.getText()));
    }
}
