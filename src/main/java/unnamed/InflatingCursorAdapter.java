/*
 * Cursor adapter that creates each row and drop-down view by inflating a layout resource, leaving
 * the binding of cursor data to subclasses.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {
    private int dropDownResId;

    private LayoutInflater inflater;

    private int layoutResId;

    public InflatingCursorAdapter(Context context, int layoutId, Cursor cursor, boolean dynamic) {
        super(context, cursor, dynamic);
        this.layoutResId = layoutId;
        // The drop-down layout starts as the row layout, so both lists inflate the same view.
        this.dropDownResId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without adding it, and the adapter view adds it itself.
        return this.inflater.inflate(this.layoutResId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownResId, parent, false);
    }
}
