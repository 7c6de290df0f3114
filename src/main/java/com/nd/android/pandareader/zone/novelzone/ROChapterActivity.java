/*
 * Shows one online chapter as plain scrolling text, built in code without a layout: the chapter's
 * name, a blank line, then its page content, all taken from the serializable "chapterInfo" extra.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.obletec.sdk.presenter.model.ChapterInfo;

/**
 * Reads a chapter fetched online: the "chapterInfo" extra, its name and its text.
 */
public class ROChapterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        ChapterInfo chapter = (ChapterInfo) getIntent().getSerializableExtra("chapterInfo");
        // Without the extra the screen stays an empty scroll view.
        if (chapter != null) {
            textView.setText(chapter.getChapterName() + "\n\n" + chapter.getPageContent());
        }
    }
}
