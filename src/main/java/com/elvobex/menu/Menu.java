package com.elvobex.menu;

import android.graphics.drawable.Drawable;

/**
 * A row of the drawer or of the gift amount list: a text and an icon.
 */
public class Menu {
    private final String text;
    private final Drawable icon;

    public Menu(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }
}
