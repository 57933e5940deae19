package ixlevia.ui.login.updateinfo

import androidx.lifecycle.ViewModel
import state.MutableValue

/** Values of the password change form. */
class UpdatePassViewModel : ViewModel() {
    @JvmField val currentPassword = MutableValue<String>()
    @JvmField val newPassword = MutableValue<String>()
    @JvmField val confirmPassword = MutableValue<String>()
}
