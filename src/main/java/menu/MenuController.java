package menu;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** A cascade of shown menus, outermost first, and the handler that runs hover actions on them. */
public class MenuController {

    public final Handler handler;
    public final List<MenuEntry> menuInfos = new ArrayList<>();

    public MenuController(Handler handler) {
        this.handler = handler;
    }
}
