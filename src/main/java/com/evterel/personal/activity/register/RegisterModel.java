/*
 * Builds the two Rx calls of a photo upload on CommApiService at Config.HOST, each subscribed on
 * the io scheduler and observed on the Android main thread. A caller first takes a token from
 * getQiniuToken and then passes it with the file to putPic, which posts a multipart form to
 * Config.UPLOAD_HOST.
 */
package com.evterel.personal.activity.register;

import com.evterel.common.CommApiService;
import com.evterel.common.entity.Pic;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The photo upload: its token, then the photo sent with it to the upload host.
 */
public class RegisterModel {

    /**
     * The filter drops any token result that HttpResultFunc rejects, so the subscriber never sees
     * it.
     */
    public static Observable<QiNiuToken> getQiniuToken() {
        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getToken()
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Pic> putPic(File image, String token) {
        // The image is sent as the part "file" with type image/jpg and its file name. The token
        // travels as a separate part, and this answer is not filtered.
        RequestBody file = RequestBody.create(MediaType.parse("image/jpg"), image);
        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .uploadPic(Config.UPLOAD_HOST, RequestBody.create(MediaType.parse("multipart/form-data"), token),
                        MultipartBody.Part.createFormData("file", image.getName(), file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
