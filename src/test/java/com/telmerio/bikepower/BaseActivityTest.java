package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void drawerHeaderItemsBackButtonAndPreferenceChanges() {
        SharedPreferences prefs = ShellTestSupport.prefs("1");
        prefs.edit().putFloat("poids", 70f).putFloat("taille", 1.8f).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // header: two of five personal settings filled in, weight and height in display units
        assertEquals(String.format(home.getString(R.string.menu_personalSettingsSummary), 40),
                home.navLine1.getText().toString());
        assertEquals("70.0 kg 180 cm", home.navLine2.getText().toString().replace(',', '.'));
        home.navView.getHeaderView(0).performClick();
        assertEquals(PersonalSettings.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // items open their screens
        home.navView.getMenu().performIdentifierAction(R.id.menu_manage, 0);
        assertEquals(GestionDB.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.navView.getMenu().performIdentifierAction(R.id.menu_ruffier, 0);
        Intent ruffier = shadowOf(home).getNextStartedActivity();
        assertEquals(RuffierDickson.class.getName(), ruffier.getComponent().getClassName());
        assertEquals(2, ruffier.getIntExtra("type", 0));

        // back closes an open drawer before leaving the screen
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.drawerLayout.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // a unit change marks its bit, a theme change asks for recreation
        prefs.edit().putString("weightUnit", "1042").commit();
        assertEquals(0x04, home.prefChangeCount);
        assertEquals(0x04, home.changedSettingsMask);
        assertFalse(home.pendingFlag);
        prefs.edit().putString("theme", "0").commit();
        assertTrue(home.pendingFlag);
        assertTrue(home.settingsChanged);
    }

    @Test
    public void optionsMenuFollowsTheUnlockStateAndStaysLockedWithoutTheUnlocker() {
        ShellTestSupport.prefs("2");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BikePower app = (BikePower) home.getApplication();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertNull(home.toolbar.getMenu().findItem(R.id.menu_license));
        assertTrue(home.toolbar.getMenu().findItem(R.id.menu_paid) != null);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivityFree.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // no unlocker app: the broadcast and the licence re-check leave the app locked
        app.sendBroadcast(new Intent("mevn.com.bikepower.test.action"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(app.isUnlocked());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_license));
        assertFalse(app.isUnlocked());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_paid));
        assertEquals("market://details?id=com.telmerio.bikepower.unlocker",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        assertEquals(HelpActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // paid settings behind the check: the unlocked state is set here, in the test
        app.unlocked = true;
        app.unlockStatus = 0;
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivityPaid.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
