/*
 * Counts thumbnails through FileUtils2 inside a Flowable that emits one value and completes, then
 * shows the count on the view.
 */
package app.ui.adapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public class ThumbnailPresenter extends BasePresenter<ThumbnailContract.ThumbnailView> {

    @Inject
    public ThumbnailPresenter() {
        super();
    }

    public void loadThumbnailSize() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(FlowableEmitter<Integer> e) throws Exception {
                        // The view is read when the flowable runs, not when loadThumbnailSize is
                        // called. An error goes to the empty consumer, and then no count is shown.
                        int count = FileUtils2.getThumbnailCount(view.getContext());
                        e.onNext(count);
                        e.onComplete();
                    }
                }, BackpressureStrategy.BUFFER).compose(RxSchedulers.singleIoMain())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        view.showThumbnailCount(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }
}
