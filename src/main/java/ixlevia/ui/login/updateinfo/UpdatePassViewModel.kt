/*
 * Holds the password change form's current, new and confirmed password as LiveData exposed as Java
 * fields.
 */
package ixlevia.ui.login.updateinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/** Values of the password change form. */
class UpdatePassViewModel : ViewModel() {
    @JvmField val currentPassword = MutableLiveData<String>()
    @JvmField val newPassword = MutableLiveData<String>()
    @JvmField val confirmPassword = MutableLiveData<String>()
}
