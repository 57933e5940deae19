/*
 * Binds the password change form: each of the three text inputs gets a watcher that, on every
 * edit, writes the text into one MutableLiveData on the view model. The constructor builds the
 * watchers once and calls invalidateAll, whose flag makes the first pass install them. Setting the
 * view model later raises only its own flag, and the watchers look up the current model at each
 * edit.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapters.TextChangeAdapter;
import callback.TextChangeCallback;
import androidx.lifecycle.MutableLiveData;

import shab.vpn.android.R;

import ixlevia.ui.login.updateinfo.UpdatePassViewModel;

/**
 * Pushes every edit of the current, new and confirmation inputs into the matching value on the
 * view model. Callback ids: 1 current, 2 new, 3 confirmation.
 */
public class UpdatePasswordLayoutBindingImpl extends UpdatePasswordLayoutBinding implements TextChangeCallback.Listener {

    /**
     * Slots 4 to 7 of the bindings array come from these view ids; slots 0 to 3 are the root and
     * the three inputs found through their binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    public final TextChangeCallback mCallbackCurrent;
    public final TextChangeCallback mCallbackNew;
    public final TextChangeCallback mCallbackConfirm;
    /**
     * Bit 0x1 marks a new view model and bit 0x2 the full rebind set by invalidateAll.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tilCurrentSubPassword, 4);
        sViewsWithIds.put(R.id.tilNewSubPassword, 5);
        sViewsWithIds.put(R.id.tilConfirmNewPassword, 6);
        sViewsWithIds.put(R.id.button, 7);
    }

    public UpdatePasswordLayoutBindingImpl(View root) {
        // Eight slots: 0 is the root scroll view, 1 to 3 are the edit texts and 4 to 7 the views
        // mapped by id.
        this(root, mapBindings(null, root, 8, null, sViewsWithIds));
    }

    private UpdatePasswordLayoutBindingImpl(View root, Object[] bindings) {
        super(null, root
            , (MaterialButton) bindings[7]
            , (TextInputEditText) bindings[3]
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[2]
            , (TextInputLayout) bindings[6]
            , (TextInputLayout) bindings[4]
            , (TextInputLayout) bindings[5]
        );
        // Clears the tags mapBindings read from these views.
        this.currentPasswordInput.setTag(null);
        this.newPasswordInput.setTag(null);
        this.confirmPasswordInput.setTag(null);
        ((NestedScrollView) bindings[0]).setTag(null);
        this.setRootTag(root);
        // The same watcher objects are installed on each pass, so the adapter's remove-then-add
        // keeps one watcher per field.
        this.mCallbackCurrent = new TextChangeCallback(this, 1);
        this.mCallbackNew = new TextChangeCallback(this, 2);
        this.mCallbackConfirm = new TextChangeCallback(this, 3);
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites any 0x1 flag; 0x2 alone is enough because installing the watchers does
            // not depend on the model.
            mDirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void setViewModel(UpdatePassViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Only 0x1 is raised: flags 0x2 plus setViewModel give 0x3 and the first pass installs
            // the watchers, while a later setViewModel gives 0x1 and its pass installs nothing.
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under the lock, so a flag raised during the pass is kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Watchers are installed only after invalidateAll, not on every model change.
        if ((dirtyFlags & 0x2L) != 0) {
            TextChangeAdapter.setTextWatcher(this.currentPasswordInput, this.mCallbackCurrent);
            TextChangeAdapter.setTextWatcher(this.newPasswordInput, this.mCallbackNew);
            TextChangeAdapter.setTextWatcher(this.confirmPasswordInput, this.mCallbackConfirm);
        }
    }

    @Override
    public final void onTextChanged(int id, CharSequence input) {
        UpdatePassViewModel model = this.viewModel;
        // Edits made before a model is set are dropped.
        if (model == null) {
            return;
        }
        MutableLiveData<String> target;
        if (id == 1) {
            target = model.currentPassword;
        } else if (id == 2) {
            target = model.newPassword;
        } else if (id == 3) {
            target = model.confirmPassword;
        } else {
            // An unknown id changes nothing.
            return;
        }
        // String.valueOf copies the text into an immutable String, so later edits don't change the
        // stored value; setValue needs the main thread, where text watchers are called.
        target.setValue(String.valueOf(input));
    }
}
