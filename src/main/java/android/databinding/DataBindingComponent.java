package android.databinding;

/**
 * What the data-binding compiler writes for the app's instance binding adapters: it has none.
 */
public interface DataBindingComponent {
}
