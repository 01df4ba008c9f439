/*
 * Drives BecomeDriverActivity's registration wizard end to end against StubBackend. The steps are
 * the business choice, the driver ID step and the licence step, plus the car and car-photo steps
 * for drivers with a car, ending on CommitSuccseFragment. Each test logs in a fresh phone number,
 * so the registration the backend stores belongs to that test alone. A test then checks either
 * those stored fields or the toast that held a step back. The helpers open wheel dialogs and
 * confirm them, and answer image picks, waiting for each upload to set its RegisterRequest path.
 */
package com.dorralix.android.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralix.android.loginregister.R;
import com.evterel.component.widget.wheelview.WheelView;
import com.dorralix.android.loginregister.fragment.becomeDriver.CarInfoFragment;
import com.dorralix.android.loginregister.fragment.becomeDriver.CarPhotoFragment;
import com.dorralix.android.loginregister.fragment.becomeDriver.CommitSuccseFragment;
import com.dorralix.android.loginregister.fragment.becomeDriver.DriverInfoFragment;
import com.dorralix.android.loginregister.fragment.becomeDriver.DriverLicenceInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TimeZone;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BecomeDriverActivityTest extends AppTestSupport {
    /**
     * Counts tests across the whole class. It is static because JUnit makes a new instance for
     * each test, and the count gives every test its own phone.
     */
    private static int drivers;
    private BecomeDriverActivity activity;
    private String phone;
    /**
     * Captured when the instance is built, before open changes the default, so restoreZone can put
     * the host's zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void open() throws Exception {
        // A host outside China's zone: the picked days must still show and go as picked.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The numbers run 13900000010, 13900000011 and so on. Starting at 10 keeps the suffix at
        // two digits, so the numbers stay 11 digits long for the first 90 tests.
        phone = "139000000" + (10 + drivers++);
        loginAs(phone);
        activity = Robolectric.buildActivity(BecomeDriverActivity.class).setup().get();
        // Waits until the activity has its register request and the business step's company field
        // exists, so every test starts on a ready first step.
        await(() -> activity.getRegisterRequest() != null && activity.findViewById(R.id.tv_enter_company) != null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private View step() {
        // The wizard's fragment container, where the lookups of the step helpers search.
        return activity.findViewById(R.id.fm_container);
    }

    private boolean showing(Class<?> fragment) {
        // A fragment that is added but hidden, or not resumed, does not count as showing.
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> fragment.isInstance(f) && f.isResumed() && !f.isHidden());
    }

    /** Opens the field's bottom dialog and confirms the item. */
    private void pick(int field, int item) {
        // The click opens the field's bottom dialog, and idling lets it show so getLatestDialog
        // finds it. The item is a zero-based index on the wheel.
        step().findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView)).setCurrentItem(item);
        confirmDialog();
    }

    /** The entry type, the first company and its first service, the special car. */
    private void chooseService(int enterType) {
        pick(R.id.tv_enter_type, enterType);
        // Waits for the company names before opening the company wheel, so index 0 picks a real
        // company.
        await(() -> !activity.getBussinessFragment().getCompanyNames().isEmpty());
        pick(R.id.tv_enter_company, 0);
        RecyclerView services = step().findViewById(R.id.recyclerView);
        // Waits for both adapter items and a laid-out child, since getChildAt(0) needs a row on
        // screen.
        await(() -> services.getAdapter().getItemCount() > 0 && services.getChildCount() > 0);
        services.getChildAt(0).performClick();
    }

    /** Business step: the entry type, the first company, its special-car service and car type. */
    private void chooseBusiness(int enterType) {
        chooseService(enterType);
        step().findViewById(R.id.button_sure).performClick();
        // Confirming before a car type is chosen must be refused with the toast asking for one.
        assertEquals("请选择专车类型", ShadowToast.getTextOfLatestToast());
        await(() -> !activity.getBussinessFragment().getZcTypesNames().isEmpty());
        // The car type wheel is confirmed on its initial item.
        step().findViewById(R.id.tvZCType).performClick();
        confirmDialog();
        step().findViewById(R.id.button_sure).performClick();
        await(() -> showing(DriverInfoFragment.class));
    }

    @Test
    public void anotherCompanyClearsTheBusinessChosenForTheLast() {
        chooseService(0);
        pick(R.id.tv_enter_company, 1);
        // With company 1 the business list starts with taxi. The earlier service choice must then
        // no longer count, so confirming is refused with the toast asking for a carrier business.
        await(() -> "taxi".equals(activity.getBussinessFragment().getBusiness().get(0).getValue()));
        step().findViewById(R.id.button_sure).performClick();
        assertEquals("请选择承运业务", ShadowToast.getTextOfLatestToast());
    }

    private View driverStep() {
        // requireView throws if the driver fragment has no view yet, so callers must reach that
        // step first.
        return activity.getDriverInfoFragment().requireView();
    }

    private void photo(int imageId, String name) throws Exception {
        // The click makes the activity ask for an image, which pickImage answers at once with a
        // file named after name.
        activity.findViewById(imageId).performClick();
        pickImage(activity, name);
    }

    @Test
    public void driverWithoutCarCompletesWizardAndServerHoldsRegistration() throws Exception {
        chooseBusiness(0);
        fillDriverSteps();
        await(() -> showing(CommitSuccseFragment.class));

        // What the backend holds for this test's phone. It is null when nothing was submitted.
        Map<String, Object> stored = backend.registration(phone);
        assertEquals("张三", stored.get("realName"));
        assertEquals("110105199003071239", stored.get("idCard"));
        assertEquals("2021-01-10", stored.get("startIdCard"));
        assertEquals("2041-01-10", stored.get("endIdCard"));
        // Stored photo paths must equal the ones the activity received from its uploads.
        assertEquals(activity.getRegisterRequest().getIdCardPath(), stored.get("idCardPath"));
        assertEquals(activity.getRegisterRequest().getDriveLicensePath(), stored.get("driveLicensePath"));
        assertEquals("A1", stored.get("driveLicenseType"));
        assertEquals("special", stored.get("serviceType"));
        assertEquals("101", stored.get("carModel"));
        assertEquals(2, stored.get("status"));
        // The ID number must not appear in any log message Robolectric captured.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("110105199003071239")));

        activity.getCommitSuccseFragment().requireView().findViewById(R.id.tv_complete).performClick();
        // The complete button on the success step must start CheckStatusActivity.
        assertEquals(CheckStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turns the wheel to the entry that reads the text. */
    private static void turn(WheelView wheel, String text) {
        // Reads each entry's rendered tvContent text through the wheel adapter, so the text has to
        // include the label's suffix. The helper fails if no entry matches.
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            TextView entry = wheel.getViewAdapter().getItem(i, null, wheel).findViewById(R.id.tvContent);
            if (text.contentEquals(entry.getText())) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        fail("no entry " + text);
    }

    /** Turns the open date picker to the day and confirms it. */
    private static void pickDay(int year, int month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each wheel label carries a suffix, so year 2021, month 1 and day 10 are sought as 2021年,
        // 1月 and 10日, with no zero padding.
        turn(picker.findViewById(R.id.year_view), year + "年");
        turn(picker.findViewById(R.id.month_view), month + "月");
        turn(picker.findViewById(R.id.day_view), day + "日");
        confirmDialog();
    }

    /** The ID and licence steps, filled and their photos uploaded. */
    private void fillDriverSteps() throws Exception {
        type(driverStep(), R.id.et_name, "张三");
        type(driverStep(), R.id.et_idcard, "110105199003071239");
        // One click on the validity field is followed by two pickers, the start day and then the
        // end day.
        driverStep().findViewById(R.id.tv_choose_time).performClick();
        pickDay(2021, 1, 10);
        pickDay(2041, 1, 10);
        assertEquals("2021-01-10至2041-01-10", ((TextView) driverStep().findViewById(R.id.tv_choose_time)).getText().toString());
        photo(R.id.iv_id_card_positive, "front");
        photo(R.id.iv_id_card_back, "back");
        // The front and back uploads must both have set their paths before the handheld photo is
        // taken.
        await(() -> activity.getRegisterRequest().getIdCardPath() != null && activity.getRegisterRequest().getIdCardBackPath() != null);
        photo(R.id.iv_id_card_handheld, "hand");
        await(() -> activity.getRegisterRequest().getFullBodyPath() != null);
        driverStep().findViewById(R.id.button_sure).performClick();
        await(() -> showing(DriverLicenceInfoFragment.class));
        View licence = activity.getDriverLicenceInfoFragment().requireView();
        licence.findViewById(R.id.tv_choose_carType).performClick();
        // The licence type is confirmed on its current wheel item, which the backend is expected
        // to store as A1.
        confirmDialog();
        licence.findViewById(R.id.tv_choose_time).performClick();
        // The licence date field also needs two confirms, each on the picker's current day.
        confirmDialog();
        confirmDialog();
        photo(R.id.iv_driving_licence, "licence");
        await(() -> activity.getRegisterRequest().getDriveLicensePath() != null);
        photo(R.id.iv_qualification, "qualification");
        await(() -> activity.getRegisterRequest().getPractitionersPhoto() != null);
        // With entry type 0 this confirm finishes the wizard, while with entry type 1 the car step
        // follows.
        licence.findViewById(R.id.button_sure).performClick();
    }

    @Test
    public void driverWithCarCompletesTheCarSteps() throws Exception {
        // Entry type 1 is the choice that adds the car and car-photo steps.
        chooseBusiness(1);
        fillDriverSteps();
        await(() -> showing(CarInfoFragment.class));
        View car = activity.getCarInfoFragment().requireView();
        car.findViewById(R.id.tv_car_type).performClick();
        confirmDialog();
        // The plate prefix is confirmed on its current choice and later joined with the typed
        // number, so 12345 is stored as 京A12345.
        car.findViewById(R.id.tv_car_number_code).performClick();
        confirmDialog();
        car.findViewById(R.id.tv_car_appearance).performClick();
        Intent brands = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CarBrandsActivity.class.getName(), brands.getComponent().getClassName());
        // The brand screen answers with one string that is split on / into brand, model and
        // colour, as the stored fields show.
        shadowOf(activity).receiveResult(brands, Activity.RESULT_OK, new Intent().putExtra("brands", "丰田/凯美瑞/白色"));
        type(car, R.id.et_car_number, "12345");
        type(car, R.id.et_limit_seats, "5");
        car.findViewById(R.id.button_sure).performClick();
        await(() -> showing(CarPhotoFragment.class));
        // Each photo's upload is awaited before the next photo is picked and before the step is
        // confirmed.
        photo(R.id.iv_vehicle_license_positive, "vehicle");
        await(() -> activity.getRegisterRequest().getDrivingLicensePath() != null);
        photo(R.id.iv_car_photo, "car");
        await(() -> activity.getRegisterRequest().getPhoto() != null);
        activity.getCarPhotoFragment().requireView().findViewById(R.id.button_sure).performClick();
        await(() -> showing(CommitSuccseFragment.class));

        Map<String, Object> stored = backend.registration(phone);
        assertEquals("2", stored.get("carType"));
        assertEquals("丰田", stored.get("brand"));
        assertEquals("凯美瑞", stored.get("model"));
        assertEquals("白色", stored.get("vehicleColor"));
        assertEquals("小型轿车", stored.get("vehicleType"));
        assertEquals("京A12345", stored.get("vehicleNo"));
        assertEquals("蓝色", stored.get("plateColor"));
        assertEquals("5", stored.get("seats"));
        assertEquals(activity.getRegisterRequest().getPhoto(), stored.get("photo"));
    }

    @Test
    public void invalidIdAndMissingNameStopTheDriverStep() {
        chooseBusiness(0);
        // With every field empty, the name is the first thing checked.
        driverStep().findViewById(R.id.button_sure).performClick();
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        type(driverStep(), R.id.et_name, "张三");
        // This number differs only in its last character from the one accepted in fillDriverSteps,
        // and it must be refused.
        type(driverStep(), R.id.et_idcard, "110105199003071234");
        driverStep().findViewById(R.id.button_sure).performClick();
        assertEquals("身份证无效,不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // The refused step stays on screen, and nothing is registered on the backend.
        assertTrue(showing(DriverInfoFragment.class));
        assertNull(backend.registration(phone));
    }
}
