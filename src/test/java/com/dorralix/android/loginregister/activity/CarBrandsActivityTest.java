/*
 * Tests the car brand flow under Robolectric: the brand list, its search filter, the series step,
 * the colour screen and the manual-entry screen. Each path is checked through the "brands" extra
 * it returns. pickColour stands in for the user on the colour screen. It must run right after the
 * click that makes the asking screen start that screen for a result. Every test begins logged in.
 */
package com.dorralix.android.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralix.android.loginregister.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CarBrandsActivityTest extends AppTestSupport {

    @Before
    public void login() throws Exception {
        // Each test starts from the same logged-in phone, which gives the brand list the backend
        // data it loads below.
        loginAs("13700000001");
    }

    /** Runs the colour screen as the user would and hands its answer back to the screen that asked. */
    private void pickColour(Activity asker, int position) {
        // The request the asker just started is taken once and used twice: it builds the colour
        // screen, and it routes the answer back, so the result matches the request that was made.
        Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
        ColorListActivity colours = Robolectric.buildActivity(ColorListActivity.class, asked).setup().get();
        ListView list = colours.findViewById(R.id.listview);
        // The position is passed as both the row index and the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        // receiveResult feeds the colour screen's result code and intent to the asker, as if the
        // colour screen had finished.
        shadowOf(asker).receiveResult(asked, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void brandSeriesAndColourComeBackToTheCarStep() {
        CarBrandsActivity activity = Robolectric.buildActivity(CarBrandsActivity.class).setup().get();
        // The brand list fills asynchronously, so the test holds until all six rows from the
        // backend are shown.
        await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 6);
        // Clicking the name in the second row swaps the same activity to the series step: the
        // title changes and the list refills with two rows.
        row(list(activity), 1).findViewById(R.id.tv_name).performClick();
        await(() -> "选择车系".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText())
                && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
        row(list(activity), 1).performClick();
        // Choosing a series starts the colour screen for a result, and its first colour is picked.
        pickColour(activity, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The expected colour is read from a fresh colour screen's first item rather than written
        // out, so the test follows whatever list that screen builds.
        String colour = ((ListView) Robolectric.buildActivity(ColorListActivity.class).setup().get().findViewById(R.id.listview))
                .getAdapter().getItem(0).toString();
        // The result joins brand, series and colour with slashes.
        assertEquals("宝马/5系/" + colour, shadowOf(activity).getResultIntent().getStringExtra("brands"));
    }

    @Test
    public void searchNarrowsTheBrandList() {
        // The search text is set after resume but before visible(), so it is typed before the list
        // has loaded.
        ActivityController<CarBrandsActivity> beforeTheList = Robolectric.buildActivity(CarBrandsActivity.class)
                .create().start().postCreate(null).resume();
        ((TextView) beforeTheList.get().findViewById(R.id.edit_search)).setText("丰");
        CarBrandsActivity activity = beforeTheList.visible().get();
        // The early query does not trim the first load: all six brands still appear.
        await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 6);
        ((TextView) activity.findViewById(R.id.edit_search)).setText("B");
        // A Latin letter matches three of the six brands, and the character typed next matches
        // exactly one.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.edit_search)).setText("丰");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("丰田", ((TextView) row(list(activity), 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void manualEntryReturnsWhatWasTypedAndRefusesAnEmptyField() {
        AddBrandsActivity activity = Robolectric.buildActivity(AddBrandsActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.et_brands, "红旗");
        activity.findViewById(R.id.tv_car_color).performClick();
        pickColour(activity, 1);
        // A brand and a colour are not enough: confirm stays disabled until the model field is
        // filled too.
        assertFalse(activity.findViewById(R.id.button_sure).isEnabled());
        type(activity.getWindow().getDecorView(), R.id.et_model, "H9");
        assertTrue(activity.findViewById(R.id.button_sure).isEnabled());
        // The colour is read back from the field, because the field holds what the pick wrote
        // there.
        String colour = ((TextView) activity.findViewById(R.id.tv_car_color)).getText().toString();
        activity.findViewById(R.id.button_sure).performClick();
        assertEquals("红旗/H9/" + colour, shadowOf(activity).getResultIntent().getStringExtra("brands"));
    }
}
