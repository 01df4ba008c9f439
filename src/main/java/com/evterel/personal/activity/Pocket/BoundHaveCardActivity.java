/*
 * Form for binding an existing bank card, taking a name, card number, ID number and phone.
 * Pressing confirm hides the keyboard and checks the fields in a fixed order; the first failing
 * check shows a toast and stops. When every check passes, affirm sends bankBinding with the
 * current employee id. On success it returns to PocketActivity, clearing the screens above it.
 */
package com.evterel.personal.activity.Pocket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.app.ActManager;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.activity.PocketActivity;
import com.evterel.component.utils.IdCardVerification;
import com.evterel.personal.util.LittleUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoundHaveCardActivity extends RxBaseActivity {

    CusToolbar toolbar;
    EditText et_name;
    EditText et_card_num;
    EditText et_idcard;
    EditText et_phone;
    TextView btn_affirm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bound_have_card;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_bound_hava_card);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        et_name = findViewById(R.id.aty_et_name);
        et_card_num = findViewById(R.id.aty_et_card_num);
        et_idcard = findViewById(R.id.aty_et_idcard);
        et_phone = findViewById(R.id.aty_et_phone);
        btn_affirm = findViewById(R.id.aty_btn_affirm);

        btn_affirm.setOnClickListener(v -> {
            // Hides the keyboard using each field's window token, since any of the four fields may
            // hold focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_card_num.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_idcard.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
            // The checks run in order (name, card, ID empty, ID format, phone empty, phone
            // format), so only the first problem found is reported.
            if (TextUtils.isEmpty(et_name.getText().toString())) {
                LittleUtil.T(this, "请输入您的姓名");
                return;
            }
            if (TextUtils.isEmpty(et_card_num.getText().toString())) {
                LittleUtil.T(this, "请输入银行卡号");
                return;
            }
            if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                LittleUtil.T(this, "请输入身份证号");
                return;
            }
            // IDCardValidate signals a valid number with the string "200". Any other returned
            // string is treated as invalid, and a fixed message is shown instead of that string.
            if (!IdCardVerification.IDCardValidate(et_idcard.getText().toString()).equals("200")) {
                LittleUtil.T(this, "身份证号码有误，请检查后再试");
                return;
            }
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                LittleUtil.T(this, "请输入手机号");
                return;
            }
            // The card number is only checked for being non-empty, while the phone must also pass
            // LittleUtil.isMobileNO.
            if (!LittleUtil.isMobileNO(et_phone.getText().toString())) {
                LittleUtil.T(this, "请输入正确的手机号");
                return;
            }

            affirm();
        });
    }

    /**
     * Reads all four fields again at call time, so it relies on the click handler having just
     * validated them.
     */
    private void affirm() {
        String real_name = et_name.getText().toString();
        String bank_card = et_card_num.getText().toString();
        String id_card = et_idcard.getText().toString();
        String phone = et_phone.getText().toString();

        // The arguments go in the order employee id, name, ID number, card number, phone, which
        // differs from the order of the form fields. HttpResultFunc is used as a filter, so
        // responses it rejects never reach onNext.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .bankBinding(EmUtil.getEmployId(), real_name, id_card, bank_card, phone)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The listener only handles onNext, so failures are left to MySubscriber.
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, false, false, new NoErrSubscriberListener<EmResult>() {
            @Override
            public void onNext(EmResult o) {
                // Clears back to PocketActivity so the binding screens leave the back stack.
                ActManager.getInstance().startActivityClearTop(BoundHaveCardActivity.this,PocketActivity.class);
            }
        })));
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }

}
