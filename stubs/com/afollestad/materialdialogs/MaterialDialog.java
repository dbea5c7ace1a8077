// Stand-in for the Material Dialogs library (its published build needs an unserved support
// library): a platform AlertDialog whose buttons report to one onAny callback.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog extends AlertDialog {

    private MaterialDialog(final Builder builder) {
        super(builder.context);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, report(builder, DialogAction.POSITIVE));
        }
        // This stub sets only the positive and negative buttons, so DialogAction.NEUTRAL never
        // reaches onAny. Material Dialogs also offers a neutral button through neutralText.
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, report(builder, DialogAction.NEGATIVE));
        }
    }

    private DialogInterface.OnClickListener report(final Builder builder, final DialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder.onAny != null) {
                    builder.onAny.onClick(MaterialDialog.this, action);
                }
            }
        };
    }

    public interface SingleButtonCallback {

        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onAny;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
