package androidx.databinding;

/** The app's binding component; it adds no adapters. */
public interface DataBindingComponent {
}
