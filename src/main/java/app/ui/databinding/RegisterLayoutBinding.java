/*
 * Declares a typed handle onto a registration form: email, password and confirmation inputs with
 * their layouts, a sign-in button, and a RegisterViewModel slot that a subclass fills through
 * setViewModel.
 */
package app.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ixlevia.ui.login.register.RegisterViewModel;

public abstract class RegisterLayoutBinding extends ViewDataBinding {

  public final TextInputEditText confirmPasswordInput;
  public final TextInputEditText emailInput;
  public final TextInputEditText passwordInput;
  public final TextInputLayout confirmPasswordLayout;
  public final TextInputLayout emailLayout;
  public final TextInputLayout passwordLayout;
  public final MaterialButton signInButton;
  /**
   * Left mutable and not set by the constructor, so it stays null until setViewModel runs.
   */
  public RegisterViewModel viewModel;

  public RegisterLayoutBinding(Object _bindingComponent, View _root,
      MaterialButton btnSignIn, TextInputEditText etConfirmPass, TextInputEditText etEmail,
      TextInputEditText etPass, TextInputLayout tilConfirmPass, TextInputLayout tilEmail,
      TextInputLayout tilPass) {
    // This layout tracks zero local observable fields.
    super(_bindingComponent, _root, 0);
    this.signInButton = btnSignIn;
    this.confirmPasswordInput = etConfirmPass;
    this.emailInput = etEmail;
    this.passwordInput = etPass;
    this.confirmPasswordLayout = tilConfirmPass;
    this.emailLayout = tilEmail;
    this.passwordLayout = tilPass;
  }

  public abstract void setViewModel(RegisterViewModel vm);
}
