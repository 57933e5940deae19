package ixlevia.ui.login.register

import androidx.lifecycle.ViewModel
import state.MutableValue

/** Values of the registration form. */
class RegisterViewModel : ViewModel() {
    @JvmField val email = MutableValue<String>()
    @JvmField val password = MutableValue<String>()
    @JvmField val confirmPassword = MutableValue<String>()
}
