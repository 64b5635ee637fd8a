/*
 * Puts the game fragment in the window's content area and shows each score the fragment reports
 * through its listener as a long toast. The listener is set after the fragment is created or
 * found, on every creation.
 */
package net.garrolix.solitaire13;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * The launcher activity: hosts the game's fragment and shows the score that its OK button reports.
 */
public class Solitaire13Activity extends FragmentActivity implements Solitaire13Fragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Solitaire13Fragment fragment;
        // Only a first start adds the fragment. After recreation the fragment manager already
        // holds it in the content area, so it is looked up rather than added a second time.
        if (savedInstanceState == null) {
            fragment = new Solitaire13Fragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = (Solitaire13Fragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        fragment.setListener(this);
    }

    @Override
    public void onEnteredScore(int points, int timesCompleted, long milliseconds) {
        Toast.makeText(this, getString(R.string.entered_score, points, timesCompleted, milliseconds),
                Toast.LENGTH_LONG).show();
    }
}
