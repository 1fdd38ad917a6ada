/*
 * Sets activity_impressum as the screen's content in onCreate and adds no state, listeners or menu
 * of its own.
 */
package de.fenvenex.florian.bundesligatabelle;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows the imprint, opened from the menu item action_inprint of MyActivity.
 */
public class ImpressumActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressum);
    }
}
