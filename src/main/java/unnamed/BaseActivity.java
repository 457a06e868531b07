/*
 * Base screen that wraps each subclass layout in a navigation drawer, picks its theme, and builds
 * the options menu and the drawer header from stored preferences. onCreate must run before
 * setContentView, because it sets context, app, prefs, themeIndex, the shared database and the
 * unit formatter, and setContentView and refreshStats read them. setContentView inflates the
 * drawer shell, puts the subclass layout inside it, fills the header through refreshStats, and
 * attaches the toolbar, drawer and navigation listeners. A PrefChangeListener registered on prefs
 * in onCreate receives the activity, so later preference edits reach these fields.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.telmerio.bikepower.BikePower;
import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.GestionDB;
import com.telmerio.bikepower.HelpActivity;
import com.telmerio.bikepower.Play;
import com.telmerio.bikepower.Prerequis;
import com.telmerio.bikepower.R;
import com.telmerio.bikepower.SettingsActivityFree;
import com.telmerio.bikepower.SettingsActivityPaid;
import com.telmerio.bikepower.Statistiques;
import com.telmerio.bikepower.VueParcours;

import java.util.Calendar;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Package of a separate companion app. Whether it is installed decides which menu is inflated
     * and whether the license query runs.
     */
    private static final String PROFILE_PACKAGE = "com.telmerio.bikepower.unlocker";

    /**
     * The last layout passed to setContentView. It decides the theme variant, the background, the
     * title and the drawer lock.
     */
    public int layoutResId;

    public BikePower app;
    public Context context;
    public Toolbar toolbar;
    public DrawerLayout drawerRoot;
    public FrameLayout contentFrame;
    public NavigationView navView;
    public DrawerLayout drawerLayout;
    public boolean pendingFlag;
    public int pendingTheme;
    public boolean warningShown;
    public boolean restartPending;

    /**
     * Built at the end of onCreate with FLAG_ACTIVITY_REORDER_TO_FRONT, so starting it brings an
     * existing Compteur screen forward instead of stacking a new one.
     */
    public Intent compteurIntent;
    public BikeDatabase profilDatabase;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    public UnitConverter unitFormatter;

    /**
     * Text views in the drawer header, assigned in setContentView and written by refreshStats.
     * refreshStats cannot run before they are set.
     */
    public TextView navLine1;
    public TextView navLine2;
    public TextView navLine3;

    public SharedPreferences prefs;
    public int prefChangeCount = 0;
    public int primaryColor;
    public int greyColor;
    public int themeIndex;

    // Other names the screens use for the members above; onCreate gives each the same value.
    public Context currentActivity, activity, baseActivity;
    public UnitConverter units;
    public BikeDatabase database, historyStore, appConfig;
    public SharedPreferences sharedPreferences;
    public NavigationView navigationView;
    public int themeMode;
    // Set with pendingFlag by PrefChangeListener.
    public boolean settingsChanged, recreateRequested, flagPending, recreateRequired,
            recreatePending;
    // Set with prefChangeCount by PrefChangeListener.
    public int changedSettingsMask, configChanges, pendingChanges;

    public BaseActivity() {
        getClass().getSimpleName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The companion app counts as installed when the package manager returns its package info.
        // NameNotFoundException leaves premium false.
        boolean premium = false;
        try {
            getPackageManager().getPackageInfo(PROFILE_PACKAGE, 0);
            premium = true;
        } catch (PackageManager.NameNotFoundException ignored) { }

        // Chooses among three menus: installed and unlocked gives the paid menu, installed but not
        // unlocked gives the paid menu without license, and not installed gives the free menu.
        if (premium)
            if (app.isUnlocked())
                getMenuInflater().inflate(R.menu.menu_main_paid, menu);
            else
                getMenuInflater().inflate(R.menu.menu_main_paid_without_license, menu);
        else
            getMenuInflater().inflate(R.menu.menu_main_free, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. Unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_settings:
                // The settings variant follows app.isUnlocked() alone, not whether the companion
                // package is installed.
                Intent i = app.isUnlocked()
                        ? new Intent(this, SettingsActivityPaid.class)
                        : new Intent(this, SettingsActivityFree.class);
                startActivity(i);
                return true;
            case R.id.menu_paid:
                // Tries the store app's details page first. If no app handles that scheme,
                // ActivityNotFoundException falls back to the web details page for the same
                // package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + PROFILE_PACKAGE)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + PROFILE_PACKAGE)));
                }
                return true;
            case R.id.menu_license:
                // The not-licensed toast shows for 5000 ms before the check runs, whatever the
                // check's outcome.
                UiUtils.showTimedToast(context, getString(R.string.notlicensed), 5000L);

                boolean premium = false;
                try {
                    // Same installed-package test as in onCreateOptionsMenu. Without the companion
                    // app, only the toast is shown.
                    getPackageManager().getPackageInfo(PROFILE_PACKAGE, 0);
                    premium = true;
                } catch (PackageManager.NameNotFoundException ignored) { }
                if (premium) {
                    BikePower app = ((BikePower) getApplicationContext());
                    // count is reset to 0 before the query, so any path that does not reach
                    // adjustCount(true) leaves it at 0.
                    app.count = 0;
                    String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
                    ContentResolver mCR = getContentResolver();
                    Uri mUri = Uri.parse("content://com.telmerio.bikepower.unlocker.DataProvider");
                    String[] mSelectionArgs = {publicKey};
                    // The query runs only when the authority resolves to a provider whose package
                    // is the companion package. Otherwise mCursor stays null and nothing more
                    // happens.
                    ProviderInfo providerInfo = getPackageManager().resolveContentProvider(mUri.getAuthority(), 0);
                    Cursor mCursor = null;
                    if (providerInfo != null && PROFILE_PACKAGE.equals(providerInfo.packageName))
                        mCursor = mCR.query(mUri, new String[] { "result" }, null, mSelectionArgs, null);
                    if (mCursor != null) {
                        int nbRegs = mCursor.getCount();
                        // Exactly one returned row counts as success and calls adjustCount(true).
                        // Zero rows or several rows leave count at 0.
                        if (nbRegs == 1) {
                            BikePower app2 = ((BikePower) getApplicationContext());
                            app2.adjustCount(true);
                            mCursor.close();
                        }
                    }
                }
                return true;
            case R.id.menu_help:
                // Reorder-to-front brings an open HelpActivity forward instead of starting a
                // second one.
                Intent intentAide = new Intent(context, HelpActivity.class);
                intentAide.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentAide);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass may set context before calling super.onCreate. Otherwise the activity itself
        // is used, and the aliases copy whichever value results.
        if (context == null) context = this;
        currentActivity = activity = baseActivity = context;

        // Default title. setContentView replaces it only for the layouts it lists.
        setTitle(R.string.app_name);

        // The application object must be a BikePower. app is read later by the menu and license
        // code.
        app = (BikePower) this.getApplicationContext();
        BikePower app2 = (BikePower) this.getApplication();

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int primaryDarkColor = ContextCompat.getColor(this, R.color.primaryDark);
        // The theme preference must hold an integer string. parseInt throws on the empty default,
        // so the value has to be stored before any screen is created.
        themeIndex = Integer.parseInt(prefs.getString("theme", ""));
        
        // One database instance from getInstance backs profilDatabase and all three aliases.
        profilDatabase = BikeDatabase.getInstance(this);
        database = historyStore = appConfig = profilDatabase;
        sharedPreferences = prefs;
        themeMode = themeIndex;

        // Each unit preference is parsed the same way as theme and must hold an integer string.
        // The second argument is always the fixed value 1031.
        unitFormatter = new UnitConverter(Integer.parseInt(prefs.getString("speedUnit", "")),
                1031,
                Integer.parseInt(prefs.getString("weightUnit", "")),
                Integer.parseInt(prefs.getString("elevationUnit", "")),
                Integer.parseInt(prefs.getString("heightUnit", "")),
                Integer.parseInt(prefs.getString("absDistUnit", "")),
                Integer.parseInt(prefs.getString("relDistUnit", ""))
                );
        units = unitFormatter;

        // Registered on the default preferences, so edits made while this screen exists are
        // delivered to it.
        prefListener = new PrefChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // Only these five screens ask for storage write permission when created; the other screens
        // start without it.
        if (context instanceof Play || context instanceof Compteur
                || context instanceof GestionDB || context instanceof Statistiques
                || context instanceof VueParcours)
            ensureStoragePermission();

        compteurIntent = new Intent(getApplicationContext(), Compteur.class);
        compteurIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * Returns true at once when write permission is already granted. Otherwise it starts a request
     * or a rationale dialog and returns false, so callers must wait for the permission result
     * before writing.
     */
    public boolean ensureStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;
            // Should we show an explanation?
            if (Build.VERSION.SDK_INT >= 23
                    ? activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    : false) {

                AppAlertDialog.Builder builder = new AppAlertDialog.Builder(context);
                builder.setTitle(getText(R.string.dialog_titleStorage));
                builder.setMessage(getText(R.string.descriptionStorage));
                // Only the positive button requests the permission, using request code 1113, which
                // the result callback receives. Cancel just dismisses, so the permission stays
                // ungranted.
                builder.setPositiveButton(getString(R.string.take),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked pour prendre
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1113);
                                dialog.dismiss();
                            } });

                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                            } });

                Dialog dialog = builder.create();
                dialog.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1113);
            }
            return false;
        } else return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps prefChangeCount across recreation under the key prefChange.
        savedInstanceState.putInt("prefChange", prefChangeCount);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        layoutResId = layoutResID;
        // The statistics layout is set directly through the delegate, with no theme change and no
        // drawer wrapper. That layout must therefore contain nav_view and the header views itself,
        // because the code after this branch looks them up.
        if (layoutResId == R.layout.activity_statistiques_material) {
            getDelegate().setContentView(layoutResId);            
        }
        else {
            // setTheme runs before any view is inflated, so the new views pick up the chosen
            // style. The counter layout gets the Black variant of each theme. A themeIndex outside
            // 0 to 2 leaves the theme unchanged.
            if (themeIndex == 0) {
                if (layoutResId == R.layout.activity_compteur_drawer) setTheme(R.style.AppThemeMaterialBlack);
                else setTheme(R.style.AppThemeMaterial);
            } else if (themeIndex == 1) {
                if (layoutResId == R.layout.activity_compteur_drawer) setTheme(R.style.AppThemeMaterialLightBlack);
                else setTheme(R.style.AppThemeMaterialLight);
            } else if (themeIndex == 2) {
                if (layoutResId == R.layout.activity_compteur_drawer) setTheme(R.style.AppThemeClassicBlack);
                else setTheme(R.style.AppThemeClassic);
            }

            // The drawer shell is inflated first, and the subclass layout is attached inside its
            // drawer_frame. The subclass views therefore sit in the drawer's content area.
            drawerRoot = (DrawerLayout) View.inflate(this, R.layout.activity_drawer, null);
            contentFrame = drawerRoot.findViewById(R.id.drawer_frame);
            getLayoutInflater().inflate(layoutResId, contentFrame, true);

            // Backgrounds are set only for theme index 2. activity_ma_sortie and unlisted layouts
            // keep their own background, and activity_main gets im_accueil only when the oldpage
            // preference is true.
            if (this.themeIndex == 2) {
                if (layoutResId == R.layout.activity_ma_sortie) ;
                else {
                    switch (layoutResId) {
                        case R.layout.activity_connection:
                            contentFrame.setBackgroundResource(R.drawable.im_evolutions);
                            break;
                        case R.layout.activity_analyses_simples_material:
                        case R.layout.activity_statistiques_material:
                        case R.layout.activity_listsorties:
                        case R.layout.activity_gestion_db:
                        case R.layout.activity_evolutions:
                            contentFrame.setBackgroundResource(R.drawable.im_evolutions);
                            break;
                        case R.layout.activity_settings:
                        case R.layout.activity_preferences:
                        case R.layout.activity_main_old:
                        case R.layout.activity_prerequis:
                        case R.layout.activity_help:
                            contentFrame.setBackgroundResource(R.drawable.im_accueil);
                            break;
                        case R.layout.activity_main:
                            if (AppUtils.getBooleanPref(prefs, "oldpage", false))
                                contentFrame.setBackgroundResource(R.drawable.im_accueil);
                            break;
                        case R.layout.activity_vue_parcours:
                        case R.layout.activity_compteur_drawer:
                            contentFrame.setBackgroundResource(R.color.black);
                            break;
                        case R.layout.activity_personal_settings:
                        case R.layout.activity_valeurs_perso:
                            contentFrame.setBackgroundResource(R.drawable.im_perso);
                            break;
                        case R.layout.activity_play:
                            contentFrame.setBackgroundResource(R.drawable.im_evolutions);
                            break;
                        case R.layout.activity_ruffier_dickson:
                        case R.layout.activity_take_pulse:
                            contentFrame.setBackgroundResource(R.drawable.im_etat);
                            break;
                        default:
                            break;
                    }
                }
            }

            // DrawerLayout est l'élément top
            super.setContentView(drawerRoot);
        }
        // Both names refer to one view. The header's three lines are filled right away by
        // refreshStats, which depends on prefs and unitFormatter from onCreate.
        navView = navigationView = findViewById(R.id.nav_view);

        // En-tête du Navigation Drawer
        View headerView = navView.getHeaderView(0);
        navLine1 = headerView.findViewById(R.id.tv_nav_1);
        navLine2 = headerView.findViewById(R.id.tv_nav_2);
        navLine3 = headerView.findViewById(R.id.tv_nav_3);

        refreshStats();

        headerView.setOnClickListener(new SettingsOpenListener(this));

        // DrawerLayout
        drawerLayout = findViewById(R.id.drawer_layout);

        toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar skip the action bar, the menu icon and the title override.
        if (toolbar != null) {

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

            // Only these layouts override the title. For example, activity_display and
            // activity_help both get plan_title, and any other layout keeps the title already set.
            switch (layoutResId) {
                case R.layout.activity_personal_settings:
                    setTitle(R.string.personal_settings_activity_title);
                    break;
                case R.layout.activity_valeurs_perso:
                    setTitle(R.string.personal_values);
                    break;
                case R.layout.activity_gestion_db:
                    setTitle(R.string.title_gestion_db);
                    break;
                case R.layout.activity_display:
                case R.layout.activity_help:
                    setTitle(R.string.plan_title);
                    break;
                case R.layout.activity_analyses_simples_material:
                    setTitle(R.string.title_analyses_simples);
                    break;
                case R.layout.activity_evolutions:
                    setTitle(R.string.title_evolutions_activity);
                    break;
                case R.layout.activity_ruffier_dickson:
                    setTitle(R.string.ruffier_dickson);
                    break;
            }
        }

        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.theme_background, typedValue, true);

        if (layoutResId == R.layout.activity_compteur_drawer) {
            // Le tiroir reste fermé sur l'écran du compteur
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Drawer menu selections are routed to NavItemSelectedListener, which receives this
        // activity.
        if (navView != null) {
            navView.setNavigationItemSelectedListener(new NavItemSelectedListener(this));
        }

    }

    public void refreshStats() {
        int fcmin = prefs.getInt("fcminutilise", 0);
        int dateNaissanceAnnee = prefs.getInt("birthdayYear", 0);
        int dateNaissanceMois = prefs.getInt("birthdayMonth", 0);
        int dateNaissanceJour = prefs.getInt("birthdayDay", 0);
        int fcmax = prefs.getInt("fcmaxutilise", 0);

        float weight = prefs.getFloat("poids", 0);
        float height = prefs.getFloat("taille", 0);

        // Âge calculé à partir de la date de naissance
        Calendar now = Calendar.getInstance();
        // Age starts one year below the year difference and is raised when the birthday has
        // passed. For example, a year difference of 30 gives 29 until the stored month is passed,
        // or until the day is reached within that month, and 30 after that.
        int astDN = 1;
        int age = now.get(Calendar.YEAR) - dateNaissanceAnnee - astDN;
        if (now.get(Calendar.MONTH) > dateNaissanceMois) { age = now.get(Calendar.YEAR) - dateNaissanceAnnee; }
        if (now.get(Calendar.MONTH) == dateNaissanceMois) {
            if (now.get(Calendar.DAY_OF_MONTH) >= dateNaissanceJour) { age = now.get(Calendar.YEAR) - dateNaissanceAnnee; }
        }

        // Each of the five profile values counts 1 when it is non-zero, so progress runs from 0 to
        // 5. Three set values show 60 percent, and all five switch to the full summary text.
        int progressWeight = prefs.getFloat("poids", 0) != 0 ? 1 : 0;
        int progressHeight = prefs.getFloat("taille", 0) != 0 ? 1 : 0;
        int progressBirthdate = prefs.getInt("birthdayYear", 0) != 0 ? 1 : 0;
        int progressResting = prefs.getInt("fcminutilise", 0) != 0 ? 1 : 0;
        int progressMaximum = prefs.getInt("fcmaxutilise", 0) != 0 ? 1 : 0;

        int progress = progressWeight + progressHeight + progressBirthdate + progressResting + progressMaximum;

        navLine1.setText(progress == 5
                ? getString(R.string.menu_personalSettingsSummary_full)
                : String.format(getString(R.string.menu_personalSettingsSummary), progress * 20));

        // Ages below 10 or above 100 display as 0. This includes an unset birth year of 0, which
        // produces the whole current year as age.
        if ((age < 10) || (age > 100)) age = 0;

        // Weight goes through toWeightUnit. Height goes through toDistanceUnit and is formatted
        // with the converter's distanceFormat, each followed by its unit label.
        navLine2.setText(String.format("%1$s %2$s %3$s %4$s",
                unitFormatter.toWeightUnit(weight), unitFormatter.weightUnit,
                String.format(unitFormatter.distanceFormat, unitFormatter.toDistanceUnit(height)),
                unitFormatter.distanceUnit));

        navLine3.setText(String.format(getString(R.string.menu_statistsSummary), age, fcmin, fcmax));
    }

    /**
     * Opens the given screen only when the warning preference is true, fine location is granted,
     * and write access is granted: system-settings write from API 23, or external storage below
     * it. Otherwise it opens Prerequis with type 2.
     */
    public void launchStartup(Intent intent) {
        if (prefs.getBoolean("warning", false)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                && ((android.os.Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(context))
                || (android.os.Build.VERSION.SDK_INT < 23 && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
            startActivity(intent);
        } else {
            Intent intent3 = new Intent(this, Prerequis.class);
            intent3.putExtra("type", 2);
            startActivity(intent3);
        }
    }

    /**
     * A comma is turned into a point, so "2,5" gives 2.5. Empty or unparseable text returns 0
     * instead of throwing.
     */
    public float readFloat(EditText editBox) {
        float f = 0;
        try {
            f = Float.parseFloat(editBox.getText().toString().replace(",", "."));
        } catch (Exception e) {
        }
        return f;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start-side drawer. Only when the drawer is closed does the
        // dispatcher's normal back handling run.
        boolean isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
        if (isDrawerOpen) {
            drawerLayout.closeDrawers();
        } else
            getOnBackPressedDispatcher().onBackPressed();
    }
}
