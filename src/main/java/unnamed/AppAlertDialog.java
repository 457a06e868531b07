/*
 * An appcompat AlertDialog built through its own Builder. The Builder stores a title, a message, a
 * custom view, a cancelable flag and up to three buttons. create() builds the dialog and applies
 * each part that was set. The dialog is not shown; the caller must call show().
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * An appcompat AlertDialog whose Builder keeps the parts it is given and applies them in create().
 */
public class AppAlertDialog extends AlertDialog {

    protected AppAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message;
        private View view;
        private boolean cancelable = true;
        /**
         * Slot 0 is positive, 1 negative and 2 neutral; setting a slot again replaces its text and
         * listener.
         */
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }

        public Builder setMessage(CharSequence message) { this.message = message; return this; }

        public Builder setView(View view) { this.view = view; return this; }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(1, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(2, text, listener);
        }

        private Builder button(int i, CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[i] = text;
            buttonListeners[i] = listener;
            return this;
        }

        public AppAlertDialog create() {
            AppAlertDialog dialog = new AppAlertDialog(context);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (view != null) dialog.setView(view);
            // Always applied, with true as the default.
            dialog.setCancelable(cancelable);
            int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++)
                if (buttonTexts[i] != null) dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
            return dialog;
        }
    }
}
