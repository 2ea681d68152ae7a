package widget;

import java.util.concurrent.CopyOnWriteArrayList;

/** A toolbar's menu side: the providers that add items to its menu. */
public class Toolbar {

    public final MenuHostHelper mMenuHostHelper = new MenuHostHelper();

    public static class MenuHostHelper {

        public final CopyOnWriteArrayList<Object> mMenuProviders = new CopyOnWriteArrayList<>();
    }
}
