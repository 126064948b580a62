/*
 * Base for items with children; these defaults report no children, child index 0 and null
 * children, and a visible count of 1 until collapse sets it to 0.
 */
package solvira.firebase;

public class NestedItem<T> extends TaskItem {
    protected int visible = 1;

    public int indexOfChild(Object item) {
        return 0;
    }

    public T getChild(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getVisibleCount() {
        return visible;
    }

    public void collapse() {
        this.visible = 0;
    }
}
