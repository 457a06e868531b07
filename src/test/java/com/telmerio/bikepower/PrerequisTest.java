/*
 * Drives the prerequisites screen (opened with type 2) through its gate. Skip starts the counter
 * screen once the risk warning has been accepted and fine location granted; before that it starts
 * nothing and shows a toast. Skip is pressed before each condition is met and again after, so each
 * stage is checked in order.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrerequisTest {

    @Test
    public void skipGoesToTheCounterOnlyWhenRisksLocationAndSettingsAreMet() {
        // Written before the activity is built, because onCreate reads the theme and units from
        // these preferences.
        SharedPreferences prefs = ShellTestSupport.prefs("2");
        Application app = RuntimeEnvironment.getApplication();
        Prerequis prerequis = Robolectric.buildActivity(Prerequis.class,
                new Intent(app, Prerequis.class).putExtra("type", 2)).setup().get();

        // Neither the acceptance nor the permission exists yet, so skip must start nothing and
        // toast cant_proceed.
        prerequis.findViewById(R.id.btn_skip).performClick();
        assertNull(shadowOf(prerequis).getNextStartedActivity());
        assertEquals(prerequis.getString(R.string.cant_proceed), ShadowToast.getTextOfLatestToast());

        // risks: the dialog's Accept stores the acceptance
        prerequis.findViewById(R.id.btn_risks).performClick();
        AlertDialog risks = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        risks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the Accept click posted, so the stored flag can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("warning", false));
        assertTrue(prerequis.warningShown);

        // location: asked for with code 1114, still missing
        prerequis.findViewById(R.id.btn_gps).performClick();
        // Robolectric records the request but grants nothing, so the next skip still starts
        // nothing.
        assertEquals(1114, shadowOf(prerequis).getLastRequestedPermission().requestCode);
        // Drops anything already queued, so the following null check sees only what skip starts.
        shadowOf(prerequis).clearNextStartedActivities();
        prerequis.findViewById(R.id.btn_skip).performClick();
        assertNull(shadowOf(prerequis).getNextStartedActivity());

        // Granting the permission on the application shadow is what finally lets skip start
        // Compteur.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        prerequis.findViewById(R.id.btn_skip).performClick();
        Intent counter = shadowOf(prerequis).getNextStartedActivity();
        assertEquals(Compteur.class.getName(), counter.getComponent().getClassName());
    }
}
