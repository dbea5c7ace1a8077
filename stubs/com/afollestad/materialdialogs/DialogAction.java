// Stand-in for the Material Dialogs library (its published build needs an unserved support
// library): the dialog button that was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
