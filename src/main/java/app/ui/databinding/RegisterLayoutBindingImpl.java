/*
 * Connects the registration form's three text fields to a RegisterViewModel. After mapping the
 * views, the constructor builds three TextChangeCallback objects tagged 1, 2 and 3, and the first
 * binding pass hands each field its callback. Each text change comes back into onTextChanged,
 * which picks the view model's email, password or confirmPassword LiveData by tag and stores the
 * new text. The view model is read at each change rather than captured, so replacing it through
 * setViewModel redirects later input without attaching new callbacks.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapters.TextChangeAdapter;
import callback.TextChangeCallback;
import androidx.lifecycle.MutableLiveData;

import shab.vpn.android.R;

import ixlevia.ui.login.register.RegisterViewModel;

public class RegisterLayoutBindingImpl extends RegisterLayoutBinding implements TextChangeCallback.Listener {

    /**
     * Holds ids for slots 4 to 13; slot 0 and slots 1 to 3, the three edit fields, have no entry
     * here, and the constructor clears the tags on those views after mapping.
     */
    public static final SparseIntArray sViewsWithIds;
    public final TextChangeCallback mCallback10;
    public final TextChangeCallback mCallback11;
    public final TextChangeCallback mCallback12;
    /**
     * Bit 0x1 marks a newly set view model and bit 0x2 a full invalidation; the initial -1 carries
     * both.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gl_start, 4);
        sViewsWithIds.put(R.id.gl_end, 5);
        sViewsWithIds.put(R.id.gl_top, 6);
        sViewsWithIds.put(R.id.gl_middle, 7);
        sViewsWithIds.put(R.id.tvLogin, 8);
        sViewsWithIds.put(R.id.tilEmail, 9);
        sViewsWithIds.put(R.id.tilPass, 10);
        sViewsWithIds.put(R.id.tilConfirmPass, 11);
        sViewsWithIds.put(R.id.btnForgotPassword, 12);
        sViewsWithIds.put(R.id.btnSignIn, 13);
    }

    public RegisterLayoutBindingImpl(View root) {
        // Maps 14 slots with no include table.
        this(root, mapBindings(null, root, 14, null, sViewsWithIds));
    }

    // Takes the views already mapped out of the layout, indexed as in sViewsWithIds.
    private RegisterLayoutBindingImpl(View root, Object[] bindings) {
        // Casts follow the parent constructor's parameter order; a view of another class throws
        // ClassCastException here.
        super(null, root
            , (MaterialButton) bindings[13]
            , (TextInputEditText) bindings[3]
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[2]
            , (TextInputLayout) bindings[11]
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[10]
        );
        this.confirmPasswordInput.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        ((NestedScrollView) bindings[0]).setTag(null);
        this.setRootTag(root);
        // listeners
        this.mCallback10 = new TextChangeCallback(this, 2);
        // Callback ids must match the cases in onTextChanged: mCallback10 carries 2 for the
        // password, this one carries 3 for the confirmation, and mCallback12 carries 1 for the
        // email.
        this.mCallback11 = new TextChangeCallback(this, 3);
        this.mCallback12 = new TextChangeCallback(this, 1);
        // Runs after the final callback fields are assigned, so the first pass can attach them.
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setViewModel(RegisterViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copies and then zeroes the flags under the lock, so any change made during the pass
        // schedules a new one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Watchers are attached only on a full invalidation, once per invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            TextChangeAdapter.setTextWatcher(this.confirmPasswordInput, this.mCallback11);
            TextChangeAdapter.setTextWatcher(this.emailInput, this.mCallback12);
            TextChangeAdapter.setTextWatcher(this.passwordInput, this.mCallback10);
        }
    }

    // Callback ids: 1 is the email, 2 the password and 3 the confirmation field.
    @Override
    public final void onTextChanged(int flag, CharSequence input) {
        // A null view model under any known tag drops the change, and an unknown tag is ignored.
        MutableLiveData target;
        if (flag == 1) {
            RegisterViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                return;
            }
            target = viewModel.email;
        } else if (flag == 2) {
            RegisterViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                return;
            }
            target = viewModel.password;
        } else if (flag == 3) {
            RegisterViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                return;
            }
            target = viewModel.confirmPassword;
        } else {
            return;
        }
        // The chosen LiveData field can itself be null, and then the text is dropped.
        if (target == null) {
            return;
        }
        // LiveData.setValue requires the main thread, so text changes must arrive there;
        // String.valueOf turns the CharSequence into the stored string.
        target.setValue(String.valueOf(input));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
