/*
 * Shows one help text chosen by the "texte" extra: a string names an HTML page under the
 * help_pages assets, which is loaded into a WebView, while an int is a string resource rendered as
 * HTML into a TextView. Its menu opens the settings screen, the about-libraries screen or the
 * privacy page, the last by starting this same activity with "privacy".
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import unnamed.BaseActivity;

public class DisplayActivity extends BaseActivity {
    public BikePower bikePower;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        // The application context is cast to BikePower; the settings menu reads isUnlocked from
        // it.
        bikePower = ((BikePower) getApplicationContext());
        final WebView wb = findViewById(R.id.wv_display);
        final TextView tv = findViewById(R.id.tv_display);
        // When the extra was put as an int, getStringExtra returns null, which sends control to
        // the int branch.
        String texte = getIntent().getStringExtra("texte");
        if (texte != null && !texte.equals("")) {
            final WebSettings webSettings = wb.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The WebView is made visible only once a page has finished loading.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Play Store links are handed to another app through ACTION_VIEW, and
                    // returning true keeps the WebView from loading them; any other URL loads
                    // inside the WebView.
                    if (url.startsWith("https://play.google.com")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(browserIntent);
                        return true;
                    }
                    return false;
                }
            });
            final String theme = (themeMode == 1) ? "light/" : "";
            final String url = String.format("file:///android_asset/help_pages/%1$s%2$s.html", theme, texte);
            wb.loadUrl(url);

        } else {
            Log.i("disp", "h");
            int id = getIntent().getIntExtra("texte", 0);
            // An id of 0 means no usable extra, and the TextView stays hidden.
            if (id != 0) {
                String texteAfficher;
                // The two-argument Html.fromHtml with flags 0 exists only from API 24; older
                // versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    texteAfficher = getString(id);
                    tv.setText(Html.fromHtml(texteAfficher, 0));
                } else {
                    texteAfficher = getString(id);
                    tv.setText(Html.fromHtml(texteAfficher));
                }
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.menu_settings:
                final Intent i;
                // Paid or free settings screen, chosen by the application's unlock state.
                if (bikePower.isUnlocked()) {
                    i = new Intent(this, SettingsActivityPaid.class);
                } else {
                    i = new Intent(this, SettingsActivityFree.class);
                }
                startActivity(i);
                return true;
            case R.id.menu_apropos:
                LibsBuilder aboutBuilder;
                // The about screen's style follows the theme, light when themeMode is 1 and dark
                // otherwise; both branches pass the app's R.string fields to the library.
                if (themeMode == 1) {
                    aboutBuilder = new LibsBuilder();
                    aboutBuilder.setActivityStyle(Libs.ActivityStyle.LIGHT);
                    aboutBuilder.withFields(R.string.class.getFields());
                } else {
                    aboutBuilder = new LibsBuilder();
                    aboutBuilder.setActivityStyle(Libs.ActivityStyle.DARK);
                    aboutBuilder.withFields(R.string.class.getFields());
                }
                aboutBuilder.setShowLicense(true);
                aboutBuilder.start(this);
                return true;
            case R.id.menu_policy:
                // Reopens this activity with the string extra "privacy", which takes the WebView
                // branch in onCreate.
                startActivity(new Intent(activity, DisplayActivity.class).putExtra("type", 2).putExtra("texte", "privacy"));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Here recreate runs after super.onStart, once BaseActivity has flagged that a rebuild is
        // needed.
        if (recreateRequired) {
            recreate();
        }
    }
}
