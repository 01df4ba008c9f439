/*
 * Checks the driver invite screens against the test backend: the invite count, the reward total,
 * the rules and reward lists, the share link saved to preferences, and the QR screen. The QR
 * bitmap is decoded with ZXing and must give back that same link. A last test only loads the
 * invite-reward layout. Each test logs in a fresh phone and sets a location first.
 */
package com.evterel.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.app.XApp;
import com.evterel.personal.activity.InviteRewardActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class InviteDriverActivityTest extends AppTestSupport {
    /**
     * Static, so the count carries across the per-test instances and each test gets its own phone.
     */
    private static int drivers;
    private String phone;

    @Before
    public void login() throws Exception {
        // Appends 10, 11 and so on, which keeps the phone at eleven digits.
        phone = "131000000" + (10 + drivers++);
        loginAs(phone);
        locate(30.65, 104.06);
    }

    private static String text(InviteDriverActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalsRulesAndRewardsTheServerHolds() {
        // Two invitees worth 50 and 20 give a count of "2" and a total shown as the double "70.0".
        backend.invited(phone, "阶梯奖励", "已完成", 50);
        backend.invited(phone, "每人奖励", "已注册", 20);
        InviteDriverActivity activity = Robolectric.buildActivity(InviteDriverActivity.class).setup().get();
        // The totals load asynchronously; an empty count means they have not arrived yet.
        await(() -> !text(activity, R.id.peopleNumber).isEmpty());
        assertEquals("2", text(activity, R.id.peopleNumber));
        assertEquals("70.0", text(activity, R.id.countMoney));
        // The activity period shows its start and end joined by two long dashes.
        assertEquals("2026-12-01——2026-12-31", text(activity, R.id.image_textveiw));
        assertEquals("20元", text(activity, R.id.textedr));
        ListView stairs = activity.findViewById(R.id.list_stairlist);
        assertEquals(2, stairs.getAdapter().getCount());
        // Each row of the tier list is a map; the second row holds a header of "5" and a reward of
        // "300".
        assertEquals("5", ((Map<?, ?>) stairs.getAdapter().getItem(1)).get("header"));
        assertEquals("300", ((Map<?, ?>) stairs.getAdapter().getItem(1)).get("second"));
        ListView rewards = activity.findViewById(R.id.listreward);
        assertEquals("已完成", ((Map<?, ?>) rewards.getAdapter().getItem(0)).get("second"));
        // The share link is the backend host plus "invite/" plus the driver id, saved under
        // codeURL.
        assertEquals(backend.host() + "invite/" + backend.driver(phone).get("id"), XApp.getMyPreferences().getString("codeURL", ""));

        activity.findViewById(R.id.active_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The intent from the detail click opens the rule screen, which shows the rule text.
        ActivedetailActivityActivity rule = Robolectric.buildActivity(ActivedetailActivityActivity.class, detail).setup().get();
        assertEquals("每邀请一位司机注册并完成首单，按阶梯发放奖励。", ((TextView) rule.findViewById(R.id.active_detail)).getText().toString());
    }

    @Test
    public void qrCodeDecodesBackToTheShareLink() throws Exception {
        InviteDriverActivity activity = Robolectric.buildActivity(InviteDriverActivity.class).setup().get();
        String link = backend.host() + "invite/" + backend.driver(phone).get("id");
        // The QR screen is opened only after codeURL is set, because the code it draws must match
        // that link.
        await(() -> link.equals(XApp.getMyPreferences().getString("codeURL", "")));
        activity.findViewById(R.id.my_w_coupon_ly1).performClick();
        QrDriverCodeActivity qr = Robolectric.buildActivity(QrDriverCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        // getPixels writes the ARGB pixels row by row, with the width as the stride.
        // RGBLuminanceSource turns them into brightness, and HybridBinarizer into black and white
        // for the reader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // decode throws if no QR code is found, which fails the test.
        assertEquals(link, new QRCodeReader().decode(bitmap).getText());
    }

    @Test
    public void inviteRewardScreenShowsItsLayout() {
        InviteRewardActivity reward = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        // The title text must equal the string resource, which shows the layout was inflated with
        // its text.
        assertEquals(reward.getString(com.evterel.personal.R.string.invite_reward),
                ((TextView) reward.findViewById(com.evterel.personal.R.id.tv_invite_reward)).getText().toString());
    }
}
