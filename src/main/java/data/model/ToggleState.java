/*
 * Bindable set of five UI flags given in the constructor; only enabled and checked have setters
 * that call notifyChange, so the other flags change silently when written through their public
 * fields.
 */
package data.model;

import androidx.databinding.BaseObservable;

public class ToggleState extends BaseObservable {
    public boolean selected;
    public boolean expanded;
    public boolean visible;
    public boolean checked;
    public boolean enabled;

    /**
     * Parameter order is selected, expanded, visible, checked, enabled.
     */
    public ToggleState(boolean selected, boolean expanded, boolean visible, boolean checked, boolean enabled) {
        this.selected = selected;
        this.expanded = expanded;
        this.checked = checked;
        this.visible = visible;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChange();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyChange();
    }
}
