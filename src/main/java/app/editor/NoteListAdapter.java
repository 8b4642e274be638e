package app.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldatia.app.notepadpro.R;

import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Note Adapter class. It generates the notes list and organises items in the note preview grid.
 **/
public class NoteListAdapter extends ArrayAdapter<String> {
    /**
     * Color of items in the note preview grid, default dark gray.
     **/
    public int textColor = 0xff444444;
    /**
     * Color of currently selected item in the note preview grid, default red.
     **/
    public int selectedTextColor = 0xffcc0000;
    /**
     * Background color of selected item in the note preview grid, default semitransparent white.
     **/
    public int selectedBackground = 0x99ffffff;
    /**
     * Adapter context.
     **/
    public Context context;
    /**
     * Readonly notes flags.
     **/
    public List<Boolean> locked;
    /**
     * List of notes.
     **/
    public List<String> values;
    /**
     * Zero-based index of selected item in the note preview grid.
     **/
    public int selectedIndex;
    /**
     * Number of note lines to show per row.
     **/
    public int lines;
    /**
     * Search facility. List holding the item indexes that were found by the search facility.
     **/
    public ArrayList<Integer> searchList;
    /**
     * Hide numbers flag. Show/hide note numbering in note preview grid.
     */
    public boolean hideNumbers;

    /**
     * Adapter constructor;
     *
     *
     * @param context        adapter context
     * @param values         list of notes
     * @param locked         list of read-only flags
     * @param selectedIndex  selected item index
     * @param lines          number of lines to show
     * @param searchList     list of search results
     * @param hideNumbersMem hide numbers flag
     */
    public NoteListAdapter(Context context, List<String> values, List<Boolean> locked, int selectedIndex, int lines, ArrayList<Integer> searchList, boolean hideNumbersMem) {
        // The superclass gets the same list, so the item count follows values. The locked list
        // must have at least as many entries.
        super(context, android.R.layout.select_dialog_item, values);
        this.values = values;
        this.locked = locked;
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.lines = lines;
        this.searchList = searchList;
        hideNumbers = hideNumbersMem;
    }

    /**
     * Build and populate notes grid with data.
     * Arranges note items into the main menu grid, sets formatting, item select state and apply file locking.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_row, null);
        } else {
            row = view;
        }
        TextView text = ((TextView) row.findViewById(R.id.txtMenuRow));
        // Every row is fixed to the configured line count, whatever the note's length.
        text.setLines(lines);
        String prefix = "";
        if (!hideNumbers) {
            // Prefix item index if hideNumbers is false
            prefix = TextBuilder.from(prefix).append((position + 1)).append(". ").toString();
        }
        // The note is trimmed before splitting, so leading blank lines don't empty the first line.
        // For example, "\n\nTitle\nbody" shows "Title".
        String rowText = values.get(position).trim();
        // Keep first line only in the grid's text
        String[] split = rowText.split("\n");
        rowText = split[0];
        // Notes that are blank or whitespace only show the plain text "<EMPTY>" after the number,
        // with no lock icon.
        if (rowText.equals("")) {
            text.setText(prefix + "<EMPTY>");
        } else {
            // The first line is parsed as HTML, so tags in the note render instead of showing
            // literally. The lock image source is resolved by LockImageGetter.
            text.setText(Html.fromHtml(
                    // Apply file lock image for read-only items
                    TextBuilder.from(prefix).append(locked.get(position) ? "<img src='lock_small'>" : "").append(rowText).toString(), new LockImageGetter(), null)
            );
        }
        // Set formatting for currently selected item
        text.setTextColor(position == selectedIndex ? selectedTextColor : textColor);
        // Colour and weight are set on every call because rows are recycled; a reused row would
        // otherwise keep its old styling.
        text.setTypeface(position == selectedIndex ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Search facility necessary formatting
        text.setBackgroundColor(searchList != null && searchList.contains(position) ? selectedBackground : 0);

        // The first line may still end in spaces before its newline, so it is trimmed again.
        String content = split[0];
        content = content.trim();
        // Recycled rows may carry the header drawable, so the background is cleared first.
        row.setBackgroundColor(0);
        // A first line such as "@Work@" becomes a bold "Work" header with white text, replacing
        // the number, lock and search highlight. The pattern needs at least one character between
        // the signs, so "@@" stays plain. Every "@" is stripped, so "@a@b@" shows "ab".
        if (content.matches("^@[^\\n]+@$")) {
            // Show @header@ lines as header blocks
            text.setText(Html.fromHtml(TextBuilder.from("<b>").append(content.replace("@", "")).append("</b>").toString()));
            row.setBackgroundResource(R.drawable.header_bkg);
            text.setTextColor(0xffffffff);
            text.setBackgroundColor(0);
        }

        return row;
    }

    /**
     * Image Getter.
     * Returns the lock drawable for image tags.
     */
    private class LockImageGetter implements Html.ImageGetter {
        /**
         * Returns the lock drawable for every image tag, whatever its source.
         */
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            // The themed getDrawable overload exists only from Lollipop; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = getContext(NoteListAdapter.this).getResources().getDrawable(R.drawable.lock_small, getContext(NoteListAdapter.this).getTheme());
            } else {
                drawable = getContext(NoteListAdapter.this).getResources().getDrawable(R.drawable.lock_small);
            }
            if (drawable != null) {
                // Bounds must be set, or the image is drawn with zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    }

    /**
     * Get note adapter context.
     *
     * @param noteListAdapter the note adapter
     * @return context
     */
    public static Context getContext(NoteListAdapter noteListAdapter) {
        return noteListAdapter.context;
    }

}
