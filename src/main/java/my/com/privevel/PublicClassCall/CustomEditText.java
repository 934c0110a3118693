/*
 * Lets an EditText report a Back-key release to a listener before the input method consumes it,
 * for example while the soft keyboard is open.
 */
package my.com.privevel.PublicClassCall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public interface onSetBackAction{
        void onSetBackClick();
    }

    /**
     * Null until onSetBackButtonAction is called. When it is null, the Back key is passed on
     * without a callback.
     */
    onSetBackAction onSetBackAction;

    public void onSetBackButtonAction(onSetBackAction setAction){
        onSetBackAction = setAction;
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP fires the callback once per press. Returning false keeps the
        // normal handling, such as closing the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(onSetBackAction!=null)
                onSetBackAction.onSetBackClick();
        }
        return false;
    }
}
