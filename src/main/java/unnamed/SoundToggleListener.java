/*
 * Click handler for the sound-notification toggle: it restarts the click animation, swaps the icon
 * and writes the flipped setting under "sonores_notif" in the counter's preferences. It does not
 * change counter.soundNotificationsEnabled itself; it only reads it to choose the icon and the
 * value to store.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

public final class SoundToggleListener implements View.OnClickListener {
    public final Compteur counter;
    public final RelativeLayout soundLayout;
    public final RelativeLayout animLayout;
    public final ImageView soundIcon;

    public SoundToggleListener(Compteur counter, RelativeLayout soundLayout, RelativeLayout animLayout, ImageView soundIcon) {
        this.counter = counter;
        this.soundLayout = soundLayout;
        this.animLayout = animLayout;
        this.soundIcon = soundIcon;
    }

    @Override
    public final void onClick(View v) {
        soundLayout.clearAnimation();
        animLayout.startAnimation(counter.clickAnimation);
        // While sound is on, shows the muted icon, and the reverse.
        soundIcon.setImageResource(counter.soundNotificationsEnabled ? R.drawable.ic_no_voice_black_48dp : R.drawable.ic_voice_black_48dp);
        // Stores the inverted state; the icon above already shows the new state.
        boolean enabled = !counter.soundNotificationsEnabled;
        SharedPreferences.Editor editor = counter.prefs.edit();
        editor.putBoolean("sonores_notif", enabled);
        // apply writes asynchronously, so the click returns without waiting for storage.
        editor.apply();
    }
}
