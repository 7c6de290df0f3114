package com.nd.android.pandareader.download;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;

/**
 * The downloads screen: hands the download of its "download_data" extra to the download service
 * and shows its name.
 */
public class DownloadPanel extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        setContentView(name);
        DownloadData data = getIntent().getParcelableExtra("download_data");
        if (data != null) {
            name.setText(data.getName());
            new SubmitDownloadTask(data).execute(this);
        }
    }
}
