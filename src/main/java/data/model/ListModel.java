/*
 * Bindable named list with an enabled flag; each setter calls notifyChange so bound views redraw
 * after a change to the name, the flag or the list.
 */
package data.model;

import androidx.databinding.BaseObservable;

import java.util.List;

public class ListModel extends BaseObservable {

    public String name;
    /**
     * Raw List, null until setItems runs; setItems keeps the caller's list object itself, so later
     * edits to that list do not trigger notifyChange.
     */
    public List items;
    public boolean enabled;

    public ListModel(boolean enabled, String name) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public List getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
        notifyChange();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChange();
    }

    public void setItems(List items) {
        this.items = items;
        notifyChange();
    }
}
