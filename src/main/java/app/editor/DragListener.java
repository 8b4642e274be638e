/*
 * Keeps two parallel lists in step with a DragLinearLayout: each time the layout swaps two views,
 * the same two positions are swapped in both the order and lock lists.
 */
package app.editor;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.meldatia.app.notepadpro.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * {@link DragLinearLayout} listener holding two lists.
 */
public class DragListener implements DragLinearLayout.OnViewSwapListener {

    public final ArrayList order;
    public final ArrayList locks;

    public DragListener(MainActivity main, ArrayList order, ArrayList locks) {
        this.order = order;
        this.locks = locks;
    }

    /**
     * Swaps the two positions in both lists.
     */
    @Override
    public void onSwap(int firstPosition, int secondPosition) {
        // Both lists must cover every position the layout can swap, or Collections.swap throws
        // IndexOutOfBoundsException.
        Collections.swap(order, firstPosition, secondPosition);
        Collections.swap(locks, firstPosition, secondPosition);
    }
}
