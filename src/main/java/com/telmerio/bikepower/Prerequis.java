/*
 * Shows a checklist of prerequisites: accepting the risk warning (the "warning" preference), fine
 * location access, system-settings write access, external storage access, and the presence of the
 * ANT+ plugin package. refreshPermissionState recomputes all five flags and recolours the icons
 * and buttons. It runs on creation, after each permission or activity result, and before the skip
 * button acts. Each button starts the matching request or dialog. The intent extra "type" decides
 * what skip does: 1 closes the page, while 2 opens Compteur only when the warning, location and
 * settings checks all pass.
 */
package com.telmerio.bikepower;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import unnamed.AppAlertDialog;
import unnamed.UiUtils;
import unnamed.BaseActivity;
import unnamed.AppUtils;
import unnamed.RiskAcceptListener;
import unnamed.RiskRefuseListener;

/**
 * Activité listant les prérequis de l'application : acceptation des risques,
 * autorisations d'accès et installation de l'appli ANT+.
 */
public class Prerequis extends BaseActivity {

    public static final int defaultType    = 0;
    /**
     * Read from the "type" extra, defaulting to 1. Only 1 and 2 are handled by the skip button;
     * any other value makes it only refresh.
     */
    public int type;                                                                                // Mode d'affichage de la page

    /**
     * These flags are snapshots set by refreshPermissionState and are not updated between its
     * calls.
     */
    public boolean antInstalled;                                                                    // Vrai si l'appli ANT+ est installée
    public boolean sdGranted;                                                                       // Vrai si accès à l'espace disque obtenu
    public boolean gpsGranted;                                                                      // Vrai si accès au GPS obtenu
    public boolean settingsGranted;                                                                 // Vrai si accès à system settings obtenu
    public boolean warningShown;                                                                    // Etat de la préférence "warning" (avertissement sur les risques)

