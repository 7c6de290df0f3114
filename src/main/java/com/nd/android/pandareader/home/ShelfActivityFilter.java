/*
 * An ActivityStack filter that accepts BookShelfActivity instances, subclasses included, and
 * nothing else; the owner given to the constructor is not kept.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityStack;

final class ShelfActivityFilter implements ActivityStack.Filter {
    ShelfActivityFilter(Pandareader owner) {
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity instanceof BookShelfActivity;
    }
}
