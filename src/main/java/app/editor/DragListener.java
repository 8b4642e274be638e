package app.editor;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.meldatia.app.notepadpro.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * {@link DragLinearLayout} listener holding two lists.
 */
public class DragListener implements DragLinearLayout.d {

    public final ArrayList entries;
    public final ArrayList order;

    /**
     * Keeps both lists by reference; the activity argument is not stored.
     */
    public DragListener(MainActivity main, ArrayList entries, ArrayList order) {
        this.entries = entries;
        this.order = order;
    }

    /**
     * Swaps the two positions in both lists.
     */
    @Override
    public void onSwap(int firstPosition, int secondPosition) {
        Collections.swap(entries, firstPosition, secondPosition);
        Collections.swap(order, firstPosition, secondPosition);
    }
}
