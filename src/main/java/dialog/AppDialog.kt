package dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.button.MaterialButton
import shab.vpn.android.R

/**
 * The app's one dialog: icon, title, message, close icon and up to two buttons, each shown once
 * set. A button's flag says whether a press also dismisses the dialog.
 */
class AppDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContentView(R.layout.dialog_layout)
    }

    val icon: ImageView = findViewById(R.id.ivIcon)!!
    val close: ImageView = findViewById(R.id.ivClose)!!
    val title: TextView = findViewById(R.id.tvTitle)!!
    val message: TextView = findViewById(R.id.tvMessage)!!
    val positive: MaterialButton = findViewById(R.id.btnPositive)!!
    val negative: MaterialButton = findViewById(R.id.btnNegative)!!

    fun title(text: String, sizeSp: Int, color: Int) {
        title.text = text
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
        title.setTextColor(color)
    }

    fun message(text: String, color: Int) {
        message.text = text
        message.setTextColor(color)
    }

    /** 2 information, 3 question, 4 error. */
    fun iconType(type: Int) {
        val image = when (type) {
            3 -> R.drawable.ic_dialog_question
            4 -> R.drawable.ic_dialog_error
            else -> R.drawable.ic_dialog_info
        }
        icon.setImageResource(image)
        icon.visibility = View.VISIBLE
    }

    fun button(button: MaterialButton, label: String, dismisses: Boolean, action: (() -> Unit)?, sizeSp: Int? = null) {
        button.text = label
        sizeSp?.let { button.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            if (dismisses) dismiss()
            action?.invoke()
        }
    }

    fun closeIcon() {
        close.visibility = View.VISIBLE
        close.setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        current = this
    }

    companion object {
        /** The dialog shown last, for closing it from elsewhere. */
        var current: AppDialog? = null
    }
}

/** Makes the app's dialog. */
object AlertDialogFactory {
    fun create(context: Context) = AppDialog(context)
}
