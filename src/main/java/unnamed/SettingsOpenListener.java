/*
 * Click handler that starts the PersonalSettings screen from the activity's context, then closes
 * that activity's navigation drawer.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.telmerio.bikepower.PersonalSettings;

public final class SettingsOpenListener implements View.OnClickListener {
    public final BaseActivity activity;

    public SettingsOpenListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity.context, PersonalSettings.class));
        activity.drawerLayout.closeDrawers();
    }
}
