/*
 * Collects a driver's real name, ID number, ID validity dates, bank name and card number, plus
 * three photos (ID front, ID back, bank card), and submits them for review. The intent extra type
 * chooses between a blank first-time form and a resubmission form. The resubmission form is
 * prefilled from the server and shows the rejection reason. A picked photo comes back through
 * onActivityResult, which previews the crop and uploads it with the token fetched by
 * getQiniuToken. The key returned by each upload goes into one of three key fields. Every edit,
 * date pick and upload calls judgeAffirm to update the confirm button, and the confirm listener
 * validates everything again before post sends it.
 */
package com.evterel.personal.activity.Lakala;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.GlideRoundTransform;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.activity.register.RegisterModel;
import com.evterel.personal.entity.BankDetails;
import com.evterel.component.utils.IdCardVerification;
import com.evterel.personal.widget.DateRangePickerDialog;
import com.evterel.personal.widget.Status;
import com.evterel.personal.widget.Type;
import com.evterel.common.entity.Pic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoundBankCardActivity extends RxBaseActivity {

    CusToolbar toolbar;

    LinearLayout ll_new;//初次绑定
    LinearLayout ll_lose;//绑定失败
    TextView tv_cause_failure;//失败原因
    TextView tv_affirm;
    EditText et_name;
    EditText et_idcard;
    EditText et_bank_name;
    EditText et_bank_number;
    RelativeLayout rl_startTime;//选择身份证有效起始日期
    RelativeLayout rl_endTime;
    TextView tv_startTime;//身份证有效起始日期
    TextView tv_endTime;

    ImageView img_idcard_frontal;//正面照
    ImageView img_idcard_back;//反面照
    ImageView img_bank;//银行卡照
    TextView tv_idcard_frontal_click;//正面点击更换
    TextView tv_idcard_back_click;//反面点击更换
    TextView tv_bank_click;//点击更换（银行卡）

    DateRangePickerDialog pickerDialog;

    /**
     * Image keys for the ID front, ID back and bank card. Each is filled from an upload's returned
     * hashCode or from the saved details. An empty string means that photo is still missing, both
     * to judgeAffirm and to the confirm checks.
     */
    String idCardPositive = "";
    String idCardBack = "";
    String bankCardPositive = "";

    /**
     * The value 1 is the default when the intent has no type extra and means a first binding. Any
     * other value shows the failure section and loads the saved details.
     */
    int type;

    /**
     * Local crop paths of the picked photos. Index 0 is the ID front, 1 the ID back and 2 the bank
     * card, the same indices updateImage takes as its type.
     */
    private String[] imgPaths = new String[3];
    /**
     * Shared Glide options for every preview: center crop, cache everything on disk, then apply
     * GlideRoundTransform.
     */
    RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform());
    /**
     * Upload token set by getQiniuToken and passed to every updateImage call. It stays null until
     * that request stores a value.
     */
    private String qiniuToken;

    @Override
    public int getLayoutId() {
        return R.layout.aty_bound_bank;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());
        toolbar.setTitle("绑定银行卡");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Read before the views are bound, because the branch below depends on it.
        type = getIntent().getIntExtra("type", 1);
        findViewById();
        initEdit();
        if (type == 1) {
            ll_new.setVisibility(View.VISIBLE);
            ll_lose.setVisibility(View.GONE);
            // The first-time form hides the three click-to-change hints over the photos.
            tv_idcard_frontal_click.setVisibility(View.GONE);
            tv_idcard_back_click.setVisibility(View.GONE);
            tv_bank_click.setVisibility(View.GONE);
        } else {
            ll_new.setVisibility(View.GONE);
            ll_lose.setVisibility(View.VISIBLE);
            tv_idcard_frontal_click.setVisibility(View.VISIBLE);
            tv_idcard_back_click.setVisibility(View.VISIBLE);
            tv_bank_click.setVisibility(View.VISIBLE);
            // Only the failure form loads the previously submitted details, so the user can
            // correct them.
            getBankDetails();
        }
        onClick();
        // The token request starts with the screen, because every later photo upload passes
        // qiniuToken.
        getQiniuToken();
    }

    public void findViewById() {
        ll_new = findViewById(R.id.aty_ll_new);
        ll_lose = findViewById(R.id.aty_ll_lose);
        tv_cause_failure = findViewById(R.id.aty_tv_cause_failure);
        tv_affirm = findViewById(R.id.aty_tv_affirm);
        et_name = findViewById(R.id.aty_et_name);
        et_idcard = findViewById(R.id.aty_et_idcard);
        et_bank_name = findViewById(R.id.aty_et_bank_name);
        et_bank_number = findViewById(R.id.aty_et_bank_number);
        rl_startTime = findViewById(R.id.aty_rl_startTime);
        rl_endTime = findViewById(R.id.aty_rl_endTime);
        tv_startTime = findViewById(R.id.aty_tv_startTime);
        tv_endTime = findViewById(R.id.aty_tv_endTime);
        img_idcard_frontal = findViewById(R.id.aty_img_idcard_frontal);
        img_idcard_back = findViewById(R.id.aty_img_idcard_back);
        img_bank = findViewById(R.id.aty_img_bank);
        tv_idcard_frontal_click = findViewById(R.id.aty_tv_idcard_frontal_click);
        tv_idcard_back_click = findViewById(R.id.aty_tv_idcard_back_click);
        tv_bank_click = findViewById(R.id.aty_tv_bank_click);
    }

    public void onClick() {
        rl_startTime.setOnClickListener(view -> {
            // Each tap builds a new single-date picker. The two rows differ only in the Start or
            // End status, and both take startValue as the chosen date.
            pickerDialog = new DateRangePickerDialog(this, Type.Single, Status.Start);
            pickerDialog.setTimeCallBack((startValue, endValue) -> {
                // The date is formatted as yyyy-MM-dd. The black text colour marks that the prompt
                // has been replaced by a real date.
                tv_startTime.setText(TimeUtil.getTime("yyyy-MM-dd", startValue));
                tv_startTime.setTextColor(getResources().getColor(R.color.black));
                pickerDialog.dismiss();
                judgeAffirm();
            });
            pickerDialog.show();
        });
        rl_endTime.setOnClickListener(view -> {
            pickerDialog = new DateRangePickerDialog(this, Type.Single, Status.End);
            pickerDialog.setTimeCallBack((startValue, endValue) -> {
                tv_endTime.setText(TimeUtil.getTime("yyyy-MM-dd", startValue));
                tv_endTime.setTextColor(getResources().getColor(R.color.black));
                pickerDialog.dismiss();
                judgeAffirm();
            });
            pickerDialog.show();
        });
        img_idcard_frontal.setOnClickListener(view -> {
            // currentImg is set before the picker opens, because onActivityResult reads it to
            // learn which slot the picked photo fills.
            currentImg = img_idcard_frontal;
            choicePic(3, 2, 1);
        });
        img_idcard_back.setOnClickListener(view -> {
            currentImg = img_idcard_back;
            choicePic(3, 2, 1);
        });
        img_bank.setOnClickListener(view -> {
            currentImg = img_bank;
            choicePic(3, 2, 1);
        });
        tv_affirm.setOnClickListener(view -> {
            // Hides the keyboard for all four text fields, so the toast below is not covered.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_idcard.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_bank_name.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_bank_number.getWindowToken(), 0);
            // The checks run in this order and stop at the first failure with a toast, so each tap
            // shows at most one message. They repeat judgeAffirm's conditions and add a check on
            // the ID-number format.
            if (TextUtils.isEmpty(et_name.getText().toString())) {
                ToastUtil.showMessage(this, "请填写真实姓名");
                return;
            }
            if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                ToastUtil.showMessage(this, "请填写身份证号码");
                return;
            }
            // IDCardValidate returns a string, and only "200" counts as a valid number. Any other
            // result blocks the submission.
            if (!IdCardVerification.IDCardValidate(et_idcard.getText().toString()).equals("200")) {
                ToastUtil.showMessage(this, "身份证号码有误，请检查后再试");
                return;
            }
            if (TextUtils.isEmpty(et_bank_name.getText().toString())) {
                ToastUtil.showMessage(this, "请填写银行名称");
                return;
            }
            // The code knows no date was picked when the label still shows this exact prompt text,
            // both here and in judgeAffirm.
            if (tv_startTime.getText().toString().equals("身份证的有效起始日期")) {
                ToastUtil.showMessage(this, "请选择身份证的有效起始日期");
                return;
            }
            if (tv_endTime.getText().toString().equals("身份证的有效截止日期")) {
                ToastUtil.showMessage(this, "请选择身份证的有效截止日期");
                return;
            }
            if (TextUtils.isEmpty(et_bank_number.getText().toString())) {
                ToastUtil.showMessage(this, "请填写银行卡号");
                return;
            }
            if (TextUtils.isEmpty(idCardPositive)) {
                ToastUtil.showMessage(this, "请上传身份证(正面)");
                return;
            }
            if (TextUtils.isEmpty(idCardBack)) {
                ToastUtil.showMessage(this, "请上传身份证(背面)");
                return;
            }
            if (TextUtils.isEmpty(bankCardPositive)) {
                ToastUtil.showMessage(this, "请上传银行卡正面");
                return;
            }
            post();
        });
    }

    private void initEdit() {
        // Each of the four text fields runs judgeAffirm again after every change, including text
        // set from code in getBankDetails.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                judgeAffirm();
            }
        });

        et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                judgeAffirm();
            }
        });

        et_bank_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                judgeAffirm();
            }
        });

        et_bank_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                judgeAffirm();
            }
        });
    }

    public void judgeAffirm() {
        // Enables the button (affirm drawable, clickable) only when all three image keys and all
        // four text fields are non-empty and both date labels differ from their prompts. Otherwise
        // it shows the no drawable and turns clicks off. For example, with everything filled but
        // idCardBack empty, the button stays disabled.
        if (!TextUtils.isEmpty(idCardPositive) && !TextUtils.isEmpty(idCardBack) && !TextUtils.isEmpty(bankCardPositive)
                && !TextUtils.isEmpty(et_name.getText().toString())
                && !TextUtils.isEmpty(et_idcard.getText().toString())
                && !TextUtils.isEmpty(et_bank_name.getText().toString())
                && !TextUtils.isEmpty(et_bank_number.getText().toString())
                && !tv_startTime.getText().toString().equals("身份证的有效起始日期")
                && !tv_endTime.getText().toString().equals("身份证的有效截止日期")) {
            tv_affirm.setBackground(getResources().getDrawable(R.drawable.personal_btn_affirm));
            tv_affirm.setClickable(true);
        } else {
            tv_affirm.setBackground(getResources().getDrawable(R.drawable.personal_btn_no));
            tv_affirm.setClickable(false);
        }
    }

    /**
     * 获取七牛token
     */
    public void getQiniuToken() {
        Observable<QiNiuToken> token = RegisterModel.getQiniuToken();

        mRxManager.add(token.subscribe(new MySubscriber<>(this, false, false, qiNiuToken -> {
            // The token is stored only when the response code is 1. If the token field is null,
            // the success callback then throws IllegalArgumentException.
            if (qiNiuToken.getCode() == 1) {
                this.qiniuToken = qiNiuToken.qiNiu;
                if (qiniuToken == null) {
                    throw new IllegalArgumentException("token无效");
                }
            }
        })));
    }

    private void getBankDetails() {
        // HttpResultFunc2 turns the response into its BankDetails.Object payload. The request runs
        // on the io scheduler, and the result is applied on the main thread.
        Observable<BankDetails.Object> observable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .getBankDetails()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, object -> {
            tv_cause_failure.setText(object.getRejectReason());
            et_name.setText(object.getDriverRealName());
            et_idcard.setText(object.getDriverIdCard());
            et_bank_name.setText(object.getBankName());
            et_bank_number.setText(object.getBankCardNm());
            // Reusing the saved keys lets a resubmission pass the confirm checks without new
            // uploads. Each key also becomes a preview URL built as IMG_SERVER + key + IMG_PATH.
            idCardPositive = object.getIdCardPositive();
            idCardBack = object.getIdCardBack();
            bankCardPositive = object.getBankCardPositive();
            tv_startTime.setText(object.getIdCardStart());
            tv_startTime.setTextColor(getResources().getColor(R.color.black));
            tv_endTime.setText(object.getIdCardEnd());
            tv_endTime.setTextColor(getResources().getColor(R.color.black));
            Glide.with(this).load(Config.IMG_SERVER + idCardPositive + Config.IMG_PATH).apply(options).into(img_idcard_frontal);
            Glide.with(this).load(Config.IMG_SERVER + idCardBack + Config.IMG_PATH).apply(options).into(img_idcard_back);
            Glide.with(this).load(Config.IMG_SERVER + bankCardPositive + Config.IMG_PATH).apply(options).into(img_bank);
        })));
        // The confirm button is made usable right after the request is subscribed, without waiting
        // for the details to arrive.
        tv_affirm.setBackground(getResources().getDrawable(R.drawable.personal_btn_affirm));
        tv_affirm.setClickable(true);
    }

    public void post() {
        // Reads the current field and label values and sends them with the three image keys.
        String driverRealName = et_name.getText().toString();
        String driverIdCard = et_idcard.getText().toString();
        String bankName = et_bank_name.getText().toString();
        String bankCardNm = et_bank_number.getText().toString();
        String idCardStart = tv_startTime.getText().toString();
        String idCardEnd = tv_endTime.getText().toString();
        String bankType = "bankType";
        // HttpResultFunc filters the result stream. Only a result that passes it closes the screen
        // and shows the "submitted, awaiting review" toast.
        Observable<EmResult> observable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .postBankDetails(driverRealName, driverIdCard, bankName, bankCardNm, bankType, idCardPositive, idCardBack,
                        bankCardPositive, idCardStart, idCardEnd)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, result -> {
            finish();
            ToastUtil.showMessage(this, "提交成功,请等待审核");
        })));
    }

    /**
     * The image view whose tap last opened the picker. Its view id decides where the picked photo
     * is stored.
     */
    private ImageView currentImg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the picture selector is handled. Every result still
        // reaches super afterwards.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used, and the code takes its cropped path
            // (getCutPath).
            if (selectList != null && selectList.size() > 0) {
                judgeAffirm();
                Glide.with(this).load(selectList.get(0).getCutPath()).apply(options).into(currentImg);
                currentImg.setVisibility(View.VISIBLE);
                // The view id maps to a slot: ID front 0, ID back 1, bank card 2. For example,
                // after a tap on img_bank the crop path goes to imgPaths[2] and the uploaded key
                // to bankCardPositive.
                int id = currentImg.getId();
                if (id == R.id.aty_img_idcard_frontal) {
                    imgPaths[0] = selectList.get(0).getCutPath();
                    updateImage(0, new File(imgPaths[0]));
                } else if (id == R.id.aty_img_idcard_back) {
                    imgPaths[1] = selectList.get(0).getCutPath();
                    updateImage(1, new File(imgPaths[1]));
                } else if (id == R.id.aty_img_bank) {
                    imgPaths[2] = selectList.get(0).getCutPath();
                    updateImage(2, new File(imgPaths[2]));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 七牛图片上传
     *
     * @param imageFile
     */
    public void updateImage (int type, File imageFile) {
        // Uploads with the current qiniuToken, and unlike the other requests it builds its
        // subscriber with true, true flags. On success, the returned hashCode becomes the key for
        // the slot given by type, and judgeAffirm checks the button again.
        Log.e("`~~~~~~~~~~~", "updateImage: 图片上传");
        Observable<Pic> picObservable = RegisterModel.putPic(imageFile, qiniuToken);
        mRxManager.add(picObservable.subscribe(new MySubscriber<>(this, true, true, pic -> {
            Log.e("`~~~~~~~~~~~", "updateImage: 图片上传结果:" + pic.hashCode);
            if (type == 0) {
                idCardPositive = pic.hashCode;
            } else if (type == 1) {
                idCardBack = pic.hashCode;
            } else if (type == 2) {
                bankCardPositive = pic.hashCode;
            }
            judgeAffirm();
        })));
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
