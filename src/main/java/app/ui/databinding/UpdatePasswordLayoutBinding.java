/*
 * Declares a typed handle onto a password-change form: current, new and confirmation inputs each
 * with its layout, a submit button, and an UpdatePassViewModel slot that a subclass fills through
 * setViewModel. The constructor copies each view into its field and tracks no observable fields.
 */
package app.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ixlevia.ui.login.updateinfo.UpdatePassViewModel;

public abstract class UpdatePasswordLayoutBinding extends ViewDataBinding {

  public final TextInputLayout confirmPasswordLayout;
  public final TextInputEditText confirmPasswordInput;
  public final TextInputLayout currentPasswordLayout;
  public final TextInputEditText currentPasswordInput;
  public final TextInputLayout newPasswordLayout;
  public final TextInputEditText newPasswordInput;
  public final MaterialButton submitButton;
  /**
   * Mutable and null until setViewModel runs.
   */
  public UpdatePassViewModel viewModel;

  public UpdatePasswordLayoutBinding(Object _bindingComponent, View _root, MaterialButton button,
      TextInputEditText etConfirmNewPass, TextInputEditText etCurrentPass,
      TextInputEditText etNewPass, TextInputLayout tilConfirmNewPassword,
      TextInputLayout tilCurrentSubPassword, TextInputLayout tilNewSubPassword) {
    super(_bindingComponent, _root, 0);
    // Parameters do not follow field order: button goes into submitButton and
    // tilCurrentSubPassword into currentPasswordLayout, so callers must match this signature
    // exactly.
    this.submitButton = button;
    this.confirmPasswordInput = etConfirmNewPass;
    this.currentPasswordInput = etCurrentPass;
    this.newPasswordInput = etNewPass;
    this.confirmPasswordLayout = tilConfirmNewPassword;
    this.currentPasswordLayout = tilCurrentSubPassword;
    this.newPasswordLayout = tilNewSubPassword;
  }

  public abstract void setViewModel(UpdatePassViewModel vm);
}
