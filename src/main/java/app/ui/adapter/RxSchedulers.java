package app.ui.adapter;

import rx.schedulers.Schedulers;

/**
 * 为RxJava提供统一的线程调度方案
 */

public class RxSchedulers {

    /**
     * @return 返回一个RxSingleTransformer用于RxSingle调度
     * 在IoScheduler上订阅，在MainScheduler上接收结果
     */
    public static <T> RxSingleTransformer<T, T> singleIoMain() {
        return new RxSingleTransformer<T, T>() {
            @Override
            public SingleOut apply(RxSingle upstream) {
                return applySchedulers(upstream);
            }

            public RxSingle<T> applySchedulers(RxSingle<T> upstream) {
                // Upstream work runs on the IO scheduler and results are delivered on the main
                // thread.
                return upstream.subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread());
            }
        };
    }

    public static <T> RxStream.Transformer<T, T> observableIoMain() {
        // Same IO-to-main scheduling for streams, using the Schedulers.io pool.
        return (resultOut) -> resultOut.subscribeOn(Schedulers.io()).observeOn(MainScheduler2.mainThread());
    }

}
