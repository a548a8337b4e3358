package app.ui.adapter;

import rx.subjects.PublishSubject;

/**
 * Process-wide event bus; posted objects go to current subscribers only, since the subject is a
 * PublishSubject.
 */
public class EventBus {

    private final RxSubject<Object, Object> subject;

    private static volatile EventBus instance;

    public EventBus() {
        // Wrapped in SerializedRxSubject so post can be called from several threads.
        subject = new SerializedRxSubject<>(PublishSubject.create());
    }

    public static EventBus getInstance() {
        // Double-checked locking; relies on instance being volatile.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public RxStream<Object> getSubject() {
        return subject;
    }

}
