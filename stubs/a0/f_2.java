package a0;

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
 * Stand-in for the builder-made dialog library. d_2 collects title, content, items, input and
 * buttons with their colours; B() builds an android.app.AlertDialog from them and shows it. The
 * single choice, multiple choice and input callbacks report when the positive button is pressed.
 */
public class f_2 {

    private AlertDialog dialog;

    public interface h_2 {
        boolean a(f_2 dialog, View view, int which, CharSequence text);
    }

    public interface g_2 {
        boolean a(f_2 dialog, Integer[] which, CharSequence[] texts);
    }

    public interface j_2 {
        void a(f_2 dialog, b_2 which);
    }

    public interface f_3 {
        void a(f_2 dialog, CharSequence input);
    }

    public static class d_2 {
        private final Context context;
        private int titleRes, titleColorRes, contentRes, contentColorRes, itemsRes, itemsColorRes;
        private int positiveRes, positiveColorRes, negativeRes, negativeColorRes;
        private int selectedIndex = -1;
        private h_2 singleChoiceCallback;
        private boolean[] checked;
        private Integer[] preselected;
        private g_2 multiChoiceCallback;
        private int inputType;
        private CharSequence hint, prefill;
        private f_3 inputCallback;
        private j_2 positiveCallback, negativeCallback;

        public d_2(Context context) {
            this.context = context;
        }

        public d_2 C(int titleRes) { this.titleRes = titleRes; return this; }

        public d_2 F(int colorRes) { this.titleColorRes = colorRes; return this; }

        public d_2 c(int contentRes) { this.contentRes = contentRes; return this; }

        public d_2 g(int colorRes) { this.contentColorRes = colorRes; return this; }

        public d_2 l(int itemsRes) { this.itemsRes = itemsRes; return this; }

        public d_2 q(int colorRes) { this.itemsColorRes = colorRes; return this; }

        public d_2 o(int selectedIndex, h_2 callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public d_2 n(Integer[] selected, g_2 callback) {
            this.preselected = selected;
            this.multiChoiceCallback = callback;
            return this;
        }

        public d_2 k(int inputType) { this.inputType = inputType; return this; }

        public d_2 i(CharSequence hint, CharSequence prefill, f_3 callback) {
            this.hint = hint;
            this.prefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public d_2 z(int textRes) { this.positiveRes = textRes; return this; }

        public d_2 y(int colorRes) { this.positiveColorRes = colorRes; return this; }

        public d_2 t(int textRes) { this.negativeRes = textRes; return this; }

        public d_2 s(int colorRes) { this.negativeColorRes = colorRes; return this; }

        public d_2 w(j_2 callback) { this.positiveCallback = callback; return this; }

        public d_2 v(j_2 callback) { this.negativeCallback = callback; return this; }

        private CharSequence colored(CharSequence text, int colorRes) {
            SpannableString spannable = new SpannableString(text);
            if (colorRes != 0) {
                spannable.setSpan(new ForegroundColorSpan(context.getColor(colorRes)), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        /** Builds the dialog and shows it. */
        public f_2 B() {
            final f_2 result = new f_2();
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
                        singleChoiceCallback.a(result, null, selectedIndex, items[selectedIndex]);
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
                        multiChoiceCallback.a(result, indices.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
                    }
                    if (inputCallback != null) {
                        inputCallback.a(result, input.getText());
                    }
                    if (positiveCallback != null) {
                        positiveCallback.a(result, b_2.POSITIVE);
                    }
                });
            }
            if (negativeRes != 0) {
                builder.setNegativeButton(negativeRes, (d, which) -> {
                    if (negativeCallback != null) {
                        negativeCallback.a(result, b_2.NEGATIVE);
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
