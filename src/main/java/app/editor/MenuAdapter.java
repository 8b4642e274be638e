/*
 * Array adapter that draws each menu row from the menu_cell layout, filling its text and icon
 * views from two parallel arrays indexed by row position.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatia.app.notepadpro.R;

public class MenuAdapter extends ArrayAdapter<String> {
    public Context context;
    public int[] icon;
    public String[] label;

    /**
     * The row count comes from labels, so icons must be at least as long, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    public MenuAdapter(Context context, String[] labels, int[] icons) {
        super(context, android.R.layout.select_dialog_item, labels);
        this.context = context;
        this.label = labels;
        this.icon = icons;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row;
        // Reuses a recycled row when given one; inflating with a null parent means layout params
        // on menu_cell's root are not applied.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.menu_cell, null);
        } else {
            row = view;
        }
        ((TextView) row.findViewById(R.id.text)).setText(label[position]);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(icon[position]);

        return row;
    }
}
