/*
 * Real-name verification form with a name field and an ID number field. When the screen opens,
 * getDriverInfo loads the driver profile, saves it locally, stores the driver id, and fills in
 * both fields unless the bean's state is 3. Confirm checks the fields and calls affirm, which
 * submits realName and opens ApproveSubmitActivity on success.
 */
package com.evterel.personal.activity.Pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.CommApiService;
import com.evterel.common.result.LoginResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.Employ;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.CsEditor;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.entity.BankStatus;
import com.evterel.component.utils.IdCardVerification;
import com.evterel.personal.util.LittleUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RealNameActivity extends RxBaseActivity{

    CusToolbar toolbar;
    EditText et_name;
    EditText et_idcard;
    TextView btn_affirm;

    private BankStatus bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_real_name);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        et_name = findViewById(R.id.aty_et_name);
        et_idcard = findViewById(R.id.aty_et_idcard);
        btn_affirm = findViewById(R.id.aty_btn_affirm);

        // The bean is read only inside the getDriverInfo callback but must be present; a missing
        // extra fails there.
        bean = (BankStatus) getIntent().getSerializableExtra("bean");

        btn_affirm.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_idcard.getWindowToken(), 0);
            if (TextUtils.isEmpty(et_name.getText().toString())){
                LittleUtil.T(this, "请输入您的姓名");
                return;
            }
            if (TextUtils.isEmpty(et_idcard.getText().toString())){
                LittleUtil.T(this, "请输入身份证号");
                return;
            }
            // As on the card form, only the result "200" counts as a valid ID number.
            if(!IdCardVerification.IDCardValidate(et_idcard.getText().toString()).equals("200")){
                LittleUtil.T(this, "身份证号码有误，请检查后再试");
                return;
            }

            affirm();
        });

        // Runs while the user can already type. If the response arrives later, the setText calls
        // in the callback overwrite whatever was entered.
        getDriverInfo(EmUtil.getEmployId());
    }

    private void getDriverInfo(Long driverId) {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getDriverInfo(driverId, EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<LoginResult>(this, true, true, loginResult -> {

            Employ employ = loginResult.data;
            // Saves the fetched Employ locally before the "driverId" preference is written from
            // the same object.
            employ.saveOrUpdate();

            CsEditor csEditor = XApp.getEditor();
            csEditor.putLong("driverId", employ.id);
            csEditor.apply();

            // A state of 3 leaves both fields blank for fresh entry; every other state fills them
            // from the fetched profile.
            if (bean.getState() != 3) {
                et_name.setText(employ.realName);
                et_idcard.setText(employ.idCard);
            }
        })));
    }

    private void affirm(){
        // Sends the name and ID number exactly as typed, read at call time. Unlike bankBinding, it
        // passes no employee id.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .realName(et_name.getText().toString(),et_idcard.getText().toString())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, false, false, new NoErrSubscriberListener<EmResult>() {
            @Override
            public void onNext(EmResult o) {
                // This screen stays on the back stack under the confirmation screen until
                // ApproveSubmitActivity clears back to PocketActivity.
                startActivity(new Intent(RealNameActivity.this,ApproveSubmitActivity.class));
            }
        })));
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }

}
