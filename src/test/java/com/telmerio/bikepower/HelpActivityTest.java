/*
 * Tests the help screen and its menu. Once laid out, the list has one row per entry of the help
 * title array. Tapping a row starts a page whose "texte" extra is the matching help_asset name,
 * and DisplayActivity loads that page's light variant from assets. Every page must exist as a
 * plain and a light asset. The privacy, permissions and about menu items each start their own
 * screen.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpListOpensItsPagesInTheThemeAndThePrivacyText() throws Exception {
        ShellTestSupport.prefs("1");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.rv_help);
        // RecyclerView creates view holders only after measure and layout. Without these calls,
        // findViewHolderForAdapterPosition(1) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String[] pages = help.getResources().getStringArray(R.array.help_asset);
        // Titles come from the help array and page names from help_asset, so the two arrays are
        // indexed together and must stay the same length and order.
        assertEquals(help.getResources().getStringArray(R.array.help).length, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        // Row 1 maps to the page name at index 1 of help_asset.
        assertEquals(pages[1], page.getStringExtra("texte"));

        // light theme: the light page; every page exists in both variants
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, page).setup().get();
        WebView web = display.findViewById(R.id.wv_display);
        assertEquals("file:///android_asset/help_pages/light/" + pages[1] + ".html",
                shadowOf(web).getLastLoadedUrl());
        for (String name : pages) {
            // AssetManager.open throws when an asset is missing, so a missing page fails the test
            // before assertNotNull is reached.
            assertNotNull(help.getAssets().open("help_pages/" + name + ".html"));
            assertNotNull(help.getAssets().open("help_pages/light/" + name + ".html"));
        }

        help.onOptionsItemSelected(new RoboMenuItem(R.id.menu_policy));
        assertEquals("privacy", shadowOf(help).getNextStartedActivity().getStringExtra("texte"));
        help.onOptionsItemSelected(new RoboMenuItem(R.id.menu_permissions));
        // The permissions screen is started with "type" 1; the default of 0 makes a missing extra
        // fail.
        assertEquals(1, shadowOf(help).getNextStartedActivity().getIntExtra("type", 0));
        help.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apropos));
        // The about item starts the libraries screen of the aboutlibraries library, checked by
        // class name.
        assertEquals("com.mikepenz.aboutlibraries.ui.LibsActivity",
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
