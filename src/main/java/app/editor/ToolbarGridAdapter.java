/*
 * Array adapter for a grid of toolbar cells, each built from the toolbar_grid_cell layout with a
 * label and an icon taken by position from two parallel arrays. Text and icon share one color, and
 * each can be hidden separately by its flag.
 */
package app.editor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatia.app.notepadpro.R;

public class ToolbarGridAdapter extends ArrayAdapter<String> {
    public Context context;
    public int[] icon;
    public String[] label;
    public int textColor;
    public boolean showText;
    public boolean showIcon;

    public ToolbarGridAdapter(Context context, String[] labels, int[] icons, boolean text, boolean symbol) {
        super(context, android.R.layout.select_dialog_item, labels);
        // Default orange; the field is public, so a new value applies to rows drawn after it is
        // set.
        textColor = 0xffef6c00;
        this.context = context;
        this.label = labels;
        this.icon = icons;
        this.showText = text;
        this.showIcon = symbol;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.toolbar_grid_cell, null);
        } else {
            row = view;
        }
        TextView tw = ((TextView) row.findViewById(R.id.text));
        tw.setText(label[position]);
        tw.setTextColor(textColor);

        ImageView iw = ((ImageView) row.findViewById(R.id.icon));
        iw.setImageResource(icon[position]);
        // SRC_ATOP tints the icon's opaque pixels with textColor and keeps its transparency, so
        // icons match the label color.
        iw.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);


        // GONE rather than INVISIBLE frees the space; with both flags false the cell shows neither
        // view.
        tw.setVisibility(showText ? View.VISIBLE : View.GONE);
        iw.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        return row;
    }
}
