package nd.android.support.v4.view;

/**
 * The pager's page listener under the names the app implements: a(int) a page was selected,
 * a(int, float, int) the pages scrolled, b(int) the scroll state changed.
 */
public interface ac {
    void a(int position);

    void a(int position, float offset, int offsetPixels);

    void b(int state);
}
