/*
 * Inflates the password change layout through data binding and hands it UpdatePassViewModel, whose
 * LiveData fields the layout uses.
 */
package ixlevia.ui.login.updateinfo

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.ui.databinding.UpdatePasswordLayoutBinding
import shab.vpn.android.R

/** Shows the password change form bound to its view model. */
class UpdatePasswordActivity : AppCompatActivity() {
    val viewModel: UpdatePassViewModel by viewModels()
    lateinit var binding: UpdatePasswordLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.update_password_layout)
        // The view model comes from viewModels(), so entered values survive recreation.
        binding.setViewModel(viewModel)
    }
}
