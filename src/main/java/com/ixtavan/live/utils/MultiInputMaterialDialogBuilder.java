/*
 * Builds a Material dialog whose body is a vertical stack of EditTexts made on demand; addInput
 * puts each one both into the stack and into a list, and inputs registers a positive-button
 * handler that walks that list when pressed, so the texts are what the user typed rather than the
 * prefills.
 */
package com.ixtavan.live.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Material dialog with several text inputs, one under another in the order they are added. The
 * positive button hands all of them to the inputs callback.
 */
public class MultiInputMaterialDialogBuilder extends MaterialDialog.Builder {

    private final LinearLayout inputContainer;
    /**
     * Kept in the same order as the views in the container; the callback's list of texts follows
     * it index for index.
     */
    private final List<EditText> inputs = new ArrayList<>();

    public interface InputsCallback {
        /**
         * @param allFilled true when no input is empty
         */
        void onInputs(MaterialDialog dialog, List<CharSequence> inputs, boolean allFilled);
    }

    public MultiInputMaterialDialogBuilder(Context context) {
        super(context);
        inputContainer = new LinearLayout(context);
        inputContainer.setOrientation(LinearLayout.VERTICAL);
        // The true wraps the container in a scroll view, so a long stack of inputs stays
        // reachable.
        customView(inputContainer, true);
    }

    public MultiInputMaterialDialogBuilder addInput(CharSequence prefill, CharSequence hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(prefill);
        inputContainer.addView(input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputs.add(input);
        return this;
    }

    public MultiInputMaterialDialogBuilder inputs(final InputsCallback callback) {
        onPositive((dialog, which) -> {
            List<CharSequence> texts = new ArrayList<>();
            boolean allFilled = true;
            for (EditText input : inputs) {
                texts.add(input.getText());
                // One empty field clears allFilled for good; with no inputs added it stays true
                // and the list is empty.
                allFilled &= !TextUtils.isEmpty(input.getText());
            }
            callback.onInputs(dialog, texts, allFilled);
        });
        return this;
    }
}
