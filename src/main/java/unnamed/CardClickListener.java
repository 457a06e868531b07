package unnamed;

import android.content.Intent;
import android.view.View;

import com.telmerio.bikepower.HelpActivity;
import com.telmerio.bikepower.Prerequis;

/**
 * The card at the top of the help screen: the checklist of prerequisites (type 1, Skip closes it).
 */
public class CardClickListener implements View.OnClickListener {
    public final HelpActivity activity;

    public CardClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, Prerequis.class).putExtra("type", 1));
    }
}
