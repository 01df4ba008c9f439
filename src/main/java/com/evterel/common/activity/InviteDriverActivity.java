/*
 * Fetches the driver-recruitment rule for the current employee and city, then fills the summary
 * text, the award tables and the invite-record table from the response. The response is the only
 * source of codeURL and sketch. Until it arrives, the QR button does nothing and the detail button
 * forwards a null description. showAwardList and showRewardList turn parallel value lists into
 * SimpleAdapter rows for a ListView looked up by id. The share button first requests storage
 * permissions and only builds the share dialog once they are granted.
 */
package com.evterel.common.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.common.entity.ActivityAwardDetailVo;
import com.evterel.common.entity.RecruitInfo;
import com.evterel.common.entity.stairInfo;
import com.evterel.common.widget.InviteweixinDialog;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.BaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述: 被邀请司机，统计明细的界面
 */
public class InviteDriverActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitedriver_renrenjiang2;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private ImageView left_icon;
    private LinearLayout list_stair;
    private ListView list_stairlist;
    private ListView list_single;
    private TextView active_detail;
    private Button my_w_money, my_w_coupon;

    /**
     * Filled in onNext with the activity period, the total reward, the invited count, the
     * per-person reward and the completion window.
     */
    private TextView countMoney, peopleNumber, everyone_text, finishdate, imagetextveiw;//累计奖励 已邀请人数
    /**
     * Share link from the response. It stays null until onNext runs, and the QR button checks for
     * that.
     */
    private String codeURL;// 二维码

    private ListView listreward;//每个人奖励 table
    private LinearLayout everyoneAward;
    /**
     * Activity description from the response, forwarded to the detail screen when active_detail is
     * tapped.
     */
    private String sketch;

    private RecruitInfo baseInfo;

    @Override
    public void initViews(Bundle savedInstanceState) {
        left_icon = findViewById(R.id.left_icon);
        active_detail = findViewById(R.id.active_detail);
        list_stair = findViewById(R.id.list_stair);
        list_stairlist = findViewById(R.id.list_stairlist);
        list_single = findViewById(R.id.list_single);
        listreward = findViewById(R.id.listreward);
        everyoneAward = findViewById(R.id.everyoneAward);
        my_w_money = findViewById(R.id.my_w_money_lisi_ly);
        my_w_coupon = findViewById(R.id.my_w_coupon_ly1);

        countMoney = findViewById(R.id.countMoney);
        peopleNumber = findViewById(R.id.peopleNumber);
        imagetextveiw = findViewById(R.id.image_textveiw);
        everyone_text = findViewById(R.id.textedr);
        finishdate = findViewById(R.id.finishdate);

        //微信
        my_w_money.setOnClickListener(v -> {

            // Storage read and write permissions are requested on every tap. The dialog is created
            // only when the result is true; otherwise a toast reports that sharing failed.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (!aBoolean) {
                                ToastUtil.showMessage(InviteDriverActivity.this, "未能获得必要权限，分享失败");
                                return;
                            }
                            inviteDialog = new InviteweixinDialog(InviteDriverActivity.this);
                        }
                    });
        });
        //二维码
        my_w_coupon.setOnClickListener(v -> {
            // Opens the QR screen only after a non-empty share link has been received.
            if (codeURL != null && !"".equals(codeURL) && codeURL.length() >= 1) {
                startActivity(new Intent(InviteDriverActivity.this, QrDriverCodeActivity.class).putExtra("InviteDriver", codeURL));
            }
        });
        //back
        left_icon.setOnClickListener(v -> finish());
        //活动详情
        active_detail.setOnClickListener(v -> startActivity(new Intent(InviteDriverActivity.this, ActivedetailActivityActivity.class).putExtra("detail", sketch)));

        //请求数据
        EmLoc lastLoc = EmUtil.getLastLoc();

        // The call runs on the io scheduler and delivers on the main thread, so onNext can touch
        // views directly. HttpResultFunc2 maps the API result to the RecruitInfo the subscriber
        // receives.
        ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .driverRecruitRule(EmUtil.getEmployId(), lastLoc.cityCode, EmUtil.getAppKey())
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new NoErrSubscriberListener<RecruitInfo>() {
                    @Override
                    public void onNext(RecruitInfo recruitInfo) {
                        // The activity period is shown as the start and end joined by a long dash.
                        imagetextveiw.setText(recruitInfo.getActivityStart() + "——" + recruitInfo.getActivityEnd());
                        countMoney.setText(recruitInfo.getCountMoney().toString());
                        peopleNumber.setText(recruitInfo.getNumber().toString());
                        finishdate.setText("被邀请司机邀请完成" + recruitInfo.getFinish().toString() + "天内");
                        codeURL = recruitInfo.getShareLink();
                        sketch = recruitInfo.getSketch();
                        // The share link is also stored through the app-wide preferences editor
                        // under "codeURL", so it is kept beyond this screen.
                        XApp.getEditor().putString("codeURL", codeURL).apply();
                        /*活动规则===解析活动规则*/
                        Gson gson = new Gson();
                        // Each rule-set entry may carry any of the keys single, stair and
                        // everyone. Each key that is present fills its own section, so one entry
                        // can update several sections.
                        List<Map<String, Object>> ruleSetMap = recruitInfo.getRuleSet();
                        for (int i = 0; i < ruleSetMap.size(); i++) {
                            Map<String, Object> map = ruleSetMap.get(i);
                            Object single = map.get("single");
                            Object stair = map.get("stair");
                            Object everyone = map.get("everyone");
                            if (single != null) {
                                List<stairInfo> singleList = null;
                                // If "single" is not a List, singleList stays null and the Gson round
                                // trip below turns it into "null", which parses to null and fails
                                // in the loop.
                                if (single instanceof List) {
                                    singleList = (List<stairInfo>) single;//取出每个人数据
                                }

                                Log.e("走42步", "455");
                                ArrayList<Object> singleNumbers = new ArrayList<>();
                                ArrayList<Object> singleAwards = new ArrayList<>();
                                // The cast above is unchecked and does not convert the elements.
                                // Serialising to JSON and parsing back with a typed TypeToken
                                // produces real stairInfo objects whose fields the loop can read.
                                List<stairInfo> stairInfoLists = gson.fromJson(gson.toJson(singleList), new TypeToken<List<stairInfo>>() {

                                }.getType());
                                for (stairInfo stairInfo : stairInfoLists) {
                                    // Each value is turned into a string and cut at its first dot,
                                    // so a value printed as 5.0 shows as 5, and 12.5 shows as 12.
                                    singleNumbers.add(String.valueOf(stairInfo.stairPeopleNumber).split("\\.")[0]);
                                    singleAwards.add(String.valueOf(stairInfo.stairAward).split("\\.")[0]);
                                }
                                showAwardList(R.id.list_single, singleNumbers, singleAwards);
                                // A single-award rule hides the stair section and shows the
                                // per-person section.
                                list_stair.setVisibility(View.GONE);
                                everyoneAward.setVisibility(View.VISIBLE);
                            }
                            if (stair != null) {
                                if (stair instanceof List) {
                                    List<stairInfo> stairList = (List<stairInfo>) stair;
                                    ArrayList<Object> stairNumbers = new ArrayList<>();
                                    ArrayList<Object> stairAwards = new ArrayList<>();
                                    // Same JSON round trip as in the single branch, so the stair
                                    // elements become typed stairInfo objects.
                                    List<stairInfo> stairInfoLists = gson.fromJson(gson.toJson(stairList), new TypeToken<List<stairInfo>>() {

                                    }.getType());
                                    for (stairInfo stairInfo : stairInfoLists) {
                                        stairNumbers.add(String.valueOf(stairInfo.stairPeopleNumber).split("\\.")[0]);
                                        stairAwards.add(String.valueOf(stairInfo.stairAward).split("\\.")[0]);
                                    }
                                    // Stair rules fill the stair table without changing which
                                    // section is visible.
                                    showAwardList(R.id.list_stairlist, stairNumbers, stairAwards);

                                }
                            }
                            if (everyone != null) {
                                if (everyone instanceof Map) {
                                    Map<String, Object> everyoneMap = (Map<String, Object>) everyone;
                                    // The map's values are joined. toString gives text such as
                                    // [20.0]; the brackets are stripped and the text is cut at the
                                    // first dot, giving 20元. With two values, [20.0, 30.0] becomes
                                    // 20.0, 30.0, and the dot cut keeps only 20.
                                    Object everyoneValues = everyoneMap.values();
                                    everyone_text.setText(everyoneValues.toString().replaceAll("[\\[\\]]", "").split("\\.")[0] + "元");
                                }
                            }
                        }

                        // Each invite record becomes one row across three parallel lists: rule
                        // type, progress and money, each cut at its first dot.
                        List<ActivityAwardDetailVo> rewardPart = recruitInfo.getRewardPart();//被邀司机的邀请记录
                        if (rewardPart != null) {
                            ArrayList<Object> people = new ArrayList<>();
                            ArrayList<Object> statuses = new ArrayList<>();
                            ArrayList<Object> awards = new ArrayList<>();
                            for (ActivityAwardDetailVo reward : rewardPart) {//取出每个人数据
                                people.add(reward.getRuleType().split("\\.")[0]);
                                statuses.add(reward.getSchedule().split("\\.")[0]);
                                awards.add(reward.getMoney().toString().split("\\.")[0]);
                            }
                            showRewardList(R.id.listreward, people, statuses, awards);
                        }
                    }
                }));
    }

    /**
     * 填充单笔/阶梯奖励列表
     */
    public boolean showAwardList(int listId, ArrayList<Object> numbers, ArrayList<Object> awards) {
        // Builds one row per index of numbers. numbers.get(i) goes under header and awards.get(i)
        // under second, which the adapter binds to the tested and testyes views. awards must be at
        // least as long as numbers. The method always returns true.
        ListView list_single = findViewById(listId);
        List<Map<String, Object>> list;
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < numbers.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("header", numbers.get(i));
            map.put("second", awards.get(i));
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.invitedriver_item, new String[]{"header", "second"}
                , new int[]{R.id.tested, R.id.testyes});
        list_single.setAdapter(adapter);
        return true;
    }
    /*邀请明细*/


    public boolean showRewardList(int listId, ArrayList<Object> people, ArrayList<Object> statuses, ArrayList<Object> awards) {
        // Same pattern with three keys. people drives the row count, and statuses and awards must
        // be at least as long. header, second and three bind to the invited people, status and
        // award views. The method always returns true.
        ListView listreward = findViewById(listId);
        List<Map<String, Object>> list;
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < people.size(); i++) {//item  每条
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("header", people.get(i));
            map.put("second", statuses.get(i));
            map.put("three", awards.get(i));
            list.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.invitedriver_record, new String[]{"header", "second", "three"}
                , new int[]{R.id.invited_people, R.id.invited_status, R.id.invited_award});
        listreward.setAdapter(adapter);
        return true;
    }


    /**
     * Share dialog, created only after the storage permission request succeeds.
     */
    InviteweixinDialog inviteDialog;
    String everyone = null;

}
