/*
 * Builds a plain Android Dialog in code, with no layout file: a vertical layout holding the
 * message, a "Don't show again" check box and a row of two buttons. Builder gathers settings
 * through chained setters, and build() reads them all at once to make a new Dialog on each call.
 * Each button closes the dialog before it runs its own listener. The check box passes every change
 * to the CheckBoxListner, if one is set.
 */
package com.MyAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a "don't show again" box and two buttons, each of which also closes it.
 */
public class MyAlertDialog {

    /**
     * Each setter returns this so calls can be chained. A field left unset stays null, and build()
     * turns that into empty text or no listener.
     */
    public static class Builder {
        private final Context context;
        private boolean showTitle = true;
        private String message;
        private boolean cancelable = true;
        private CheckBoxListner checkBoxListner;
        private String cancelText, okText;
        private View.OnClickListener cancelListner, okListner;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCheckBoxListnerr(CheckBoxListner checkBoxListner) {
            this.checkBoxListner = checkBoxListner;
            return this;
        }

        public Builder setCancelListner(String text, View.OnClickListener listner) {
            cancelText = text;
            cancelListner = listner;
            return this;
        }

        public Builder setOkListner(String text, View.OnClickListener listner) {
            okText = text;
            okListner = listner;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView on the last step of build(),
            // so the title choice is applied before any content is added.
            if (!showTitle) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setCancelable(cancelable);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(40, 40, 40, 40);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            layout.addView(messageView);
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText("Don't show again");
            // The lambda reads the builder's checkBoxListner field each time the box changes. A
            // listener set after build() therefore still receives later changes, and a null
            // listener makes a change do nothing.
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                if (checkBoxListner != null) {
                    checkBoxListner.isChecked(checked);
                }
            });
            layout.addView(checkBox);
            LinearLayout buttons = new LinearLayout(context);
            // The cancel button is added before the OK button, so it comes first in the default
            // horizontal row.
            buttons.addView(button(dialog, cancelText, cancelListner));
            buttons.addView(button(dialog, okText, okListner));
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(final Dialog dialog, String text, final View.OnClickListener listner) {
            Button button = new Button(context);
            button.setText(text);
            // dismiss() runs before the listener. Whatever the listener does, such as opening
            // another dialog, happens after this one has closed. A null listener only closes the
            // dialog.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listner != null) {
                    listner.onClick(v);
                }
            });
            return button;
        }
    }
}
