package com.nd.android.pandareader.zone.novelzone;

/**
 * The chapter reader opened for a batch purchase, which closes with the batch-buy dialog.
 */
public class TROChapterActivity extends ROChapterActivity {
}
