/*
 * Maps the chosen drawer item to the screen it opens and starts that screen from the hosting
 * activity. It then closes the drawer on the start side. An item id that matches no case starts
 * nothing but still closes the drawer, and every selection is reported as handled.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.telmerio.bikepower.BasicAnalysis;
import com.telmerio.bikepower.Connection;
import com.telmerio.bikepower.GestionDB;
import com.telmerio.bikepower.MainActivity;
import com.telmerio.bikepower.R;
import com.telmerio.bikepower.RuffierDickson;
import com.telmerio.bikepower.ValeursPerso;

/**
 * Drawer items: each opens its screen, then the drawer closes.
 */
public class NavItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final BaseActivity activity;

    public NavItemSelectedListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.menu_home:
                intent = new Intent(activity, MainActivity.class);
                break;
            case R.id.menu_trend:
                intent = new Intent(activity, BasicAnalysis.class);
                break;
            case R.id.menu_health:
                intent = new Intent(activity, ValeursPerso.class);
                break;
            case R.id.menu_ruffier:
                intent = new Intent(activity, RuffierDickson.class);
                // Only this entry adds an extra, the int 2 under "type".
                intent.putExtra("type", 2);
                break;
            case R.id.menu_connect:
                intent = new Intent(activity, Connection.class);
                break;
            case R.id.menu_manage:
                intent = new Intent(activity, GestionDB.class);
                break;
        }
        // The intent stays null when the id matched no case, so an unknown item opens nothing.
        if (intent != null) activity.startActivity(intent);
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true tells the NavigationView that the event was handled and the item is shown
        // as selected.
        return true;
    }
}
