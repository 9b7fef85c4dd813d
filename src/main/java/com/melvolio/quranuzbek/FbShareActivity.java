/*
 * Turns the two extras into a plain-text share, opens the chooser and finishes right away, so this
 * activity never stays on screen.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares the "description" and "caption" extras that SharingKit hands it, then closes.
 */
public class FbShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("caption"));
        // The body is the description, a line break, then the caption. An extra that is missing
        // goes into the text as "null", because Java string concatenation does that.
        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("description") + "\n" + getIntent().getStringExtra("caption"));
        startActivity(Intent.createChooser(intent, getString(R.string.share_this_ayah)));
        finish();
    }
}
