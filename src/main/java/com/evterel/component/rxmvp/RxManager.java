package com.evterel.component.rxmvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds a screen's subscriptions; clear() ends them when the screen ends.
 */
public class RxManager {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void clear() {
        // Ends every held subscription but leaves the manager usable for new ones.
        subscriptions.clear();
    }
}
