/*
 * Minimal file browser: onCreate reads the START_PATH extra, falls back to the external storage
 * root, and shows that folder. showDir lists and sorts the folder into entries and builds rows
 * with ".." at index 0, so row n maps to entries[n - 1]. A click on ".." goes up, a folder
 * descends, and a file is returned as a content Uri before the activity finishes.
 */
package com.telmerio.bikepower.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File picker started with the NoNonsense-FilePicker extras (START_PATH, MODE 0 = pick a file).
 * Lists the folder's sub-folders then files under a ".." row; a folder opens, a file is returned
 * as the result data Uri in the picker's "root" form, which
 * com.nononsenseapps.filepicker.Utils.getFileForUri turns back into the File.
 */
public class FilePickerActivity2 extends AppCompatActivity {
    public File currentDir;
    public File[] entries = new File[0];
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        String startPath = getIntent().getStringExtra("nononsense.intent.START_PATH");
        if (startPath == null) startPath = Environment.getExternalStorageDirectory().getPath();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // At the filesystem root there is no parent, so ".." does nothing.
                    if (currentDir.getParentFile() != null) showDir(currentDir.getParentFile());
                } else {
                    pick(entries[position - 1]);
                }
            }
        });
        showDir(new File(startPath));
    }

    public void showDir(File dir) {
        currentDir = dir;
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or a non-folder, which gives an empty list
        // with only "..".
        entries = files == null ? new File[0] : files;
        Arrays.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders come before files, then names sort case-insensitively, so "b/" comes
                // before "A.txt".
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        names.add("..");
        for (File f : entries) names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setTitle(dir.getPath());
    }

    public void pick(File file) {
        if (file.isDirectory()) {
            showDir(file);
            return;
        }
        Intent result = new Intent();
        result.setData(new Uri.Builder().scheme("content").authority(getPackageName() + ".provider")
                .path("/root" + file.getAbsolutePath()).build());
        setResult(RESULT_OK, result);
        finish();
    }
}
