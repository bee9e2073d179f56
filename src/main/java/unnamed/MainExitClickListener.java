/*
 * Click listener for the buttons of a dialog shown by the main activity. Mode 0 dismisses the
 * dialog and finishes the activity. Mode 1 dismisses it and opens this app's store page, built
 * from the activity's package name.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brarizo.songkranonline.MainActivity;

public final class MainExitClickListener implements View.OnClickListener {
    public final int mode;
    public final java.lang.Object activity;
    public final java.lang.Object dialog;

    @Override
    public final void onClick(View p) {
        switch (this.mode) {
            case 0:
                ((Dialog) this.dialog).dismiss();
                ((MainActivity) this.activity).finish();
                break;
            case 1:
                ((Dialog) this.dialog).dismiss();
                String packageName = ((MainActivity) this.activity).getPackageName();

                try {
                    ((MainActivity) this.activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    ((MainActivity) this.activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public MainExitClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.activity = obj;
        this.dialog = obj2;
    }
}
