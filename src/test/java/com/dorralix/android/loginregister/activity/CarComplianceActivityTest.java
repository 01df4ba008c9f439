/*
 * Drives the multi-step compliance screen, where each step is a fragment swapped into
 * fm_container, then checks the records the test backend stored for each step. passedDriver
 * registers a driver, has the backend approve it, logs in again and builds the activity. step
 * holds until the container shows a fragment of the wanted class with a view, then drains the main
 * looper and returns that view. Other tests cover a step saved before its record loads, a service
 * type that ends after training, and the region picker of InputAddressActivity.
 */
package com.dorralix.android.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorralix.android.loginregister.R;
import com.dorralix.android.loginregister.fragment.carCompliance.BuyCarInfoFragment;
import com.dorralix.android.loginregister.fragment.carCompliance.CarLicenceFragment;
import com.dorralix.android.loginregister.fragment.carCompliance.ContractFragment;
import com.dorralix.android.loginregister.fragment.carCompliance.InsuranceFragment;
import com.dorralix.android.loginregister.fragment.carCompliance.OperateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CarComplianceActivityTest extends AppTestSupport {
    /**
     * Set by passedDriver, or by a test that builds the screen itself; step always reads this
     * field.
     */
    private CarComplianceActivity activity;

    /** A driver whose registration passed, logged in again as the app would after the review. */
    private void passedDriver(String phone, String serviceType) throws Exception {
        // The token from the first login authorises the register call that follows it.
        String token = loginAs(phone).token;
        // call takes the method, path and token, then alternating key and value strings for the
        // body.
        call("PUT", "api/v1/resources/driver/register", token, "realName", "赵六", "idCard", "110105199003071239",
                "serviceType", serviceType, "companyId", "1", "carType", "2", "vehicleNo", "京A12345", "seats", "5");
        backend.review(phone, true, "");
        loginAs(phone);
        activity = Robolectric.buildActivity(CarComplianceActivity.class).setup().get();
    }

    private View step(Class<? extends Fragment> type) {
        // Both checks are needed: a fragment can already sit in the container before its view has
        // been created.
        await(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fm_container))
                && activity.getSupportFragmentManager().findFragmentById(R.id.fm_container).getView() != null);
        // Idling runs any main-looper work the step posted once its view appeared, before the test
        // types into it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fm_container).requireView();
    }

    @Test
    public void driverGoesThroughAllSixStepsAndServerHoldsEach() throws Exception {
        passedDriver("13500000001", "special");
        // The first step's class is written out in full because it is not imported.
        View driver = step(com.dorralix.android.loginregister.fragment.carCompliance.CarDriverInfoFragment.class);
        type(driver, R.id.etHeight, "175");
        type(driver, R.id.et_emergency, "赵七");
        driver.findViewById(R.id.button_sure).performClick();

        View licence = step(CarLicenceFragment.class);
        type(licence, R.id.et_driver_license_no, "110105199003071239");
        licence.findViewById(R.id.button_sure).performClick();

        View training = step(ContractFragment.class);
        type(training, R.id.etClassName, "安全驾驶");
        training.findViewById(R.id.button_sure).performClick();

        View buy = step(BuyCarInfoFragment.class);
        // The buy step fills its fields from a loaded record; waiting for the fuel type shows that
        // this has happened before the owner name is typed.
        await(() -> "汽油".contentEquals(((TextView) buy.findViewById(R.id.tvFuelType)).getText()));
        type(buy, R.id.etOwnerName, "赵六");
        buy.findViewById(R.id.button_sure).performClick();

        View operate = step(OperateFragment.class);
        type(operate, R.id.etCertificate, "YS123");
        operate.findViewById(R.id.button_sure).performClick();

        View insurance = step(InsuranceFragment.class);
        type(insurance, R.id.etInsuranceCompanyName, "平安保险");
        insurance.findViewById(R.id.button_sure).performClick();
        // Submitting without an insurance type shows a toast and keeps the step open.
        assertEquals("请选择保险类型", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.tvInsuranceType).performClick();
        // confirmDialog accepts whatever the type picker offers by default.
        confirmDialog();
        type(insurance, R.id.etInsuranceNo, "PA001");
        // An eleven-digit amount is refused with the same toast as a missing amount; the six-digit
        // amount typed next is accepted.
        type(insurance, R.id.etInsuranceMoney, "99999999999");
        insurance.findViewById(R.id.button_sure).performClick();
        assertEquals("请填写保险金额", ShadowToast.getTextOfLatestToast());
        type(insurance, R.id.etInsuranceMoney, "500000");
        insurance.findViewById(R.id.tv_choose_time).performClick();
        // The time field opens two dialogs one after the other, and each is confirmed.
        confirmDialog();
        confirmDialog();
        insurance.findViewById(R.id.ivBaodan).performClick();
        // pickImage feeds an image to the screen. The photo reaches the fragment's request later,
        // so the test holds until it is set before submitting.
        pickImage(activity, "policy");
        InsuranceFragment insuranceStep = (InsuranceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fm_container);
        await(() -> insuranceStep.getCarRequest().getInsurancePhoto() != null);
        insurance.findViewById(R.id.button_sure).performClick();
        // Submitting the last step finishes the activity.
        await(activity::isFinishing);

        Map<String, Object> driverRecord = backend.compliance("13500000001");
        assertEquals("175", driverRecord.get("height"));
        assertEquals("赵七", driverRecord.get("emergency"));
        // The driving licence number is stored under motorNo in the compliance record.
        assertEquals("110105199003071239", driverRecord.get("motorNo"));
        assertEquals("安全驾驶", backend.training("13500000001").get("courseName"));
        Map<String, Object> car = backend.car("13500000001");
        assertEquals("赵六", car.get("ownerName"));
        assertEquals("YS123", car.get("certificate"));
        Map<String, Object> policy = backend.insurance("13500000001");
        assertEquals("平安保险", policy.get("insuranceCompanyName"));
        // The insurance amount comes back from the backend as a string, not a number.
        assertEquals("500000", policy.get("insuranceMoney"));
    }

    @Test
    public void aStepSavedBeforeItsRecordArrivesGoesOn() throws Exception {
        passedDriver("13500000003", "taxi");
        // The screen is taken only to resume, not visible(), so the first step's button is pressed
        // before its record has arrived.
        ActivityController<CarComplianceActivity> beforeTheRecord = Robolectric.buildActivity(CarComplianceActivity.class)
                .create().start().postCreate(null).resume();
        activity = beforeTheRecord.get();
        activity.getSupportFragmentManager().findFragmentById(R.id.fm_container).requireView()
                .findViewById(R.id.button_sure).performClick();
        beforeTheRecord.visible();
        // Once the screen is made visible, the early save still moves on to the licence step.
        step(CarLicenceFragment.class);
    }

    @Test
    public void typeWithoutCarStepsFinishesAfterTraining() throws Exception {
        // For this service type, training is the last step.
        passedDriver("13500000002", "taxi");
        step(com.dorralix.android.loginregister.fragment.carCompliance.CarDriverInfoFragment.class)
                .findViewById(R.id.button_sure).performClick();
        step(CarLicenceFragment.class).findViewById(R.id.button_sure).performClick();
        View training = step(ContractFragment.class);
        // The training button shows a different label when it is the final step.
        assertEquals("保存并提醒管理员", ((TextView) training.findViewById(R.id.button_sure)).getText().toString());
        type(training, R.id.etClassName, "服务规范");
        training.findViewById(R.id.button_sure).performClick();
        // Saving the training step finishes the screen, with no car steps after it.
        await(activity::isFinishing);
        assertEquals("服务规范", backend.training("13500000002").get("courseName"));
    }

    @Test
    public void addressPickedInInputAddressLandsInItsField() {
        InputAddressActivity input = Robolectric.buildActivity(InputAddressActivity.class).setup().get();
        input.findViewById(R.id.button_sure).performClick();
        // Confirming before any region is chosen shows a toast.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        input.findViewById(R.id.tv_address).performClick();
        Dialog selector = ShadowDialog.getLatestDialog();
        // Each pick chooses one level of the region (province, then city, then district). The
        // dialog's list is refilled after each pick, so it is searched for again on every pass.
        for (int pick : new int[]{1, 0, 2}) {
            firstList(selector.getWindow().getDecorView()).performItemClick(null, pick, pick);
        }
        assertEquals("四川省成都市武侯区", ((TextView) input.findViewById(R.id.tv_address)).getText().toString());
        // The dialog closes once the last level is picked.
        assertTrue(!selector.isShowing());
        type(input.getWindow().getDecorView(), R.id.et_detail, "人民南路1号");
        input.findViewById(R.id.button_sure).performClick();
        // The returned address is the region text followed directly by the typed detail, with no
        // separator.
        assertEquals("四川省成都市武侯区人民南路1号", shadowOf(input).getResultIntent().getStringExtra("address"));

        input.findViewById(R.id.tv_address).performClick();
        Dialog noCounty = ShadowDialog.getLatestDialog();
        // Here the chosen city has no lower level, so two picks are enough to fill the field.
        for (int pick : new int[]{2, 2}) {
            firstList(noCounty.getWindow().getDecorView()).performItemClick(null, pick, pick);
        }
        assertEquals("广东省东莞市", ((TextView) input.findViewById(R.id.tv_address)).getText().toString());
    }

    /**
     * Searches depth-first, checking the view itself before its children in order. Returns the
     * first ListView found, or null if the tree has none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
