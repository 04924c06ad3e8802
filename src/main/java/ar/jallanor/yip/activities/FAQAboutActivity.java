/*
 * Shows the FAQ/about layout under a toolbar whose left-arrow navigation icon acts as Back.
 */
package ar.jallanor.yip.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ar.jallanor.yip.R;

public class FAQAboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqabout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A Toolbar only shows a navigation button once an icon is set, so the listener below
        // needs this.
        toolbar.setNavigationIcon(R.drawable.icon_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the toolbar arrow behave like the system Back.
                onBackPressed();
            }
        });
    }
}
