/*
 * Drives the code login screen through its steps (phone, image code, SMS code, password), each a
 * fragment in fm_container, against the test backend. reachSmsStep types the phone, ticks the
 * agreement and confirms. It then asks the backend for the image code that matches the fragment's
 * randomNum, and typing that code moves on without a button. Typing a full SMS code moves on the
 * same way. Tests cover a new phone, a phone that is already registered and approved, resending
 * after the countdown, a wrong code and an invalid phone.
 */
package com.dorralix.android.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorralix.android.loginregister.R;
import com.dorralix.android.loginregister.fragment.InputImgCodeFragment;
import com.dorralix.android.loginregister.fragment.InputSmsCodeFragment;
import com.dorralix.android.loginregister.fragment.SetLoginPasswordFragment;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.ZCSetting;
import com.evterel.component.utils.EmUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginWithCodeActivityTest extends AppTestSupport {

    /**
     * Replaced by registeredDriver, which builds a fresh screen after finishing the first one.
     */
    private LoginWithCodeActivity activity;

    @Before
    public void open() {
        // The location is set before the screen is built, so it is already in place when the
        // screen starts.
        locate(30.65, 104.06);
        activity = Robolectric.buildActivity(LoginWithCodeActivity.class).setup().get();
    }

    private View container() {
        return activity.findViewById(R.id.fm_container);
    }

    /** Phone, image code and SMS code steps as a user types them; returns at the SMS step. */
    private void reachSmsStep(String phone) throws Exception {
        type(container(), R.id.login_et_account, phone);
        // The agreement box must be ticked before the confirm button is enabled.
        container().findViewById(R.id.iv_check).performClick();
        assertTrue(container().findViewById(R.id.button_sure).isEnabled());
        container().findViewById(R.id.button_sure).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof InputImgCodeFragment);
        InputImgCodeFragment imgStep = activity.inputImgCodeFragment;
        // captchaText gives the code for the fragment's randomNum; typing it is enough to reach
        // the SMS step.
        type(container(), R.id.input_code, backend.captchaText(imgStep.randomNum));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof InputSmsCodeFragment);
    }

    private void enterSmsCode(String code) {
        type(container(), R.id.input_sms_code, code);
    }

    @Test
    public void newPhoneLogsInSetsPasswordAndReachesBecomeDriverHint() throws Exception {
        reachSmsStep("13800000001");
        enterSmsCode(backend.lastSmsCode("13800000001"));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof SetLoginPasswordFragment);
        // After the SMS login, the locally stored employee id matches the driver record the
        // backend created.
        assertEquals(backend.driver("13800000001").get("id"), EmUtil.getEmployInfo().id);

        type(container(), R.id.login_et_password, "abc123");
        container().findViewById(R.id.button_sure).performClick();
        // The next screen is started asynchronously after the password is saved.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BecomeDriverHintActivity.class.getName(), next.getComponent().getClassName());
        // The backend stores the password as typed.
        assertEquals("abc123", backend.driver("13800000001").get("password"));
    }

    /** A phone that logged in and set its password, as the app leaves it. */
    private void registeredDriver(String phone) throws Exception {
        reachSmsStep(phone);
        enterSmsCode(backend.lastSmsCode(phone));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof SetLoginPasswordFragment);
        // The password is set straight through the API with the token the backend holds, instead
        // of through the password step; a fresh screen then starts the next login.
        call("PUT", "api/v1/resources/driver/register", (String) backend.driver(phone).get("token"),
                "id", String.valueOf(backend.driver(phone).get("id")), "password", "abc123");
        activity.finish();
        activity = Robolectric.buildActivity(LoginWithCodeActivity.class).setup().get();
    }

    @Test
    public void loggedInPhoneConfirmsThenPassedDriverGetsItsSetting() throws Exception {
        String phone = "13800000004";
        registeredDriver(phone);
        call("PUT", "api/v1/resources/driver/register", (String) backend.driver(phone).get("token"),
                "realName", "张三", "idCard", "110105199003071239", "serviceType", "country", "companyId", "2", "carType", "1");
        backend.review(phone, true, "");

        reachSmsStep(phone);
        enterSmsCode(backend.lastSmsCode(phone));
        // Logging in again while a session exists raises a confirmation dialog, and its positive
        // button continues the login.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前账号已经登录,是否继续登录?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Continuing saves a ZCSetting whose service type is taken from the registration, marks
        // the login in preferences and finishes the screen.
        await(() -> ZCSetting.findOne() != null);
        assertEquals("country", ZCSetting.findOne().serviceType);
        assertTrue(XApp.getMyPreferences().getBoolean("isLogin", false));
        assertEquals(phone, XApp.getMyPreferences().getString("login_account", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resendAfterTheCountdownSendsANewCodeThatLogsIn() throws Exception {
        reachSmsStep("13800000005");
        String first = backend.lastSmsCode("13800000005");
        // Moves the main looper's clock 61 seconds forward so the countdown has run out and the
        // resend link works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        container().findViewById(R.id.tv_get_sms_code).performClick();
        // A resend gives a new code, and the screen stays on the SMS step.
        await(() -> !first.equals(backend.lastSmsCode("13800000005")));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof InputSmsCodeFragment);
        enterSmsCode(backend.lastSmsCode("13800000005"));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof SetLoginPasswordFragment);
    }

    @Test
    public void wrongSmsCodeStaysOnCodeStepWithError() throws Exception {
        reachSmsStep("13800000002");
        String right = backend.lastSmsCode("13800000002");
        // Picks a code that surely differs from the right one: "111111" if the right code happens
        // to be "000000".
        enterSmsCode(right.equals("000000") ? "111111" : "000000");
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof InputSmsCodeFragment);
        // A wrong code creates no driver record on the backend.
        assertNull(backend.driver("13800000002"));
    }

    @Test
    public void invalidPhoneIsRefusedBeforeAnyRequest() {
        // A number starting with 2 is refused as it is typed: a toast appears and the field is
        // cleared.
        type(container(), R.id.login_et_account, "23800000003");
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) container().findViewById(R.id.login_et_account)).getText().toString());
        container().findViewById(R.id.iv_check).performClick();
        // With the field empty, ticking the agreement does not enable confirm.
        assertFalse(container().findViewById(R.id.button_sure).isEnabled());

        container().findViewById(R.id.tv_notice).performClick();
        // The notice link opens WebActivity with the login agreement's article name.
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("driverLogin", agreement.getStringExtra("articleName"));
    }
}
