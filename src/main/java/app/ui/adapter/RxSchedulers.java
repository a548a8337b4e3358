/*
 * Reusable transformers for compose() that run upstream work on the io scheduler and deliver
 * results on the Android main thread. One serves RxJava 2 Flowable and the other RxJava 1
 * Observable.
 */
package app.ui.adapter;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 为RxJava提供统一的线程调度方案
 */

public class RxSchedulers {

    /**
     * @return 返回一个FlowableTransformer用于Flowable调度
     * 在io线程上订阅，在主线程上接收结果
     */
    public static <T> FlowableTransformer<T, T> singleIoMain() {
        return new FlowableTransformer<T, T>() {
            // The raw-typed apply forwards to applySchedulers, so the typed Flowable<T> chain is
            // built there.
            @Override
            public Publisher apply(Flowable upstream) {
                return applySchedulers(upstream);
            }

            public Flowable<T> applySchedulers(Flowable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> observableIoMain() {
        return (resultOut) -> resultOut.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
