/*
 * Inflates the registration layout through data binding and hands it RegisterViewModel, whose
 * LiveData fields the layout uses.
 */
package ixlevia.ui.login.register

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.ui.databinding.RegisterLayoutBinding
import shab.vpn.android.R

/** Shows the registration form bound to its view model. */
class RegisterActivity : AppCompatActivity() {
    val viewModel: RegisterViewModel by viewModels()
    lateinit var binding: RegisterLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.register_layout)
        // The view model comes from viewModels(), so it survives recreation and the fields keep
        // their values.
        binding.setViewModel(viewModel)
    }
}
