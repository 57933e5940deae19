/*
 * Inflates the activity layout without a parent and looks up its container and animation view by
 * id, giving them out as fields with the root as getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import shab.vpn.android.R;

/** View binding of the activity layout: the fragment container and the pre-today animation. */
public final class MainActivityBinding implements ViewBinding {

  private final FrameLayout rootView;
  public final FrameLayout container;
  public final LottieAnimationView laPreToday;

  private MainActivityBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // findViewById gives null when the layout has no view with that id, so these fields can be
    // null.
    this.container = rootView.findViewById(R.id.container);
    this.laPreToday = rootView.findViewById(R.id.laPreToday);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static MainActivityBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent; the cast fails unless the
    // layout's root is a FrameLayout.
    return new MainActivityBinding((FrameLayout) inflater.inflate(R.layout.main_activity, null, false));
  }
}
