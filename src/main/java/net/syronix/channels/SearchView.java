/*
 * Wraps the platform search widget inside a frame layout and relays its query-change and submit
 * events to an optional listener of this class's own interface. Both constructors build the inner
 * widget at once and pass the layout attributes through. The relay reads the listener at each
 * event, so it can be set or replaced any time after construction.
 */
package net.syronix.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SearchView extends FrameLayout {
    private android.widget.SearchView searchView;
    /**
     * Null until set; with no listener, every relayed event reports unhandled.
     */
    private QueryTextListener queryListener = null;
    private TextView textView;

    public interface QueryTextListener {
        boolean onQueryTextChange(String newText);
        boolean onQueryTextSubmit(String query);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    static QueryTextListener getQueryListener(SearchView view) {
        return view.queryListener;
    }

    private void initialize(Context context, AttributeSet attrs) {
        createSearchView(context, attrs);
    }

    private void createSearchView(Context context, AttributeSet attrs) {
        android.widget.SearchView.OnQueryTextListener listener = new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false when no listener is set tells the platform widget the change was
                // not handled.
                return SearchView.getQueryListener(SearchView.this) != null &&
                        SearchView.getQueryListener(SearchView.this).onQueryTextChange(newText);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Likewise returns false on submit, which lets the platform widget run its default
                // submit action.
                return SearchView.getQueryListener(SearchView.this) != null &&
                        SearchView.getQueryListener(SearchView.this).onQueryTextSubmit(query);
            }
        };

        // With null attributes, the one-argument platform constructor is used.
        if (attrs != null) {
            searchView = new android.widget.SearchView(context, attrs);
        } else {
            searchView = new android.widget.SearchView(context);
        }

        searchView.setOnQueryTextListener(listener);
        addView(searchView);
    }

    /**
     * With shouldSubmit true, the inner widget's own submit goes through the relay above to the
     * listener.
     */
    public void setQuery(CharSequence text, boolean shouldSubmit) {
        if (searchView != null) {
            searchView.setQuery(text, shouldSubmit);
        }

        if (textView != null) {
            textView.setText(text);

            if (shouldSubmit && queryListener != null) {
                queryListener.onQueryTextSubmit(text.toString());
            }
        }
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryListener = listener;
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }
}
