package ar.jallanor.yip.activities;

import android.os.Bundle;
import android.widget.TextView;

import ar.jallanor.yip.R;

/**
 * The contributors screen: FAQAboutActivity's screen, with its title bar and back arrow, showing
 * the contributors.
 */
public class ContributorsActivity extends FAQAboutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.faq_about_text)).setText(R.string.contributors_text);
    }
}
