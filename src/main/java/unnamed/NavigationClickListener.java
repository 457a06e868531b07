package unnamed;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Toolbar navigation button: opens the drawer, except where it is locked closed (counter).
 */
public class NavigationClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public NavigationClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DrawerLayout drawer = activity.drawerLayout;
        if (drawer.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            drawer.openDrawer(GravityCompat.START);
    }
}
