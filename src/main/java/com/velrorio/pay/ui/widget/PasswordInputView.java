package com.velrorio.pay.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A 6-digit pay password box; the listener is told once each time the 6th digit is entered.
 */
public class PasswordInputView extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private PasswordInputListener listener;

    public interface PasswordInputListener {
        void onInputFinished(String input);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Numeric password input, so the soft keyboard offers digits and the text is masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }

    public void setPasswordInputListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the EditText constructor, before the listener can be set.
        if (listener != null && lengthAfter > lengthBefore && text.length() == PASSWORD_LENGTH) {
            // The lengthAfter > lengthBefore check leaves out deletions, so erasing from 6 digits
            // does not call back again; typing the 6th digit again does.
            listener.onInputFinished(text.toString());
        }
    }
}
