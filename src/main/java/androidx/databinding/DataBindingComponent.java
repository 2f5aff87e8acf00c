package androidx.databinding;

/**
 * The component type the data-binding runtime names; the app's layouts use no instance binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
