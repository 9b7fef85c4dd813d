package com.MyAlertDialog;

/**
 * Told each time the dialog's "don't show again" box is ticked or cleared.
 */
public interface CheckBoxListner {
    void isChecked(boolean checked);
}
