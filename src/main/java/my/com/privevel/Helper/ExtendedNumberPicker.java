/*
 * A NumberPicker that restyles its value field as it is added. The field's text is set to
 * grey_333333 at 18sp.
 */
package my.com.privevel.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import my.com.privevel.R;

/**
 * A NumberPicker whose choices show in the app's text colour and size.
 */
public class ExtendedNumberPicker extends NumberPicker {

    public ExtendedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every child the picker adds passes through here. Only EditText children, the field
        // showing the value, get the colour and size.
        super.addView(child, index, params);
        if (child instanceof EditText) {
            EditText text = (EditText) child;
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_333333));
            // The size is in sp, so it scales with the user's font setting.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }
}
