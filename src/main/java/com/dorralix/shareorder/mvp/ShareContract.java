/*
 * Defines the three roles of the share screen: the View displays route lists, budgets, route
 * detail and a planned distance and time; the Presenter takes the user's requests; the Model
 * returns each server query as an Observable. Every View method except getManager is a callback
 * that the Presenter invokes when a result or error arrives, and getManager supplies the place
 * where the Presenter registers its subscriptions.
 */
package com.dorralix.shareorder.mvp;

import com.amap.api.services.core.LatLonPoint;
import com.evterel.component.rxmvp.RxManager;
import com.dorralix.shareorder.bean.BudgetBean;
import com.dorralix.shareorder.bean.ShareRoute;
import com.dorralix.shareorder.bean.ShareRouteResult;

import java.util.List;

import rx.Observable;

public interface ShareContract {
    interface View {
        void showShareRoute(List<ShareRoute> datas, int total);

        void showBudget(BudgetBean budgetBean);

        void showBudgetErr();

        RxManager getManager();

        void showDisAndTime(float dis, float time);

        void showDisAndTimeErr();

        void showRouteDetail(ShareRoute shareRoute);
    }

    interface Presenter {
        void qureyShareRoute(int page, int rows);

        void qureyBudget(int mile, long routerId);

        void routePlan(LatLonPoint from, LatLonPoint to);

        void qureyRouteDetail(long id);
    }

    interface Model {
        Observable<ShareRouteResult> qureyShareRoute(int page, int rows);

        Observable<BudgetBean> qureyBudget(int mile, long routerId);

        Observable<ShareRoute> qureyRouteDetail(long id);
    }
}
