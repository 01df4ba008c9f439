/*
 * Subclasses name their layout and finish their setup in finishCreateView, which runs after the
 * view is inflated; the subscriptions held in mRxManager end when the fragment is destroyed.
 */
package com.evterel.component.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evterel.component.rxmvp.RxManager;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base fragment: inflates getLayoutResId(), then finishCreateView once its views exist.
 */
public abstract class RxBaseFragment extends RxFragment {

    protected RxManager mRxManager = new RxManager();

    public abstract int getLayoutResId();

    public abstract void finishCreateView(Bundle state);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishCreateView(savedInstanceState);
    }

    /** A view of this fragment's layout. */
    public <T extends View> T findViewById(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed, so this
        // works only between those points.
        return getView().findViewById(id);
    }

    @Override
    public void onDestroy() {
        // Ends every subscription added to mRxManager, so none delivers to this fragment after it
        // is gone.
        mRxManager.clear();
        super.onDestroy();
    }
}
