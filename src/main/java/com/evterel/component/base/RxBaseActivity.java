package com.evterel.component.base;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

/**
 * Base screen of the modules: ends its subscriptions with it and opens the picture selector,
 * whose choice comes back through onActivityResult with PictureConfig.CHOOSE_REQUEST.
 */
public abstract class RxBaseActivity extends BaseActivity {

    public void choicePic(int maxNum) {
        PictureSelector.create(this).openGallery().maxSelectNum(maxNum).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Picks cropped to the aspect ratio x:y.
     */
    public void choicePic(int x, int y, int maxNum) {
        PictureSelector.create(this).openGallery().maxSelectNum(maxNum).enableCrop(true)
                .withAspectRatio(x, y).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before super.onDestroy, so no result reaches a screen that is
        // being torn down.
        mRxManager.clear();
        super.onDestroy();
    }
}
