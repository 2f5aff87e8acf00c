/*
 * Groups a display name, a drawable icon and a ToolType value into one entry with public fields.
 */
package data.model;

import android.graphics.drawable.Drawable;

import editor.ToolType;

public class IconEntry {
    public String name;
    public Drawable icon;
    public ToolType info;

    public IconEntry(String name, Drawable icon, ToolType info) {
        this.name = name;
        this.icon = icon;
        this.info = info;
    }

}
