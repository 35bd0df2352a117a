package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the material-dialogs library's MaterialDialog. Its Builder collects title, content,
 * items, input and buttons with their colours; show() builds an android.app.AlertDialog from them
 * and shows it. The
 * single choice, multiple choice and input callbacks report when the positive button is pressed.
 */
public class MaterialDialog {

    /**
     * Holds the AlertDialog that show() builds and shows. The library's MaterialDialog is itself a
     * Dialog, but this class has no dialog methods of its own.
     */
    private AlertDialog dialog;

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] texts);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private int titleRes, titleColorRes, contentRes, contentColorRes, itemsRes, itemsColorRes;
        private int positiveRes, positiveColorRes, negativeRes, negativeColorRes;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private boolean[] checked;
        private Integer[] preselected;
        private ListCallbackMultiChoice multiChoiceCallback;
        private int inputType;
        private CharSequence hint, prefill;
        private InputCallback inputCallback;
        private SingleButtonCallback positiveCallback, negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) { this.titleRes = titleRes; return this; }

        public Builder titleColorRes(int colorRes) { this.titleColorRes = colorRes; return this; }

        public Builder content(int contentRes) { this.contentRes = contentRes; return this; }

        public Builder contentColorRes(int colorRes) { this.contentColorRes = colorRes; return this; }

        public Builder items(int itemsRes) { this.itemsRes = itemsRes; return this; }

        public Builder itemsColorRes(int colorRes) { this.itemsColorRes = colorRes; return this; }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selected, ListCallbackMultiChoice callback) {
            this.preselected = selected;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder inputType(int inputType) { this.inputType = inputType; return this; }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.hint = hint;
            this.prefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) { this.positiveRes = textRes; return this; }

        public Builder positiveColorRes(int colorRes) { this.positiveColorRes = colorRes; return this; }

        public Builder negativeText(int textRes) { this.negativeRes = textRes; return this; }

        public Builder negativeColorRes(int colorRes) { this.negativeColorRes = colorRes; return this; }

        public Builder onPositive(SingleButtonCallback callback) { this.positiveCallback = callback; return this; }

        public Builder onNegative(SingleButtonCallback callback) { this.negativeCallback = callback; return this; }

        private CharSequence colored(CharSequence text, int colorRes) {
            SpannableString spannable = new SpannableString(text);
            if (colorRes != 0) {
                spannable.setSpan(new ForegroundColorSpan(context.getColor(colorRes)), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            final MaterialDialog result = new MaterialDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (titleRes != 0) {
                builder.setTitle(colored(context.getText(titleRes), titleColorRes));
            }
            final CharSequence[] items = itemsRes == 0 ? null : context.getResources().getTextArray(itemsRes);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = colored(items[i], itemsColorRes);
                }
                if (multiChoiceCallback != null) {
                    checked = new boolean[items.length];
                    for (Integer index : preselected) {
                        checked[index] = true;
                    }
                    builder.setMultiChoiceItems(items, checked, (d, which, isChecked) -> checked[which] = isChecked);
                } else {
                    builder.setSingleChoiceItems(items, selectedIndex, (d, which) -> selectedIndex = which);
                }
            }
            final EditText input = inputCallback == null ? null : new EditText(context);
            if (input != null) {
                input.setInputType(inputType);
                input.setHint(hint);
                input.setText(prefill);
                builder.setView(input);
            } else if (contentRes != 0) {
                // A view rather than a message, so that a list of items still shows beneath it.
                TextView content = new TextView(context);
                content.setText(contentRes);
                content.setPadding(60, 20, 60, 20);
                if (contentColorRes != 0) {
                    content.setTextColor(context.getColor(contentColorRes));
                }
                builder.setView(content);
            }
            if (positiveRes != 0) {
                builder.setPositiveButton(positiveRes, (d, which) -> {
                    if (singleChoiceCallback != null && selectedIndex >= 0) {
                        singleChoiceCallback.onSelection(result, null, selectedIndex, items[selectedIndex]);
                    }
                    if (multiChoiceCallback != null) {
                        List<Integer> indices = new ArrayList<>();
                        List<CharSequence> texts = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                indices.add(i);
                                texts.add(items[i]);
                            }
                        }
                        multiChoiceCallback.onSelection(result, indices.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
                    }
                    if (inputCallback != null) {
                        inputCallback.onInput(result, input.getText());
                    }
                    if (positiveCallback != null) {
                        positiveCallback.onClick(result, DialogAction.POSITIVE);
                    }
                });
            }
            if (negativeRes != 0) {
                builder.setNegativeButton(negativeRes, (d, which) -> {
                    if (negativeCallback != null) {
                        negativeCallback.onClick(result, DialogAction.NEGATIVE);
                    }
                });
            }
            result.dialog = builder.show();
            if (positiveColorRes != 0 && positiveRes != 0) {
                result.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(positiveColorRes));
            }
            if (negativeColorRes != 0 && negativeRes != 0) {
                result.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(negativeColorRes));
            }
            return result;
        }
    }
}
