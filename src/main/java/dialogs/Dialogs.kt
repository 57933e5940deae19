package dialogs

import android.content.Context
import dialog.AlertDialogFactory

/** Makes the app's dialog. */
fun createDialog(context: Context) = AlertDialogFactory.create(context)
