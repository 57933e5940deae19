/*
 * Picks the generated binding class for a layout resource id when the data binding library binds a
 * single view. Only that overload knows any layouts, and every other lookup answers null or 0.
 */
package androidx.databinding;

import android.view.View;

import app.ui.databinding.BottomSheetCountryBindingImpl;
import app.ui.databinding.MainLayoutBindingImpl;
import app.ui.databinding.RegisterLayoutBindingImpl;
import app.ui.databinding.UpdatePasswordLayoutBindingImpl;

import shab.vpn.android.R;

/** Maps the app's bound layouts to their binding classes; DataBindingUtil loads it by name. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Checks the four layouts in turn; only the country sheet binding also receives the
        // component.
        if (layoutId == R.layout.main_layout) {
            return new MainLayoutBindingImpl(view);
        } else if (layoutId == R.layout.bottom_sheet_country) {
            return new BottomSheetCountryBindingImpl(component, view);
        } else if (layoutId == R.layout.register_layout) {
            return new RegisterLayoutBindingImpl(view);
        } else if (layoutId == R.layout.update_password_layout) {
            return new UpdatePasswordLayoutBindingImpl(view);
        }
        // Any other layout id gets no binding.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts whose roots are several views are not mapped, so this is always null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
