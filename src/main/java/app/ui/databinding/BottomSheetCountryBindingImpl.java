/*
 * Binds the country sheet. It finds the server list by id in the inflated view, tags the root with
 * this binding and keeps a dirty flag that tells the library a pass is pending. No variables feed
 * values into views, so invalidateAll only schedules a pass and executeBindings just clears the
 * flag.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import shab.vpn.android.R;

/** Concrete country sheet binding; it has no variables, so a pass only clears its flags. */
public class BottomSheetCountryBindingImpl extends BottomSheetCountryBinding {

    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts nonzero, so hasPendingBindings is true from creation until the first pass.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Puts the list's view id into slot 1 of the array mapBindings fills; slot 0 holds the
        // root.
        sViewsWithIds.put(R.id.rvServers, 1);
    }

    public BottomSheetCountryBindingImpl(Object bindingComponent, View root) {
        // Two slots: the root at 0 and the list at 1, which the private constructor casts to
        // RecyclerView.
        this(bindingComponent, root, mapBindings(null, root, 2, null, sViewsWithIds));
    }

    private BottomSheetCountryBindingImpl(Object bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (RecyclerView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the library can find it from the view later.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Marks one pending pass; requestRebind then schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock the writers use, so a pass that has cleared the flag is
            // seen at once.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // Clearing is all a pass does; hasPendingBindings then stays false until invalidateAll
            // runs again.
            mDirtyFlags = 0;
        }
    }
}
