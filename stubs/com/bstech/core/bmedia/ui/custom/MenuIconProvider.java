// Stand-in for a media library's themed menu icons: keeps the theme; no themed icon is registered.
package com.bstech.core.bmedia.ui.custom;

public final class MenuIconProvider {
    private static final MenuIconProvider INSTANCE = new MenuIconProvider();
    private int theme;

    private MenuIconProvider() {
    }

    public static MenuIconProvider getInstance() {
        return INSTANCE;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /** -1: no themed icon for this menu item. */
    public int getIcon(int menuItemId) {
        return -1;
    }
}
