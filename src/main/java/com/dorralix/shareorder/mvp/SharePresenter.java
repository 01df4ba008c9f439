/*
 * Drives the share screen: it turns the view's requests into server queries through its own
 * ShareModel and into a driving-route search through the AMap RouteSearch service, then pushes
 * each outcome back through a View callback. Every server call is subscribed with a MySubscriber
 * and added to the view's RxManager, so getManager must return a usable manager before any query
 * starts. Route planning bypasses that manager and reports asynchronously through a listener
 * attached to a new RouteSearch.
 */
package com.dorralix.shareorder.mvp;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.dorralix.shareorder.bean.BudgetBean;
import com.dorralix.shareorder.bean.ShareRoute;
import com.dorralix.shareorder.bean.ShareRouteResult;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharePresenter implements ShareContract.Presenter {

    private Context context;
    private ShareContract.View view;
    private ShareContract.Model model;

    /**
     * The model is created here and never replaced, so every query goes to ShareModel.
     */
    public SharePresenter(Context context, ShareContract.View view) {
        this.context = context;
        this.view = view;
        this.model = new ShareModel();
    }

    @Override
    public void qureyShareRoute(int page, int rows) {
        // The model already sets io and main-thread scheduling; of the repeated operators here,
        // the last observeOn decides that results reach the view on the main thread.
        view.getManager().add(
                model.qureyShareRoute(page, rows)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(
                                context,
                                false,
                                false,
                                new HaveErrSubscriberListener<ShareRouteResult>() {
                                    @Override
                                    public void onNext(ShareRouteResult shareRouteResult) {
                                        // The page of rows and the total are both taken from the
                                        // same response.
                                        view.showShareRoute(shareRouteResult.data, shareRouteResult.total);
                                    }

                                    @Override
                                    public void onError(int code) {
                                    }
                                }
                        ))
        );
    }

    @Override
    public void qureyBudget(int mile, long routerId) {
        view.getManager().add(
                model.qureyBudget(mile, routerId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(
                                context,
                                false,
                                false,
                                new HaveErrSubscriberListener<BudgetBean>() {
                                    @Override
                                    public void onNext(BudgetBean budgetBean) {
                                        view.showBudget(budgetBean);
                                    }

                                    @Override
                                    public void onError(int code) {
                                        view.showBudgetErr();
                                    }
                                }
                        ))
        );
    }

    @Override
    public void routePlan(LatLonPoint from, LatLonPoint to) {
        // A fresh RouteSearch and listener are built on each call, so two quick calls each deliver
        // their own result to showDisAndTime.
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                // Only result code 1000 counts as success; any other code ends in
                // showDisAndTimeErr.
                if (rCode == 1000) {
                    List<DrivePath> paths = driveRouteResult.getPaths();

                    // A success with null or empty paths calls neither view method, so the view
                    // hears nothing back.
                    if (paths != null && paths.size() != 0) {
                        DrivePath drivePath = paths.get(0);

                        // Totals come from the first path's steps: steps of 300 and 500 distance
                        // with 60 and 90 duration yield 800 and 150.
                        float dis = 0;
                        float time = 0;
                        List<DriveStep> steps = drivePath.getSteps();
                        for (DriveStep step : steps) {
                            dis += step.getDistance();
                            time += step.getDuration();
                        }
                        view.showDisAndTime(dis, time);

                    }
                } else {
                    view.showDisAndTimeErr();
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from,
                to);

        // Drive mode 2, with no pass points, no avoided areas and an empty avoided road.
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
                null, null, "");
        // Returns at once; the result reaches the listener above later.
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    @Override
    public void qureyRouteDetail(long id) {
        view.getManager().add(
                model.qureyRouteDetail(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(
                                context,
                                false,
                                false,
                                new HaveErrSubscriberListener<ShareRoute>() {
                                    @Override
                                    public void onNext(ShareRoute shareRoute) {
                                        // Detail results go straight to showRouteDetail, and
                                        // failures reach onError below.
                                        view.showRouteDetail(shareRoute);
                                    }

                                    @Override
                                    public void onError(int code) {
                                        view.showBudgetErr();
                                    }
                                }
                        ))
        );
    }
}
