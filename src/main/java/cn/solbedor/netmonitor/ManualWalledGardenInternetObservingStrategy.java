/*
 * Checks internet reachability against a walled-garden host only when triggered, not on a timer.
 * observeInternetConnectivity validates its settings and returns an Observable whose emitter is
 * stored. Each trigger pushes a type code, which is mapped on the io scheduler to a blocking
 * connectivity check. A failed check from a type-0 trigger schedules one type-1 retry five seconds
 * later. distinctUntilChanged passes on only changes in the result, and trigger does nothing until
 * a subscription has stored the emitter.
 */
package cn.solbedor.netmonitor;

import com.github.pwittchen.reactivenetwork.library.rx2.Preconditions;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.ErrorHandler;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.WalledGardenInternetObservingStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ManualWalledGardenInternetObservingStrategy extends WalledGardenInternetObservingStrategy {


    /**
     * Sends type 0, the only type that can schedule a delayed retry.
     */
    public void trigger() {
        trigger(0);
    }

    /**
     * The type flows through to the map step; the retry uses 1, so a failed retry does not
     * schedule another one.
     */
    public void trigger(int type) {
        if (mEmitter != null) {
            mEmitter.onNext(type);
        }
    }

    /**
     * This holds the emitter of the latest subscription, serialized because trigger runs both on
     * the caller's thread and on the retry timer's; each new subscription replaces it.
     */
    private ObservableEmitter<Integer> mEmitter;

    @Override
    public Observable<Boolean> observeInternetConnectivity(int initialIntervalInMs, int intervalInMs,
                                                           final String host,
                                                           final int port,
                                                           final int timeoutInMs,
                                                           final int httpResponse,
                                                           final ErrorHandler errorHandler) {
        Preconditions.checkGreaterOrEqualToZero(initialIntervalInMs, "initialIntervalInMs is not a positive number");
        Preconditions.checkGreaterThanZero(intervalInMs, "intervalInMs is not a positive number");
        checkGeneralPreconditions(host, port, timeoutInMs, httpResponse, errorHandler);

        final String url = adjustHost(host);

        // Results are observed on io so the blocking isConnected call runs off the trigger's
        // thread. Because of distinctUntilChanged, a repeated false from a retry is not emitted
        // again.
        return Observable
                .<Integer>create(emitter -> mEmitter = emitter.serialize())
                .observeOn(Schedulers.io())
                .map(type -> {
                    final boolean connected = isConnected(url, port, timeoutInMs, httpResponse, errorHandler);

                    // Example: trigger() while offline gives false with type 0, so the timer calls
                    // trigger(1) after 5 seconds. If that check also fails, type is 1, nothing
                    // more is scheduled, and the next check waits for an outside trigger.
                    if (!connected && type == 0) {
                        Observable.timer(5, TimeUnit.SECONDS)
                                .subscribe(aLong -> trigger(1));
                    }

                    return connected;
                })
                .distinctUntilChanged();

    }

    /**
     * Requires a non-empty host, a positive port and timeout, a non-null error handler and a
     * positive httpResponse; any failure throws from observeInternetConnectivity before an
     * Observable is built.
     */
    private void checkGeneralPreconditions(final String host,
                                           final int port,
                                           final int timeoutInMs,
                                           final int httpResponse,
                                           final ErrorHandler errorHandler) {
        Preconditions.checkNotNullOrEmpty(host, "host is null or empty");
        Preconditions.checkGreaterThanZero(port, "port is not a positive number");
        Preconditions.checkGreaterThanZero(timeoutInMs, "timeoutInMs is not a positive number");
        Preconditions.checkNotNull(errorHandler, "errorHandler is null");
        Preconditions.checkNotNull(httpResponse, "httpResponse is null");
        Preconditions.checkGreaterThanZero(httpResponse, "httpResponse is not a positive number");
    }
}
