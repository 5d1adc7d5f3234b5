/*
 * Shows the about screen and makes two text views act as links: tapping either builds an
 * ACTION_VIEW intent from a URL kept in a string resource and lets the system pick a browser,
 * while the toolbar's up arrow behaves like the back button.
 */
package eu.teltatec.bikemaplecce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView textLink = (TextView) findViewById(R.id.textLink);
        // The URL is read from resources on each tap, so every click builds a fresh intent.
        textLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.credits_data_link)));

                startActivity(browserIntent);
            }
        });

        TextView textDevelopedBy = (TextView) findViewById(R.id.textDevelopedBy);
        textDevelopedBy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.developed_by_link)));

                startActivity(browserIntent);
            }
        });
    }

    /*
     * Handle click on the back button on the toolbar.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        // Delegating to onBackPressed closes this screen; returning true marks the up navigation
        // as handled.
        onBackPressed();

        return true;
    }
}
