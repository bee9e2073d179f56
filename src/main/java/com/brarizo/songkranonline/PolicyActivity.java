/*
 * Shows the policy text, read line by line from the asset "policy.txt", under a toolbar. The
 * toolbar shows no default title, sets its own title view to the policy string, and its up arrow
 * acts like back.
 */
package com.brarizo.songkranonline;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class PolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reader is declared outside the try block so that finally can close it after a
        // partial read or a failed open.
        BufferedReader bufferedReader = null;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // If no action bar is set, a NullPointerException is thrown and onCreate stops here.
        if (actionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar actionBarHome = getSupportActionBar();
        if (actionBarHome == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        actionBarHome.setDisplayShowTitleEnabled(false);

        // The title is set only when both the toolbar and its title view exist.
        titleView = (toolbar != null) ? toolbar.findViewById(R.id.toolbar_title) : null;
        if (titleView != null) {
            titleView.setText(getString(R.string.drawer_policy));
        }
        policyText = this.findViewById(R.id.t_policy);

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("policy.txt")));
            String temp;
            // readLine drops line endings, and each line is re-appended with '\n', so "a\r\nb"
            // becomes "a\nb\n".
            while ((temp = bufferedReader.readLine()) != null)
                policyContent.append(temp).append('\n');
        } catch (IOException e) {
            // After an IOException, the lines read so far stay in policyContent and are still
            // shown.
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
        }

        if (policyText != null) {
            policyText.setText(policyContent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }

    public Toolbar toolbar;
    public TextView titleView;
    public final StringBuilder policyContent = new StringBuilder();
    public TextView policyText;

}
