/*
 * Tests the personal values list, whose RecyclerView shows five cards. card forces a measure and
 * layout at a fixed 1080 by 20000 px, so every card is bound and its holder can be found by
 * position. The test takes the weight card from an out-of-range entry to a saved value and checks
 * both the preference and the measurement table. It then starts the two pulse tests, opens an info
 * dialog and rebinds a holder to another position.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BikeDatabase;

@RunWith(RobolectricTestRunner.class)
public class ValeursPersoTest {

    private static ValeursPerso.PersoAdapter.PersoViewHolder card(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has no holders; the 20000 px height
        // leaves room for all five cards at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (ValeursPerso.PersoAdapter.PersoViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void cardsTakeAWeightWithItsRangeCheckAndStartTheTests() {
        StatistiquesTest.setUnitPrefs();
        ValeursPerso activity = Robolectric.buildActivity(ValeursPerso.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_perso);
        assertEquals(5, list.getAdapter().getItemCount());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        BikeDatabase db = BikeDatabase.getInstance(activity);

        // Weight card: open the input row, an out-of-range value shows the error on this card
        ValeursPerso.PersoAdapter.PersoViewHolder weight = card(list, 2);
        weight.button2.performClick();
        assertEquals(View.VISIBLE, weight.inputRow.getVisibility());
        ((EditText) weight.inputRow.findViewById(R.id.et_input)).setText("200");
        weight.persoLayout.performClick();
        // The error appears only on the weight card's layout, card 0's stays null, and neither the
        // preference nor the type-5 measurements are written.
        assertNotNull(((TextInputLayout) weight.inputRow.findViewById(R.id.input_layout)).getError());
        assertNull(((TextInputLayout) card(list, 0).inputRow.findViewById(R.id.input_layout)).getError());
        assertFalse(prefs.contains("poids"));
        assertEquals(0, db.loadMeasurements(5, activity.unitFormatter).size());

        // A valid value is saved (preference and database) and shown on the card
        ((EditText) weight.inputRow.findViewById(R.id.et_input)).setText("72.5");
        weight.persoLayout.performClick();
        // A valid value is written to both stores, the float preference "poids" and one type-5
        // measurement, and the input row closes.
        assertEquals(72.5f, prefs.getFloat("poids", 0f), 0.001f);
        assertEquals(1, db.loadMeasurements(5, activity.unitFormatter).size());
        assertEquals(View.GONE, weight.inputRow.getVisibility());
        // The card is fetched again so the assert reads the text after rebinding.
        assertTrue(card(list, 2).valueText.getText().toString().startsWith("72.5"));

        // Resting-pulse card starts the single pulse test, the Dickson card the full test
        card(list, 0).button2.performClick();
        Intent test = shadowOf(activity).getNextStartedActivity();
        // Card 0 starts RuffierDickson with type 1 and card 1 with type 2; each click's intent is
        // taken once off the shadow's queue.
        assertEquals(RuffierDickson.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("type", 0));
        card(list, 1).button2.performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));

        // The Dickson card's info button opens its dialog
        card(list, 1).button1.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A holder recycled for another card does not carry the weight card's open input row
        weight.button2.performClick();
        // The input row opened for position 2 must be hidden once the same holder is bound to
        // position 3, since holders are reused across cards.
        activity.adapter.onBindViewHolder(weight, 3);
        assertEquals(View.GONE, weight.inputRow.getVisibility());
    }
}
