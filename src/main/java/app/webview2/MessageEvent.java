/*
 * A plain event object: code is fixed at creation and data is set afterwards.
 */
package app.webview2;

/** An event on the app's EventBus: code says what happened (33221: a scanned text to load), data carries it. */
public final class MessageEvent {
    public final int code;
    /**
     * Mutable, and null until set.
     */
    public Object data;

    public MessageEvent(int code) {
        this.code = code;
    }
}
