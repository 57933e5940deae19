package adapters;

import android.widget.TextView;

import callback.TextChangeCallback;

/** Installs a text change callback on a field. */
public final class TextChangeAdapter {

    private TextChangeAdapter() {
    }

    /** Removing before adding keeps one watcher per callback however often this runs. */
    public static void setTextWatcher(TextView view, TextChangeCallback callback) {
        view.removeTextChangedListener(callback);
        view.addTextChangedListener(callback);
    }
}
