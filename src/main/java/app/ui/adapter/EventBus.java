/*
 * Process-wide publish/subscribe channel: post pushes any object into one serialized subject, and
 * subscribers obtain that subject through getSubject. A subscriber receives only events posted
 * after it subscribes.
 */
package app.ui.adapter;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus {

    private final Subject<Object, Object> subject;

    private static volatile EventBus instance;

    public EventBus() {
        // Wrapped in SerializedSubject so post can be called from several threads.
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Double-checked locking on the volatile field creates the shared bus once. The public
     * constructor still allows separate buses.
     */
    public static EventBus getInstance() {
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

    public Observable<Object> getSubject() {
        return subject;
    }

}
