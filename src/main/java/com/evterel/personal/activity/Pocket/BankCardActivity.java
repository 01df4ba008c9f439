/*
 * Shows the driver's bound bank card from the BankStatus passed in as the "bean" extra. The change
 * button asks the server whether the driver is registered with the bank. If so, it opens
 * BoundSelectActivity with the same bean; if not, it opens BoundHaveCardActivity.
 */
package com.evterel.personal.activity.Pocket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.entity.BankStatus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankCardActivity extends RxBaseActivity {

    CusToolbar toolbar;
    TextView text_bank;
    TextView text_bank_card;
    TextView btn_change;
    private BankStatus bean;

    @Override
    public int getLayoutId() {
        return R.layout.aty_bank_card;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_bank_card);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The "bean" extra is required, because it is dereferenced right below and again when the
        // change flow forwards it.
        bean = (BankStatus) getIntent().getSerializableExtra("bean");
        text_bank = findViewById(R.id.aty_text_bank);
        text_bank_card = findViewById(R.id.aty_text_bank_card);
        // An empty or null bank name is shown as "-".
        if(TextUtils.isEmpty(bean.getBankName())){
            text_bank.setText("-");
        }else {
            text_bank.setText(bean.getBankName());
        }
        text_bank_card.setText(bean.getDriverBankCard());

        btn_change = findViewById(R.id.aty_btn_change);

        btn_change.setOnClickListener(v -> {
            getRegisteredBank();
        });
    }

    /**
     * The subscription is added to mRxManager, and the result is a Boolean telling whether the
     * driver is registered.
     */
    private void getRegisteredBank() {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .getRegisteredBank()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, isRegist -> {
                    if (isRegist) {
                        // Passes the bean on, because BoundSelectActivity reads its driver state
                        // to pick the next screen.
                        startActivity(new Intent(this, BoundSelectActivity.class).putExtra("bean", bean).putExtra("type", 2));
                    } else {
                        // BoundHaveCardActivity needs no extras, because it collects every field
                        // from the user.
                        startActivity(new Intent(this, BoundHaveCardActivity.class));
                    }
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
