package menu;

/** A menu's settings; listener is told when its state changes (e.g. before its overflow opens). */
public class MenuParams {

    public MenuStateListener listener;
}
