/*
 * Either ignores a dialog button press or dismisses the dialog, picked by type. Types 0 and 1
 * return without acting. Type 2 and every other value call dismiss on the dialog interface.
 */
package app.settings;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    // Selects which dialog this listener belongs to.
    public final int type;

    public DismissDialogListener(int type) {
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
