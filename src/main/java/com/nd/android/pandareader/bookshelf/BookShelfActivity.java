package com.nd.android.pandareader.bookshelf;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.synchro.ShelfSynchronizer;

/**
 * The shelf: the names of the books on it.
 */
public class BookShelfActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        refreshShelf();
    }

    /** Brings the shelf in line with the user's shelf on the server. */
    public void syncBooks() {
        ShelfSynchronizer.start(this);
    }

    public void refreshShelf() {
        adapter.clear();
        adapter.addAll(ShelfSynchronizer.loadBookNames(this));
    }
}
