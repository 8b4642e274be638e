/*
 * Four screen directions, top, bottom, left and right, as an enum nested in an interface.
 */
package app.editor;

public interface Directions {
    /**
     * Directions enumeration.
     */
    public enum Direction {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
