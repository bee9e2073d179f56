/*
 * Click listener for the rate prompt, where each mode casts the context field to a different type.
 * Mode 0 treats it as a Context, opens the app's store page and then dismisses the dialog. Mode 1
 * treats it as a SharedPreferences.Editor and records that the prompt should not be shown again.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {
    public final int mode;
    public final java.lang.Object context;
    public final java.lang.Object dialog;

    @Override
    public final void onClick(View p) {
        switch (this.mode) {
            case 0:
                String appPackageName = ((Context) this.context).getPackageName();

                try {
                    ((Context) this.context).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    ((Context) this.context).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                ((Dialog) this.dialog).dismiss();
                break;
            case 1:
                // In this mode the field named context must hold an editor; a null editor skips
                // the write, but the dialog is still dismissed.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.context;
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                }

                if (editor != null) {
                    // commit writes to storage synchronously, so the flag is saved before the
                    // dialog closes.
                    editor.commit();
                }

                ((Dialog) this.dialog).dismiss();
                break;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public RateAppClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.context = obj;
        this.dialog = obj2;
    }
}
