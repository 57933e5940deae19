/*
 * Holds the registration form's email, password and confirmation as LiveData exposed as Java
 * fields.
 */
package ixlevia.ui.login.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/** Values of the registration form. */
class RegisterViewModel : ViewModel() {
    @JvmField val email = MutableLiveData<String>()
    @JvmField val password = MutableLiveData<String>()
    @JvmField val confirmPassword = MutableLiveData<String>()
}
