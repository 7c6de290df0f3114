/*
 * Lists one folder at a time as sorted names in a plain list, starting at external storage. show
 * is the one place that switches folders, and the click handler resolves a tapped name against the
 * folder show last set.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.BaseActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Local files: lists a folder of the device's storage, starting at its root; a click on a folder
 * opens it.
 */
public class FileBrowser extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is taken relative to the folder now shown; tapping a plain file does
                // nothing.
                File file = new File(folder, adapter.getItem(position));
                if (file.isDirectory()) {
                    show(file);
                }
            }
        });
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    void show(File dir) {
        // Set before listing, so later clicks resolve against this folder.
        folder = dir;
        setTitle(dir.getPath());
        // list() gives null when the folder cannot be read, and the list is then left empty.
        String[] names = dir.list();
        adapter.clear();
        if (names != null) {
            // Names sort in String order, so upper-case names come before lower-case ones.
            Arrays.sort(names);
            adapter.addAll(names);
        }
    }
}
