/*
 * Checks the two-way form bindings on the register and update-password screens, where each
 * EditText edit must reach the matching view-model LiveData. Also checks that setting the same
 * callback twice through TextChangeAdapter leaves a single watcher.
 */
package ixlevia.ui.homei

import adapters.TextChangeAdapter
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import callback.TextChangeCallback
import ixlevia.ui.login.register.RegisterActivity
import ixlevia.ui.login.updateinfo.UpdatePasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormsTest {
    @Test
    fun registerFormPushesEachEditIntoItsValue() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val b = activity.binding
        idleFor(100)
        b.emailInput.setText("a@b.c")
        b.passwordInput.setText("secret")
        b.confirmPasswordInput.setText("secret2")
        assertEquals("a@b.c", activity.viewModel.email.value)
        assertEquals("secret", activity.viewModel.password.value)
        assertEquals("secret2", activity.viewModel.confirmPassword.value)
        b.setViewModel(null)
        b.emailInput.setText("x")
        assertEquals("a@b.c", activity.viewModel.email.value)
    }

    @Test
    fun updatePasswordFormPushesEachEditIntoItsValue() {
        val activity = Robolectric.buildActivity(UpdatePasswordActivity::class.java).setup().get()
        val b = activity.binding
        idleFor(100)
        b.currentPasswordInput.setText("old")
        b.newPasswordInput.setText("new")
        b.confirmPasswordInput.setText("new2")
        assertEquals("old", activity.viewModel.currentPassword.value)
        assertEquals("new", activity.viewModel.newPassword.value)
        assertEquals("new2", activity.viewModel.confirmPassword.value)
    }

    @Test
    fun aWatcherIsInstalledOnceHoweverOftenItIsSet() {
        var changes = 0
        val field = EditText(ApplicationProvider.getApplicationContext())
        // If the second setTextWatcher added another watcher, one setText would count two changes;
        // the test expects exactly one.
        val callback = TextChangeCallback({ _, _ -> changes++ }, 1)
        TextChangeAdapter.setTextWatcher(field, callback)
        TextChangeAdapter.setTextWatcher(field, callback)
        field.setText("a")
        assertEquals(1, changes)
    }
}
