/*
 * Handles clicks on the create screen and its bottom sheet, branching on a mode fixed at
 * construction. Mode 0 fills the activity's day list, wires the birthday grid and shows the bottom
 * sheet. Mode 2 validates the form in a fixed order and shows one info dialog for the first
 * failure, or shows the Buddha dialog and loads an interstitial ad when every check passes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.brarizo.songkranonline.CreateActivity;
import com.brarizo.songkranonline.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import app.adapter.BirthdayAdapter;
import app.model.BirthdayItem;

import kotlin.text.StringsKt;

/**
 * The meaning of the field activity depends on mode: modes 0 and 2 cast it to CreateActivity, mode
 * 1 casts it to BottomSheetDialog. Passing the wrong type fails with ClassCastException at click time.
 */
public final class CreateActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final java.lang.Object activity;

    @Override
    public final void onClick(View v) {
        // mode 0 opens the birthday day picker, 1 cancels a dialog, 2 validates the form
        switch (this.mode) {
            case 0:
                TextView birthdayTitle = ((CreateActivity) this.activity).getBirthdayTitle();
                birthdayTitle.setText(((CreateActivity) this.activity).getResources().getString(com.brarizo.songkranonline.R.string.select_bd_date));

                // Each item's name is its day number as text, so the grid labels run from 1 to 31.
                for (int day = 1; day <= 31; day++) {
                    BirthdayItem item = new BirthdayItem();
                    item.name = String.valueOf(day);
                    ((CreateActivity) this.activity).getDateItems().add(item);
                }
                ((CreateActivity) this.activity).getBirthdayRecycler().setHasFixedSize(true);
                ((CreateActivity) this.activity).getBirthdayRecycler().setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1.0F)));
                ((CreateActivity) this.activity).getBirthdayRecycler().setLayoutManager(new GridLayoutManager((CreateActivity) this.activity, 7));
                ((CreateActivity) this.activity).setBirthdayAdapter(new BirthdayAdapter((CreateActivity) this.activity, ((CreateActivity) this.activity).getDateItems(), (CreateActivity) this.activity));
                ((CreateActivity) this.activity).getBirthdayRecycler().setAdapter(((CreateActivity) this.activity).getBirthdayAdapter());
                Dialog bottomSheetDialog = ((CreateActivity) this.activity).getBottomSheetDialog();

                bottomSheetDialog.show();
                ((CreateActivity) this.activity).setDateSelectStep(1);
                break;
            // Cancel, unlike dismiss, also fires the dialog's cancel listener if one is set.
            case 1:
                ((BottomSheetDialog) this.activity).cancel();
                break;
            case 2:
            {
                String title;
                // The checks stop at the first gap, so a user lacking both Buddha and birthday
                // sees only the Buddha message.
                if (((CreateActivity) this.activity).buddhaId == null) {
                    title = ((CreateActivity) this.activity).getString(R.string.app_name);
                    String message = ((CreateActivity) this.activity).getString(com.brarizo.songkranonline.R.string.please_select_buddha);
                    ((CreateActivity) this.activity).showInfoDialog(title, message);
                } else if (((CreateActivity) this.activity).birthday == null) {
                    title = ((CreateActivity) this.activity).getString(R.string.app_name);
                    String message = ((CreateActivity) this.activity).getString(com.brarizo.songkranonline.R.string.please_select_birhday);
                    ((CreateActivity) this.activity).showInfoDialog(title, message);
                } else {
                    TextInputEditText info = (TextInputEditText) ((CreateActivity) this.activity).findViewById(R.id.info);
                    // Only empty text fails here; text of only spaces has nonzero length and moves
                    // on to the word check.
                    if (info.getText().length() == 0) {
                        title = ((CreateActivity) this.activity).getString(R.string.app_name);
                        String message = ((CreateActivity) this.activity).getString(com.brarizo.songkranonline.R.string.please_add_info);
                        ((CreateActivity) this.activity).showInfoDialog(title, message);
                    } else {
                        // count the rude words found in the info or name fields
                        int count = 0;
                        final CreateActivity createActivity = (CreateActivity) this.activity;
                        String[] rudeWords = createActivity.getResources().getStringArray(com.brarizo.songkranonline.R.array.rude_word);
                        int i = 0;

                        // A word adds one when it appears case-sensitively in the info field or,
                        // failing that, in the name field, so a word found in both still counts
                        // once; with words {"x","y"}, info "axb" and name "xy", count ends at 2.
                        for (int length = rudeWords.length; i < length; ++i) {
                            TextInputEditText infoInput = (TextInputEditText) createActivity.findViewById(R.id.info);
                            if (!StringsKt.contains(String.valueOf(infoInput.getText()), rudeWords[i], false)) {
                                TextInputEditText editTextName = (TextInputEditText) createActivity.findViewById(R.id.editTextName);
                                if (!StringsKt.contains(String.valueOf(editTextName.getText()), rudeWords[i], false)) {
                                    continue;
                                }
                            }

                            ++count;
                        }

                        // Any nonzero count blocks submission, so one match has the same effect as
                        // many.
                        Boolean containsRudeWord = count > 0;

                        if (!containsRudeWord) {
                            ((CreateActivity) this.activity).showBuddhaDialog();
                            // The ad comes from a static accessor on the activity and starts
                            // loading with a default request only after the Buddha dialog has been
                            // asked to show.
                            InterstitialAd interstitialAd = CreateActivity.getInterstitialAd((CreateActivity) this.activity);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            break;
                        }

                        // Reached only when a word matched, and here the title uses the intro
                        // string instead of the app name.
                        CreateActivity dialogOwner = (CreateActivity) this.activity;
                        String rudeTitle = dialogOwner.getString(com.brarizo.songkranonline.R.string.introduc);
                        String rudeMessage = ((CreateActivity) this.activity).getString(com.brarizo.songkranonline.R.string.please_not_rude);
                        dialogOwner.showInfoDialog(rudeTitle, rudeMessage);
                        break;
                    }
                }

                // The validation-message paths end here; the success and rude-word paths leave
                // through break, which also ends the method.
                return;
            }
            default:
                // Any mode other than 0, 1 or 2 throws NullPointerException here.
                throw null;
        }
    }

    public CreateActivityClickListener(int i, Object obj) {
        this.mode = i;
        this.activity = obj;
    }
}
