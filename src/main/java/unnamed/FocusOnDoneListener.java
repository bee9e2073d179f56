/*
 * Editor-action listener for the two text fields on the create screen. When the keyboard's Done
 * action fires, mode 0 clears focus from the info field and mode 1 from the name field. Both
 * fields are looked up on the activity rather than taken from the event's view.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.brarizo.songkranonline.CreateActivity;
import com.brarizo.songkranonline.R;

public final class FocusOnDoneListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final java.lang.Object activity;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                if (i == EditorInfo.IME_ACTION_DONE) {
                    TextInputEditText info = (TextInputEditText) ((CreateActivity) this.activity).findViewById(R.id.info);
                    //Clear focus here from edittext
                    info.clearFocus();
                }

                // Returning false leaves the action unconsumed, so the platform's default Done
                // handling still runs after focus is cleared.
                return false;
            case 1:
                if (i == EditorInfo.IME_ACTION_DONE) {
                    TextInputEditText editTextName = (TextInputEditText) ((CreateActivity) this.activity).findViewById(R.id.editTextName);
                    editTextName.clearFocus();
                }
                return false;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public FocusOnDoneListener(int i, java.lang.Object obj) {
        this.mode = i;
        this.activity = obj;
    }
}
