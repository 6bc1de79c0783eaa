/*
 * Shows a centred text-input dialog with a hint and optional starting text, and passes the entered
 * text to a callback when confirm is tapped. The constructors only fill three final fields.
 * onViewCreated applies them to the input field and wires the confirm button. onStart then sizes
 * the window to 90% of the screen width on a transparent background. A dialog that has no callback
 * dismisses itself as soon as its view is created.
 */
package com.evlara.tiku.ui.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evlara.tiku.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InputDialog extends DialogFragment {
    private final String txtHint;
    private final String defaultText;
    /**
     * May be null through the no-argument constructor or an explicit null argument; onViewCreated
     * checks for that before any use.
     */
    private final Function1<String, Unit> block;

    @SuppressWarnings("unchecked")
    public InputDialog(String txtHint, String defaultText, Function1<? super String, Unit> block) {
        this.txtHint = txtHint;
        this.defaultText = defaultText;
        this.block = (Function1<String, Unit>) block;
    }

    // The no-argument constructor the system recreates the dialog with; without a block it closes at once.
    public InputDialog() {
        this("", "", null);
    }

    public InputDialog(String txtHint, Function1<? super String, Unit> block) {
        // Shorthand that starts the input empty.
        this(txtHint, "", block);
    }

    // Default-argument constructor: bit 2 of the mask means defaultText falls back to "".
    @SuppressWarnings("unchecked")
    public InputDialog(String txtHint, String defaultText, Function1 block, int mask, DefaultConstructorMarker marker) {
        this(txtHint, (mask & 2) != 0 ? "" : defaultText, block);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_layout, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a callback the dialog cannot report anything, so it closes before the views are
        // wired.
        if (block == null) {
            dismiss();
            return;
        }
        EditText dialogInput = (EditText) getView().findViewById(R.id.dialogInput);
        dialogInput.setHint(txtHint);
        ((EditText) getView().findViewById(R.id.dialogInput)).setText(defaultText);
        ((TextView) getView().findViewById(R.id.dialogInputConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The field is looked up again on each click so the text read is the current
                // content, not what was set at creation.
                EditText input = (EditText) InputDialog.this.getView().findViewById(R.id.dialogInput);
                String text = input.getText().toString();
                // Empty input skips the callback but still dismisses the dialog. TextUtils.isEmpty
                // only checks for null or zero length, so whitespace-only text is passed on.
                if (!TextUtils.isEmpty(text)) {
                    InputDialog.this.block.invoke(text);
                }
                InputDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TiKu_Night);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        Resources resources = getResources();
        // For example, a screen 1080 px wide gives a 972 px dialog; the int cast truncates any
        // fraction.
        attributes.width = (int) (resources.getDisplayMetrics().widthPixels * 0.90F);
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(attributes);
        // The transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
