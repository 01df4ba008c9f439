/*
 * Opens DetailActivity under Robolectric for a logged-in driver and reads the lists of its three
 * tabs: all entries, incomes and expenses. Each tab holds a SwipeRecyclerView whose inner
 * RecyclerView is found by id, and rows are read through the row helper of AppTestSupport. The
 * lists fill from HTTP replies, so each test waits until the tabs have views and items before it
 * asserts anything.
 */
package com.evterel.personal.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends AppTestSupport {

    private static RecyclerView list(Fragment tab) {
        return ((SwipeRecyclerView) tab.requireView().findViewById(R.id.detailRv)).getRecyclerView();
    }

    private static String money(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_detail_money)).getText().toString();
    }

    @Test
    public void tabsShowAllIncomeAndExpenseEntries() throws Exception {
        loginAs("13200000001");
        backend.book("13200000001", "income", "50", "订单收入");
        backend.book("13200000001", "expend", "20", "商城消费");
        backend.book("13200000001", "income", "30", "邀请奖励");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        // Waits until all three tabs are attached and filled; reading them earlier would find no
        // view or zero items.
        await(() -> tabs.size() == 3 && tabs.stream().allMatch(t -> t.getView() != null && list(t).getAdapter().getItemCount() > 0));
        RecyclerView all = list(tabs.get(0));
        assertEquals(3, all.getAdapter().getItemCount());
        // The newest entry comes first. The entries were booked as 50, 20, 30, so the list reads
        // 30, 20, 50, with income signed + and expense -.
        assertEquals("+30", money(all, 0));
        assertEquals("-20", money(all, 1));
        // The income tab holds the two incomes, and the expense tab holds the single expense.
        assertEquals(2, list(tabs.get(1)).getAdapter().getItemCount());
        assertEquals(1, list(tabs.get(2)).getAdapter().getItemCount());
        assertEquals("商城消费", ((TextView) row(list(tabs.get(2)), 0).findViewById(R.id.item_detail_remark)).getText().toString());
    }

    @Test
    public void anEmptyListShowsAsEmpty() throws Exception {
        // This phone number is used by no other test here, so the driver has no entries.
        loginAs("13200000002");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        // An empty list still shows one row, the empty-state text, so the count to wait for is 1,
        // not 0.
        await(() -> all.getView() != null && list(all).getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.list_empty), ((TextView) row(list(all), 0)).getText().toString());
    }
}
