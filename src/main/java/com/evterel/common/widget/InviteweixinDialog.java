/*
 * Shares a web link into a WeChat chat through the WeChat open SDK. The constructor reads a stored
 * link from preferences under "codeURL", creates the IWXAPI handle, then asks the server for share
 * details. The response arrives on the main thread and sets the title and description. It starts a
 * thumbnail download and takes the response's url if no link was stored. It then calls initView,
 * which either shows an error toast or calls wxShare. Constructing the object is therefore enough
 * to send a share once the request succeeds.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.common.entity.ShareUrl;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.rxmvp.RxManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteweixinDialog {

    private Context context;
    private Tencent mTencent;
    /**
     * Starts as the stored "codeURL" value, or empty when none is stored, and is overwritten from
     * the response only while still empty.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Becomes true once a request has been handed to the SDK; it does not show whether the user
     * finished the share.
     */
    private boolean share;
    /**
     * Thumbnail for the message: set by the Glide callback, or by wxShare from a bundled drawable
     * when still null.
     */
    Bitmap bitmap;

    private IWXAPI iwxapi;

    /**
     * iwxapi is created before the request is issued, so it already exists when the response
     * triggers wxShare.
     */
    public InviteweixinDialog(Context context) {

        this.context = context;
        shareUrl = XApp.getMyPreferences().getString("codeURL", "");
        getData();
        getShareUrl();
    }

    public void getData() {
        reg2Wx();
    }

    private void reg2Wx() {
        iwxapi = WXAPIFactory.createWXAPI(context, Config.WX_APP_ID, true);

    }

    //打开dialog
    public void initView() {
        // TextUtils.isEmpty treats null and "" alike, so the toast appears whether the link is
        // missing or blank.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.showMessage(context, "获取分享链接失败");
        } else {
            wxShare(SendMessageToWX.Req.WXSceneSession);
        }
    }

    //获取分享的url
    public void getShareUrl() {

        String host = Config.HOST;

        // The call runs on the io scheduler and its result is delivered on the main thread, where
        // the callback can show toasts and touch the context.
        Observable observable = ApiManager.getInstance().createApi(host, CommApiService.class)
                .getUrl()
                .map(new HttpResultFunc2<ShareUrl>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        new RxManager().add(
                observable.subscribe(new MySubscriber<ShareUrl>(context, true, false, shareUrl -> {
                        // A null result skips everything below, so no share is attempted.
                        if (shareUrl != null) {
                            String url = shareUrl.url;
                            shareTitle = shareUrl.title;
                            shareContent = shareUrl.minTitle;
                            if (!TextUtils.isEmpty(shareUrl.picture)) {
                                // The Glide load is asynchronous, and initView below may run
                                // before onResourceReady sets bitmap. In that case that share uses
                                // the bundled fallback image instead.
                                Glide.with(context)
                                        .asBitmap()
                                        .load(shareUrl.picture)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                bitmap = resource;
                                            }
                                        });
                            }
                            // The stored link is shared; the response's url stands in only when none is
                            // stored, and initView refuses a share with no link.
                            if (TextUtils.isEmpty(InviteweixinDialog.this.shareUrl)) {
                                InviteweixinDialog.this.shareUrl = url;
                            }
                            // Runs right after the image load starts, not after it completes.
                            initView();
                        }
                    })
            ));

    }

    /**
     * flag is the SDK scene constant; initView passes WXSceneSession, which sends to a chat.
     */
    public void wxShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        // The fallback is stored in bitmap, so later calls reuse it rather than drawing it again.
        if (bitmap == null) {
            bitmap = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.share_img_bg));
        }
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time serves as the transaction id that identifies this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;
        iwxapi.sendReq(req);
        // Set as soon as sendReq returns, whatever the user then does in the other app.
        setShare(true);
    }

    /**
     * Sizes the bitmap from the drawable's intrinsic size. Opaque drawables use RGB_565 and others
     * use ARGB_8888 to keep alpha, so 100x100 takes 20,000 or 40,000 bytes. A drawable reporting
     * -1 for its size makes createBitmap throw.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would not fill the canvas, so the bitmap could come out
        // blank.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private String copyToSD() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/temp";
        String filePath = path + "/ic_launcher2.png";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * Lets a caller check whether wxShare has sent a request.
     */
    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.e("BaseUiListener", "onComplete");
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Log.e("BaseUiListener", e.errorMessage + " " + e.errorDetail + " " + e.errorCode);
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.e("BaseUiListener", "onCancel");
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }

    }
}
