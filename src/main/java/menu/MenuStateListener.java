package menu;

public interface MenuStateListener {

    void onMenuStateChanged(MenuParams menu);
}
