/*
 * Issues the share screen's three server queries, each through a service instance that ApiManager
 * creates for Config.HOST. Each one is returned subscribed on the io scheduler, with results
 * delivered on the Android main thread. Nothing runs until a subscriber attaches, which
 * SharePresenter does.
 */
package com.dorralix.shareorder.mvp;

import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.dorralix.shareorder.ShareApiService;
import com.dorralix.shareorder.bean.BudgetBean;
import com.dorralix.shareorder.bean.ShareRoute;
import com.dorralix.shareorder.bean.ShareRouteResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareModel implements ShareContract.Model {
    @Override
    public Observable<ShareRouteResult> qureyShareRoute(int page, int rows) {
        return ApiManager.getInstance().createApi(Config.HOST, ShareApiService.class)
                .qureyShareRoute(page, rows)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BudgetBean> qureyBudget(int mile, long routerId) {
        return ApiManager.getInstance().createApi(Config.HOST, ShareApiService.class)
                .qureyBudget(mile, routerId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ShareRoute> qureyRouteDetail(long id) {
        return ApiManager.getInstance().createApi(Config.HOST, ShareApiService.class)
                .qureyRouteDetail(id)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
