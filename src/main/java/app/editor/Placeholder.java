/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package app.editor;

public class Placeholder {
}
