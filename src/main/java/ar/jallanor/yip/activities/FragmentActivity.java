package ar.jallanor.yip.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that open a day or edit fragment over their content.
 */
public class FragmentActivity extends AppCompatActivity {

    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Shows the fragment over the screen as the primary navigation fragment, on the back stack, so
     * that back returns to the screen beneath.
     */
    public void startFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .setPrimaryNavigationFragment(fragment)
                .addToBackStack(null)
                .commit();
    }
}
