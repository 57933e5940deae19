package app.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for the country sheet included in the main screen: the list of servers. */
public abstract class BottomSheetCountryBinding extends ViewDataBinding {

  public final RecyclerView serverList;

  public BottomSheetCountryBinding(Object _bindingComponent, View _root, RecyclerView rvServers) {
    super(_bindingComponent, _root, 0);
    this.serverList = rvServers;
  }
}
