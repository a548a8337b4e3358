/*
 * The constructor chosen decides which fields are set, and the rest stay null.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * An event on the app's event bus: the intent names the event, msg carries a text, msg2 and msg3
 * carry any values.
 */
public class RxBusBean {

    private String intent;
    private String msg;
    private Object msg2;
    private Object msg3;

    /**
     * For a String argument Java picks this overload over the Object one, so a text always lands
     * in msg, not msg2.
     */
    public RxBusBean(String intent, String msg) {
        this.intent = intent;
        this.msg = msg;
    }

    /**
     * Cast a String to Object to put it into msg2 instead of msg.
     */
    public RxBusBean(String intent, Object msg2) {
        this.intent = intent;
        this.msg2 = msg2;
    }

    public RxBusBean(String intent, Object msg2, Object msg3) {
        this.intent = intent;
        this.msg2 = msg2;
        this.msg3 = msg3;
    }

    public String getIntent() {
        return intent;
    }

    public String getMsg() {
        return msg;
    }

    public Object getMsg2() {
        return msg2;
    }

    public Object getMsg3() {
        return msg3;
    }
}
