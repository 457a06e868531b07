/*
 * Database management screen that shows entry and position counts and a fixed database version,
 * and lets an unlocked user export or import the database file. Export copies the app's
 * "bikepowermanager" database into Documents/bikepowerdb on shared storage inside an
 * ExportDatabaseTask. Import first opens a file picker with request code 99. onActivityResult then
 * stores the chosen file in selectedFile and starts an ImportDatabaseTask, which copies it into
 * the app's databases folder and reopens appConfig's database. selectedFile must be set before the
 * import task runs, because its worker thread reads it.
 */
package com.telmerio.bikepower;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telmerio.bikepower.util.FilePickerActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.BaseActivity;
import androidx.core.content.ContextCompat;
import com.nononsenseapps.filepicker.Utils;
import unnamed.UiUtils;

public class GestionDB extends BaseActivity {

    public ExportDatabaseTask exportTask;
    public ImportDatabaseTask importTask;
    public BikePower app2;
    public TextView messageView, positionCountText, versionText, footerText;
    public Button importButton, exportButton;
    public File selectedFile;
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_db);

        app2 = (BikePower) getApplicationContext();

        messageView = findViewById(R.id.tv_gestion1);
        positionCountText = findViewById(R.id.tv_gestion2);
        versionText = findViewById(R.id.tv_gestion3);

        exportButton = findViewById(R.id.btn_gestion7a);
        importButton = findViewById(R.id.btn_gestion7b);
        footerText  = findViewById(R.id.tv_gestion8);

        messageView.setText(String.format(Locale.getDefault(),"%1$s %2$d", getResources().getText(R.string.tv_gestion1), appConfig.countEntries(true)));
        // Besides counting rows in the position table, this assigns a readable database to
        // appConfig.db. The long count is cast to int.
        positionCountText.setText(String.format(Locale.getDefault(),"%1$s %2$d", getResources().getText(R.string.tv_gestion2), (int) DatabaseUtils.longForQuery(appConfig.db = appConfig.getReadableDatabase(), "select count(*) from position", null)));
        // The version shown is the constant 2; it is not read from the database.
        versionText.setText(String.format(Locale.getDefault(),"%1$s %2$d", getResources().getText(R.string.tv_gestion3), 2));
        footerText.setText(getResources().getText(R.string.tv_gestion8));


        // The buttons stay clickable when locked; the grey text only signals that ButtonOnClick
        // will refuse them and show a snackbar instead.
        if( !app2.isUnlocked()) {
            exportButton.setTextColor(ContextCompat.getColor(context, R.color.grey));
            importButton.setTextColor(ContextCompat.getColor(context, R.color.grey));
        }

    }

    // BOUTON IMPORT/EXPORT
    public void ButtonOnClick(View v) {

        if (app2.isUnlocked()) {

            switch (v.getId()) {
                case R.id.btn_gestion7a:
                    // Export runs only when shared storage is mounted; in any other state the tap
                    // does nothing and no message is shown.
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        exportTask = new ExportDatabaseTask();
                        exportTask.execute();
                    }
                    break;
                case R.id.btn_gestion7b:

                    // The picker is asked for a single file, with folder creation disabled,
                    // starting at the shared storage root. Its result comes back to
                    // onActivityResult under request code 99.
                    Intent pickerIntent = new Intent(context, FilePickerActivity2.class);
                    pickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    pickerIntent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    pickerIntent.putExtra("nononsense.intent.MODE", 0);
                    pickerIntent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
                    startActivityForResult(pickerIntent, 99);

                    break;

            }

        } else {
            UiUtils.showSnackbar(context, messageView,  getString(R.string.msg_forbidden),"", 2000, null);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public class ImportDatabaseTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Created with the activity as its context, shown in onPreExecute and dismissed in
         * onPostExecute if it is still showing.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(GestionDB.this);

        // can use UI thread here
        @Override
        public void onPreExecute() {
            progressDialog.setMessage(getString(R.string.msg_import_en_cours));
            progressDialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        public Boolean doInBackground(final String... args) {

            // The destination is the app's private databases folder. It is created if absent.
            File databaseDir = getApplicationContext().getDatabasePath("bikepowermanager").getParentFile();
            if(!databaseDir.exists()){
                databaseDir.mkdirs();
            }
            // The copy keeps the picked file's name. A file named bikepowermanager replaces the
            // app's database file, while any other name, say backup.db, is written beside it in
            // the same folder.
            File importedDb = new File(databaseDir, selectedFile.getName());

            // The open database is closed first so that the copy does not rewrite its file under
            // a live connection; it is opened again once the copy is done.
            appConfig.close();
            try {
                // createNewFile leaves an existing file alone, and opening the FileOutputStream
                // then truncates it, so old contents are fully replaced.
                importedDb.createNewFile();
                FileChannel src = new FileInputStream(selectedFile).getChannel();
                FileChannel dst = null;
                try {
                    dst = new FileOutputStream(importedDb).getChannel();
                    // One transferTo call copies from offset 0 over the whole source size. The
                    // inner finally closes both channels whether the copy succeeds or throws, and
                    // any IOException from opening, copying or closing makes the task return
                    // false.
                    src.transferTo(0, src.size(), dst);
                } finally {
                    if (src != null) {
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }
                }
                return true;

            } catch (IOException e) {
                return false;
            } finally {
                // Runs on both success and failure, so appConfig.db is pointed at a writable
                // connection again after the close above.
                appConfig.db = appConfig.getWritableDatabase();
            }


        }

        // can use UI thread here
        @Override
        public void onPostExecute(final Boolean success) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // success comes straight from doInBackground, which returns true only when the copy
            // block finished without an IOException.
            if (success) {
                UiUtils.showSnackbar(context, messageView, getString(R.string.msg_success_import), "", 2000, null);
            } else {
                UiUtils.showSnackbar(context, messageView, getString(R.string.msg_failure_import), "", 2000, null);
            }
        }


    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public class ExportDatabaseTask extends AsyncTask<String, Void, Boolean> {

        public final ProgressDialog progressDialog = new ProgressDialog(GestionDB.this);

        // can use UI thread here
        @Override
        public void onPreExecute() {
            progressDialog.setMessage(getString(R.string.msg_export_en_cours));
            progressDialog.show();
        }


        // automatically done on worker thread (separate from UI thread)
        @Override
        public Boolean doInBackground(final String... args) {

            File dbFile = getApplicationContext().getDatabasePath("bikepowermanager");
            File exportDir;
            // API 19 and up use the public Documents directory, and older builds compose the same
            // path under the storage root, so both end in Documents/bikepowerdb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),"bikepowerdb");
            }
            else{
                exportDir = new File(Environment.getExternalStorageDirectory() + "/Documents","bikepowerdb");
            }

            if(!exportDir.exists()){
                //noinspection ResultOfMethodCallIgnored
                exportDir.mkdirs();
            }
            // The export keeps the database file's name, so each export overwrites the previous
            // copy in that folder.
            File exportDb = new File(exportDir, dbFile.getName());

            try {
                //noinspection ResultOfMethodCallIgnored
                exportDb.createNewFile();
                FileChannel src = new FileInputStream(dbFile).getChannel();
                FileChannel dst = null;
                try {
                    dst = new FileOutputStream(exportDb).getChannel();
                    src.transferTo(0, src.size(), dst);
                } finally {
                    if (src != null) {
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }
                }
                return true;

            } catch (IOException e) {
                return false;
            }


        }

        // can use UI thread here
        @Override
        public void onPostExecute(final Boolean success) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (success) {
                UiUtils.showSnackbar(context, messageView, getString(R.string.msg_success_export), "", 2000, null);
            } else {
                UiUtils.showSnackbar(context, messageView, getString(R.string.msg_failure_export), "", 2000, null);
            }
        }


    }


    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart(){
        // recreate is requested before super.onStart, and the rest of onStart still runs on this
        // instance.
        if( flagPending ){
            recreate();
        }

        super.onStart();
        // Marks the manage entry as selected in the inherited navigation view each time the screen
        // starts.
        navView.setCheckedItem(R.id.menu_manage);

    }

    // FILE SELECTION
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("unchecked")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SELECTION DE LA DATABASE A IMPORTER
        if (requestCode == 99) {
            // A cancelled picker, or any other request code, changes nothing.
            if (resultCode == RESULT_OK) {

                // Only the first Uri is used. An empty list leaves selectedFile as it was and
                // imports nothing.
                ArrayList<Uri> files = (ArrayList<Uri>) Utils.getSelectedFilesFromResult(data); // ARRAYLIST MAIS ICI ONE SEULE ITEM
                Uri fichier = files.size() > 0
                        ? files.get(0)
                        : null;

                if (fichier != null) {
                    // The picker's Uri is turned into a File, which the import task reads on its
                    // worker thread.
                    selectedFile = Utils.getFileForUri(fichier);

                    // IMPORT
                    importTask = new ImportDatabaseTask();
                    importTask.execute();
                }

            }
        }

    }


}
