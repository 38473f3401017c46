// 替身 (stand-in) for the iosalertview library's CustomDialog: an iOS-style alert (white rounded
// panel, bold title, message, a row of "cancel | confirm" buttons). Views are built in code.
// A button calls its DialogInterface.OnClickListener (which = BUTTON_POSITIVE / BUTTON_NEGATIVE),
// then dismisses the dialog. A null title or message is left out.
package com.example.iosalertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private static final int BUTTON_BLUE = Color.rgb(0, 122, 255);
    private static final int LINE_GRAY = Color.rgb(219, 219, 223);

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    /** The confirm button, or null when none was set. */
    public TextView getPositiveButton() {
        return positiveButton;
    }

    /** The cancel button, or null when none was set. */
    public TextView getNegativeButton() {
        return negativeButton;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Gravity of the message text (e.g. Gravity.LEFT); 0 means centred. */
        public Builder setMessagePos(int gravity) {
            this.messageGravity = gravity == 0 ? Gravity.CENTER : gravity;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(String.valueOf(context.getText(textId)), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(String.valueOf(context.getText(textId)), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * dp);

            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * dp);
            panel.setBackgroundDrawable(bg);
            panel.setMinimumWidth((int) (270 * dp));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, pad, pad, pad);
            panel.addView(texts, matchWrap());

            if (title != null) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setGravity(Gravity.CENTER);
                texts.addView(tv, matchWrap());
                dialog.titleView = tv;
            }
            if (message != null) {
                TextView tv = new TextView(context);
                tv.setText(message);
                tv.setTextColor(Color.DKGRAY);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setGravity(messageGravity);
                tv.setPadding(0, title != null ? (int) (8 * dp) : 0, 0, 0);
                texts.addView(tv, matchWrap());
                dialog.messageView = tv;
            }

            if (positiveText != null || negativeText != null) {
                View line = new View(context);
                line.setBackgroundColor(LINE_GRAY);
                panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));
                if (negativeText != null) {
                    dialog.negativeButton = button(dialog, negativeText, false, negativeListener,
                            DialogInterface.BUTTON_NEGATIVE);
                    buttons.addView(dialog.negativeButton, weightOne());
                }
                if (negativeText != null && positiveText != null) {
                    View sep = new View(context);
                    sep.setBackgroundColor(LINE_GRAY);
                    buttons.addView(sep, new LinearLayout.LayoutParams(Math.max(1, (int) dp), ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveText != null) {
                    dialog.positiveButton = button(dialog, positiveText, true, positiveListener,
                            DialogInterface.BUTTON_POSITIVE);
                    buttons.addView(dialog.positiveButton, weightOne());
                }
            }

            dialog.setContentView(panel);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private TextView button(final CustomDialog dialog, CharSequence text, boolean bold,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView b = new TextView(context);
            b.setText(text);
            b.setTextColor(BUTTON_BLUE);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            if (bold) {
                b.setTypeface(Typeface.DEFAULT_BOLD);
            }
            b.setGravity(Gravity.CENTER);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return b;
        }

        private static LinearLayout.LayoutParams matchWrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private static LinearLayout.LayoutParams weightOne() {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
    }
}
