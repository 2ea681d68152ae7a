package widget;

public interface StateListener {

    void onStateChanged(int newState);

    void onReset();
}
