/*
 * Walks the wallet's bank screens under Robolectric against the test backend. These cover binding
 * a held card in BoundHaveCardActivity, showing and changing a bound card, and choosing between a
 * new and a held card. They also cover the real-name submission and the list of withdrawal
 * records. Screens that take a BankStatus get it as the "bean" extra, built from JSON with Gson.
 * Navigation is checked through the next started intent. Where a screen first waits on a server
 * reply, the test waits for that intent or for the list count.
 */
package com.evterel.personal.activity.Pocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;
import com.evterel.personal.activity.PocketActivity;
import com.evterel.personal.entity.BankStatus;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {
    private static int drivers;
    private String phone;

    @Before
    public void login() throws Exception {
        // The number is 133000000 followed by 10, 11 and so on. Each test thus gets a fresh
        // eleven-digit phone, and with it a driver who has no card.
        phone = "133000000" + (10 + drivers++);
        loginAs(phone);
    }

    private void fillCard(BoundHaveCardActivity activity, String idCard, String mobile) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.aty_et_name, "孙八");
        type(root, R.id.aty_et_card_num, "6222020200112233445");
        type(root, R.id.aty_et_idcard, idCard);
        type(root, R.id.aty_et_phone, mobile);
        // Fills all four fields, then presses confirm. The refusal test calls this twice on the
        // same screen.
        activity.findViewById(R.id.aty_btn_affirm).performClick();
    }

    @Test
    public void bindingACardStoresItAndReturnsToTheWallet() {
        BoundHaveCardActivity activity = Robolectric.buildActivity(BoundHaveCardActivity.class).setup().get();
        fillCard(activity, "110105199003071239", "13312345678");
        // The wallet screen opens only after the binding request comes back, hence the wait.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(PocketActivity.class.getName(), wallet.getComponent().getClassName());
        // The server stored the card number and the phone as they were typed.
        assertEquals("6222020200112233445", backend.bankCard(phone).get("bankCard"));
        assertEquals("13312345678", backend.bankCard(phone).get("phone"));
    }

    @Test
    public void bankCardScreenShowsTheCardAndChangesItThroughTheBinding() {
        // Only the two fields that the screen shows are set, and the card number is already
        // masked.
        BankStatus bound = new Gson().fromJson("{\"bankName\":\"储蓄卡\",\"driverBankCard\":\"6222****3445\"}", BankStatus.class);
        BankCardActivity activity = Robolectric.buildActivity(BankCardActivity.class, new Intent().putExtra("bean", bound)).setup().get();
        assertEquals("储蓄卡", ((TextView) activity.findViewById(R.id.aty_text_bank)).getText().toString());
        assertEquals("6222****3445", ((TextView) activity.findViewById(R.id.aty_text_bank_card)).getText().toString());
        activity.findViewById(R.id.aty_btn_change).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BoundHaveCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectScreenLeadsToANewOrAHeldCard() {
        // With driverState 1 as the bean, the test only shows that this value is carried on
        // unchanged to the real-name screen.
        BankStatus unopened = new Gson().fromJson("{\"driverState\":1}", BankStatus.class);
        BoundSelectActivity activity = Robolectric.buildActivity(BoundSelectActivity.class, new Intent().putExtra("bean", unopened)).setup().get();
        activity.findViewById(R.id.aty_new_card).performClick();
        // There is no wait here: the new-card button starts AccreditActivity at once, without a
        // request.
        Intent accredit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccreditActivity.class.getName(), accredit.getComponent().getClassName());
        // The authorise screen is built from the very intent the select screen started, so the
        // bean passes through it.
        AccreditActivity authorise = Robolectric.buildActivity(AccreditActivity.class, accredit).setup().get();
        authorise.findViewById(R.id.aty_btn_accredit).performClick();
        Intent realName = shadowOf(authorise).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), realName.getComponent().getClassName());
        assertEquals(1, ((BankStatus) realName.getSerializableExtra("bean")).getDriverState());
        // The select screen is still alive after starting the first screen, so its other button
        // can be clicked next.
        activity.findViewById(R.id.aty_hava_card).performClick();
        assertEquals(BoundHaveCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongIdOrMobileIsRefusedBeforeAnyRequest() {
        BoundHaveCardActivity activity = Robolectric.buildActivity(BoundHaveCardActivity.class).setup().get();
        fillCard(activity, "110105199003071234", "13312345678");
        // A bad id is named even though the phone is valid.
        assertEquals("身份证号码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
        fillCard(activity, "110105199003071239", "1331234567");
        // With the id fixed, a ten-digit phone gets its own message.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither attempt left the screen or reached the server.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(backend.bankCard(phone));
    }

    @Test
    public void realNameSubmissionReachesTheApproveScreen() {
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class,
                new Intent().putExtra("bean", new BankStatus())).setup().get();
        type(activity.getWindow().getDecorView(), R.id.aty_et_name, "孙八");
        type(activity.getWindow().getDecorView(), R.id.aty_et_idcard, "110105199003071239");
        activity.findViewById(R.id.aty_btn_affirm).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ApproveSubmitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("110105199003071239", backend.realName(phone).get("idCard"));
    }

    @Test
    public void recordsShowEachStateAndRefresh() throws Exception {
        // A withdrawal copies the bank name and card number from the bound card. The binding must
        // therefore be stored before any withdrawal is made.
        BoundHaveCardActivity binding = Robolectric.buildActivity(BoundHaveCardActivity.class).setup().get();
        fillCard(binding, "110105199003071239", "13312345678");
        await(() -> backend.bankCard(phone) != null);
        // Each withdrawal goes to the front of the records. The list therefore reads 200 (state 2,
        // 已到账) and then 100 (state 1, 处理中).
        backend.withdraw(phone, "100", 1);
        backend.withdraw(phone, "200", 2);

        ApplyRecordActivity activity = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        RecyclerView list = ((SwipeRecyclerView) activity.findViewById(R.id.myPopularizeApplyRecordRv)).getRecyclerView();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("已到账", state(list, 0));
        assertEquals("处理中", state(list, 1));
        // The bank text is the bank name with the card's last four digits: 储蓄卡 and
        // 6222020200112233445 give 储蓄卡(3445).
        assertEquals("储蓄卡(3445)", text(list, 0, R.id.item_text_bank));

        backend.withdraw(phone, "300", 3);
        backend.withdraw(phone, "400", 4);
        ((SwipeRecyclerView) activity.findViewById(R.id.myPopularizeApplyRecordRv)).setRefreshing(true);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("状态未明，请联系中信银行", state(list, 0));
        assertEquals("提现失败", state(list, 1));
        // The amount shows as stored, with ¥ in front, so 400 has no decimals.
        assertEquals("¥400", text(list, 0, R.id.item_text_money));
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String state(RecyclerView list, int position) {
        return text(list, position, R.id.item_text_state);
    }
}
