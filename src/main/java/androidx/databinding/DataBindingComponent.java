package androidx.databinding;

/**
 * Written in the form the data-binding compiler generates it for an app whose binding adapters are
 * all static: an empty component.
 */
public interface DataBindingComponent {
}
