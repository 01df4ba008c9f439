/*
 * Renders the share link received in the InviteDriver intent extra as a 400 by 400 black-and-white
 * QR bitmap in img_code, and closes when the back icon is tapped. createDriverQRImage encodes the
 * link with ZXing using a UTF-8 hint and copies each BitMatrix module into an ARGB pixel array. It
 * then hands that array to a new Bitmap, and an encoding error only prints a stack trace.
 */
package com.evterel.common.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 描述: 二维码 界面
 */
public class QrDriverCodeActivity extends RxBaseActivity {

    Bitmap qrBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.aty_driver_code;
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }

    ImageView left_icon, img_head, img_code;
    LinearLayout save_img;
    TextView tv_name;
    TextView tv_star;
    TextView title;
    TextView tv_licence;
    TextView tv_offline;

    private boolean isOnline;
    private String codeURL;//保存的二维码连接
    @Override
    public void initViews(Bundle savedInstanceState) {
        left_icon = findViewById(R.id.left_icon);
        img_head = findViewById(R.id.img_head);
        img_code = findViewById(R.id.img_code);
        codeURL=getIntent().getStringExtra("InviteDriver");

        // Without a non-empty extra no code is drawn, and img_code keeps what the layout defines.
        if (codeURL != null && !"".equals(codeURL) && codeURL.length()>=1){
           this.createDriverQRImage(codeURL,400,400);
        }
        onClick();
    }

    public void onClick() {
        left_icon.setOnClickListener(v -> finish());
    }

    /**
     * 生成二维码
     *
     * @param      url 二维码指向的链接地址
     * @param QR_WIDTH  二维码宽高
     * @param QR_HEIGHT
     */
    public void   createDriverQRImage(String url, final int QR_WIDTH, final int QR_HEIGHT){
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }

            Log.e("二维码URL",url);
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes any non-ASCII characters in the link encode as UTF-8 bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //***************************图像数据转换***********************************
            QRCodeWriter writer = new QRCodeWriter() ;

            BitMatrix m = writer .encode(url, BarcodeFormat .QR_CODE, QR_WIDTH, QR_HEIGHT, hst ) ;
            // Row-major buffer: pixel (x, y) sits at y * QR_WIDTH + x, so (3, 2) is at index 803
            // for a width of 400.
            int [] pixels = new int [QR_WIDTH * QR_HEIGHT];

            for ( int y = 0; y < QR_HEIGHT; y++) {
                for ( int x = 0; x < QR_WIDTH; x++) {
                    if (m.get(x, y)) {
                        pixels[y * QR_WIDTH + x]=Color.BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                    }
                }
            }

            // ARGB_8888 with a stride of QR_WIDTH matches the buffer layout of one int per pixel.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            img_code .setImageBitmap(bitmap);

        } catch (WriterException e) { e .printStackTrace();
        }
    }

}
