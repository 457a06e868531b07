/*
 * Flags the personal settings for a birth-date check on every picker change; the chosen year,
 * month and day are not read here.
 */
package unnamed;

import android.widget.DatePicker;

import com.telmerio.bikepower.PersonalSettings;

public class DateChangeListener implements DatePicker.OnDateChangedListener {
   public final PersonalSettings settings;

   public DateChangeListener(PersonalSettings settings) {
      this.settings = settings;
   }

   @Override
   public void onDateChanged(DatePicker picker, int year, int month, int dayOfMonth) {
      this.settings.checkBirthDate = true;
   }
}
