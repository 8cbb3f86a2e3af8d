package androidx.databinding;

/**
 * What the data binding compiler generates for the app: the component handed to bindings. The app
 * has no instance binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
