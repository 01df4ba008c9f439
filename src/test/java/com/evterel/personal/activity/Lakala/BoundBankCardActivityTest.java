/*
 * Fills BoundBankCardActivity, the card-binding form with identity photos, and checks what reaches
 * the backend. fill types the text fields and confirms both date pickers. photo clicks an image
 * and feeds a picture through pickImage. submitted runs the whole path until the activity
 * finishes. The activity fields idCardPositive, idCardBack and bankCardPositive hold the upload
 * keys of the pictures and stay empty until each upload is done, so the helpers wait on them
 * before going on.
 */
package com.evterel.personal.activity.Lakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evterel.personal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BoundBankCardActivityTest extends AppTestSupport {
    private static int drivers;
    private String phone;

    @Before
    public void login() throws Exception {
        // Each test logs in as a new driver (13400000010, 13400000011 and so on), so no binding
        // carries over. The counter is static because JUnit makes a new instance for each test.
        phone = "134000000" + (10 + drivers++);
        loginAs(phone);
    }

    private static String text(BoundBankCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fill(BoundBankCardActivity activity, String idCard) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.aty_et_name, "孙八");
        type(root, R.id.aty_et_idcard, idCard);
        type(root, R.id.aty_et_bank_name, "工商银行");
        type(root, R.id.aty_et_bank_number, "6222020200112233445");
        // Each date row opens a picker dialog, and confirming it as it stands sets the start or
        // end date.
        activity.findViewById(R.id.aty_rl_startTime).performClick();
        confirmDialog();
        activity.findViewById(R.id.aty_rl_endTime).performClick();
        confirmDialog();
    }

    private void photo(BoundBankCardActivity activity, int image, String name) throws Exception {
        activity.findViewById(image).performClick();
        pickImage(activity, name);
    }

    private BoundBankCardActivity submitted() throws Exception {
        BoundBankCardActivity activity = Robolectric.buildActivity(BoundBankCardActivity.class).setup().get();
        fill(activity, "110105199003071239");
        photo(activity, R.id.aty_img_idcard_frontal, "front");
        // Each upload must finish before the next photo is picked; the key appearing in the field
        // marks that it has finished.
        await(() -> !activity.idCardPositive.isEmpty());
        photo(activity, R.id.aty_img_idcard_back, "back");
        await(() -> !activity.idCardBack.isEmpty());
        photo(activity, R.id.aty_img_bank, "card");
        await(() -> !activity.bankCardPositive.isEmpty());
        // With every field and all three photos in place, the submit button is clickable. The
        // refusal test shows it is not while photos are missing.
        assertTrue(activity.findViewById(R.id.aty_tv_affirm).isClickable());
        activity.findViewById(R.id.aty_tv_affirm).performClick();
        // The activity finishing shows that the server accepted the binding, and the success toast
        // comes with it.
        await(activity::isFinishing);
        return activity;
    }

    @Test
    public void newBindingReachesTheServerWithThePhotoKeys() throws Exception {
        BoundBankCardActivity activity = submitted();
        assertEquals("提交成功,请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = backend.bankDetails(phone);
        assertEquals("孙八", stored.get("driverRealName"));
        assertEquals("6222020200112233445", stored.get("bankCardNm"));
        // The stored photo fields are the keys the upload returned, the same strings the activity
        // held.
        assertEquals(activity.idCardPositive, stored.get("idCardPositive"));
        assertEquals(activity.bankCardPositive, stored.get("bankCardPositive"));
        // The end date is whatever the confirmed picker showed, so it is compared with the
        // screen's text rather than with a fixed date.
        assertEquals(text(activity, R.id.aty_tv_endTime), stored.get("idCardEnd"));
    }

    @Test
    public void resubmissionShowsTheStoredValuesAndTheRefusal() throws Exception {
        BoundBankCardActivity first = submitted();
        backend.refuseBankDetails(phone, "银行卡照片不清晰");
        // Type 2 opens the form as a resubmission. The form loads the stored binding and the
        // refusal reason from the server, so the test waits for the reason to appear.
        BoundBankCardActivity again = Robolectric.buildActivity(BoundBankCardActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        await(() -> "银行卡照片不清晰".equals(text(again, R.id.aty_tv_cause_failure)));
        assertEquals("孙八", text(again, R.id.aty_et_name));
        assertEquals("工商银行", text(again, R.id.aty_et_bank_name));
        // The photo keys come back from the server too, so the second screen holds the same
        // back-of-card key without a new upload.
        assertEquals(first.idCardBack, again.idCardBack);
        assertEquals(View.VISIBLE, again.findViewById(R.id.aty_ll_lose).getVisibility());
    }

    @Test
    public void missingPhotoOrInvalidIdIsRefusedBeforeTheSubmit() throws Exception {
        BoundBankCardActivity activity = Robolectric.buildActivity(BoundBankCardActivity.class).setup().get();
        fill(activity, "110105199003071234");
        assertFalse(activity.findViewById(R.id.aty_tv_affirm).isClickable());
        // callOnClick runs the button's listener directly, so the checks behind it show even while
        // the button is not clickable.
        activity.findViewById(R.id.aty_tv_affirm).callOnClick();
        // The id check comes first: its message shows even though all three photos are missing.
        assertEquals("身份证号码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
        type(activity.getWindow().getDecorView(), R.id.aty_et_idcard, "110105199003071239");
        photo(activity, R.id.aty_img_idcard_frontal, "front");
        await(() -> !activity.idCardPositive.isEmpty());
        activity.findViewById(R.id.aty_tv_affirm).callOnClick();
        // With the id fixed and only the front photo uploaded, the next check names the back
        // photo.
        assertEquals("请上传身份证(背面)", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt sent a binding to the server.
        assertNull(backend.bankDetails(phone));
    }
}
