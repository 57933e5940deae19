package callback;

import android.text.Editable;
import android.text.TextWatcher;

/** Text watcher that hands each change of one field, by its id, to a listener. */
public final class TextChangeCallback implements TextWatcher {

    /** Receives the id of the field and its new text. */
    public interface Listener {
        void onTextChanged(int id, CharSequence text);
    }

    private final Listener listener;
    private final int id;

    public TextChangeCallback(Listener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextChanged(id, s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