    public Prerequis() {
        String tag = Prerequis.this.getClass().getSimpleName();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshing on every result covers the return from the system write-settings screen,
        // which is opened with request code 1112.
        refreshPermissionState();
        // A timed toast of 3000 ms appears when request 1114 ends without RESULT_OK.
        if (resultCode != Activity.RESULT_OK && requestCode == 1114) {
            int timeout = 3000;
            UiUtils.showTimedToast(baseActivity, getString(R.string.need_location), timeout);
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedState) {
        baseActivity = Prerequis.this;
        super.onCreate(savedState);
        setContentView(R.layout.activity_prerequis);

        // Récup mode d'affichage
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        // In mode 1 the skip button becomes a "later" button shown in the accent colour.
        if (type == 1) {
            Button btnSkip = findViewById(R.id.btn_skip);
            btnSkip.setText(R.string.txtLater);
            btnSkip.setTextColor(getResources().getColor(R.color.accent));
        }

        // Etat permissions
        refreshPermissionState();

        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Vérifie si l'utilisateur a validé l'autorisation d'accès pour le GPS.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshPermissionState();
        // Request codes in use are 1114 for location, 1113 for storage and 1112 for settings. Only
        // a location refusal shows a toast, and an empty grantResults is treated as a refusal.
        if (requestCode == 1114) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                int timeout = 3000;
                UiUtils.showTimedToast(baseActivity, getString(R.string.need_location), timeout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is recreated when the base class flags a pending recreation or when
        // pendingChanges has bit 2 or 4 set (mask 6).
        if (recreatePending || (pendingChanges & 6) != 0) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Met à jour les images en fonction de l'état d'accès aux différentes ressources
    @SuppressLint("NewApi")
    public void refreshPermissionState() {

        // Recherche de appli ANT dans la liste des applis installées.
        antInstalled = false;
        // The "warning" preference defaults to false, so the risk item shows as pending until it
        // has been stored.
        warningShown = sharedPreferences.getBoolean("warning", false);

        // GPS
        boolean locationAccess = (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        gpsGranted = locationAccess;

        // Settings
        boolean settingsAccess = false;
        // From API 23 onward, write-settings access comes only from the system screen and is
        // checked with Settings.System.canWrite. Older versions use the ordinary permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsAccess = Settings.System.canWrite(baseActivity);
        } else {
            settingsAccess = (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
        }
        settingsGranted = settingsAccess;

        // External Storage
        boolean storageAccess = (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        sdGranted = storageAccess;

        // On regarde si l'appli ANT est dans la liste des applis installées, auquel cas elle nous permet d'accéder au senseur ANT.
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            // The plugin counts as installed only on an exact package-name match, and the scan
            // stops at the first hit.
            if (packageInfo.packageName.equals("com.dsi.ant.plugins.antplus")) {
                antInstalled = true;
                break;
            }
        }

        // Mise à jour des icônes
        ImageView warning = findViewById(R.id.icon_risks);
        ImageView gps = findViewById(R.id.icon_gps);
        ImageView settings = findViewById(R.id.icon_settings);
        ImageView storage = findViewById(R.id.icon_sd);
        ImageView ant = findViewById(R.id.icon_ant);

        // A passed check shows a green tick and greys its button; a failed check keeps the
        // layout's icon tinted red.
        if (warningShown) {
            warning.setImageResource(R.drawable.ic_baseline_check_circle_24);
            warning.setImageTintList(ColorStateList.valueOf(Color.GREEN));
            Button btn = findViewById(R.id.btn_risks);
            btn.setTextColor(getResources().getColor(R.color.grey));
        }
        else {
            warning.setImageTintList(ColorStateList.valueOf(Color.RED));
        }

        if (gpsGranted) {
            gps.setImageResource(R.drawable.ic_baseline_check_circle_24);
            gps.setImageTintList(ColorStateList.valueOf(Color.GREEN));
            Button btn = findViewById(R.id.btn_gps);
            btn.setTextColor(getResources().getColor(R.color.grey));
        }
        else {
            gps.setImageTintList(ColorStateList.valueOf(Color.RED));
        }

        if (settingsGranted) {
            settings.setImageResource(R.drawable.ic_baseline_check_circle_24);
            settings.setImageTintList(ColorStateList.valueOf(Color.GREEN));
            Button btn = findViewById(R.id.btn_settings);
            btn.setTextColor(getResources().getColor(R.color.grey));
        }
        else {
            settings.setImageTintList(ColorStateList.valueOf(Color.RED));
        }

        // Storage and ANT have no failed branch, so their icons stay as the layout draws them
        // until the check passes.
        if (sdGranted) {
            storage.setImageResource(R.drawable.ic_baseline_check_circle_24);
            Button btn = findViewById(R.id.btn_sd);
            btn.setTextColor(getResources().getColor(R.color.grey));
        }

        if (antInstalled) {
            ant.setImageResource(R.drawable.ic_baseline_check_circle_24);
            Button btn = findViewById(R.id.btn_ant);
            btn.setTextColor(getResources().getColor(R.color.grey));
        }

        // Only the warning, location and settings checks gate progress; storage and ANT are
        // optional. The skip button uses this same test.
        boolean accessok = warningShown && gpsGranted && settingsGranted;
        if (accessok) {
            Button btn = findViewById(R.id.btn_skip);
            btn.setTextColor(getResources().getColor(R.color.accent));
        }

        return;
    }

    // Réponse aux clicks sur les boutons
    public void ButtonOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_risks:
                if (!warningShown) {
                    // The dialog cannot be dismissed by tapping outside it, so the user must
                    // choose accept or later. RiskAcceptListener and RiskRefuseListener handle
                    // each outcome.
                    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
                    builder.setTitle(getText(R.string.warning));
                    builder.setMessage(getText(R.string.warning_content));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.txtAccept), new RiskAcceptListener(this));
                    builder.setNegativeButton(getString(R.string.txtLater), RiskRefuseListener.INSTANCE);
                    AppAlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.btn_gps:
                if (!gpsGranted) {
                    // The answer arrives in onRequestPermissionsResult with code 1114, which shows
                    // a toast on refusal.
                    ActivityCompat.requestPermissions((Activity) baseActivity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1114);
                }
                break;
            case R.id.btn_sd:
                if (!sdGranted) {
                    ActivityCompat.requestPermissions((Activity) baseActivity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1113);
                }
                break;
            case R.id.btn_settings:
                if (!settingsGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later this opens the write-settings screen for this
                        // package, and onActivityResult refreshes the state on return.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse(AppUtils.newStringBuilder("package:").append(baseActivity.getPackageName()).toString()));
                        startActivityForResult(intent, 1112);
                    } else {
                        ActivityCompat.requestPermissions(Prerequis.this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1112);
                    }
                }
                break;
            case R.id.btn_ant:
                if (!antInstalled) {
                    try {
                        // The store app is tried first. If no activity handles the market scheme,
                        // the same listing opens through its web address.
                        Intent ant = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dsi.ant.plugins.antplus"));
                        startActivity(ant);
                    } catch (ActivityNotFoundException anfe) {
                        Intent ant = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dsi.ant.plugins.antplus"));
                        startActivity(ant);
                    }
                }
                break;
            case R.id.btn_skip:
                // The state is refreshed first so the decision below uses the current grants.
                refreshPermissionState();
                if (type == 1) finish();
                if (type == 2) {
                    boolean accessok = warningShown && gpsGranted && settingsGranted;
                    if (accessok) {
                        // REORDER_TO_FRONT brings an existing Compteur instance forward instead of
                        // stacking a new one. setFlags replaces any flags already on the intent,
                        // and this page stays open behind it.
                        Intent mainIntent = new Intent(getApplicationContext(), Compteur.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Prerequis.this.startActivity(mainIntent);
                    }
                    else {
                        int timeout = 3000;
                        // A 3000 ms toast explains that the required checks are not yet met.
                        UiUtils.showTimedToast(baseActivity, getString(R.string.cant_proceed), timeout);
                    }
                };
        }
    }
}
