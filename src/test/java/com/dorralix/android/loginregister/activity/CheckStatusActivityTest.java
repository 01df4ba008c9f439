/*
 * Checks the registration status screen in each state the test backend can put a registration in:
 * pending, refused with a reason, and passed either with or without a car. For a refused
 * registration it also checks the reapply intent, and for a passed one the car-binding reminder.
 * Each test gets a fresh phone and token in @Before. submit sends the registration, adding car
 * fields only when they are given.
 */
package com.dorralix.android.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorralix.android.loginregister.R;
import com.dorralix.android.loginregister.bean.RegisterRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CheckStatusActivityTest extends AppTestSupport {
    /**
     * Static, because JUnit builds a new test instance for each test; the count carries across
     * tests, so no two tests share a phone.
     */
    private static int drivers;
    private String phone;
    private String token;

    @Before
    public void register() throws Exception {
        // Appends 10, 11 and so on to a nine-digit prefix, which keeps the phone at eleven digits
        // while fewer than 90 tests have run.
        phone = "136000000" + (10 + drivers++);
        token = loginAs(phone).token;
    }

    private void submit(String... car) throws Exception {
        // carType is "1" when no car fields are passed and "2" when they are.
        String[] fields = {"realName", "王五", "idCard", "110105199003071239", "serviceType", "special", "companyId", "1",
                "carType", car.length == 0 ? "1" : "2"};
        // Base fields and car pairs are merged into one array for call's varargs.
        String[] all = new String[fields.length + car.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(car, 0, all, fields.length, car.length);
        call("PUT", "api/v1/resources/driver/register", token, all);
    }

    private static String text(CheckStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingRefusedThenReapplyWithStoredName() throws Exception {
        submit();
        CheckStatusActivity activity = Robolectric.buildActivity(CheckStatusActivity.class).setup().get();
        await(() -> "资料审核中".equals(text(activity, R.id.tv_status)));
        assertEquals("提醒审核", text(activity, R.id.button_sure));
        assertFalse("a reminder inside 48 hours is refused", activity.findViewById(R.id.button_sure).isEnabled());
        // carType "1" is shown as the platform-provided vehicle text.
        assertEquals("平台提供车辆", text(activity, R.id.tv_type));

        // The refusal reaches the same activity instance while it is open, so the screen refreshes
        // its status without being rebuilt.
        backend.review(phone, false, "照片不清晰");
        await(() -> "资料审核失败".equals(text(activity, R.id.tv_status)));
        assertEquals("原因：照片不清晰", text(activity, R.id.tv_status_hint));
        activity.findViewById(R.id.button_sure).performClick();
        Intent reapply = shadowOf(activity).getNextStartedActivity();
        assertEquals(BecomeDriverActivity.class.getName(), reapply.getComponent().getClassName());
        // Reapplying opens the registration screen with status 3 and the stored request, whose
        // name matches what was submitted.
        assertEquals(3, reapply.getIntExtra("status", 0));
        assertEquals("王五", ((RegisterRequest) reapply.getSerializableExtra("request")).getRealName());
    }

    @Test
    public void passedWithoutCarAsksToBindOne() throws Exception {
        submit();
        backend.review(phone, true, "");
        CheckStatusActivity activity = Robolectric.buildActivity(CheckStatusActivity.class).setup().get();
        await(() -> "资料审核通过".equals(text(activity, R.id.tv_status)));
        // On a pass the screen first shows a dialog, which is dismissed before the button is
        // pressed.
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin.isShowing());
        relogin.dismiss();
        activity.findViewById(R.id.button_sure).performClick();
        // The test holds until a dialog other than the first one is showing.
        await(() -> ShadowDialog.getLatestDialog() != relogin && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del_pos).performClick();
        // Confirming records a car-binding reminder on the backend, and the screen stays open.
        await(() -> backend.registration(phone).get("bindCarReminded") != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passedWithCarMovesOn() throws Exception {
        // Passing car fields makes carType "2", and with a car the button finishes the screen.
        submit("vehicleNo", "京A12345", "brand", "丰田", "model", "凯美瑞", "seats", "5");
        backend.review(phone, true, "");
        CheckStatusActivity activity = Robolectric.buildActivity(CheckStatusActivity.class).setup().get();
        await(() -> "资料审核通过".equals(text(activity, R.id.tv_status)));
        activity.findViewById(R.id.button_sure).performClick();
        await(activity::isFinishing);
    }
}
