package unnamed;

/**
 * A widget that holds others.
 */
public class WidgetContainer extends LayoutWidget {
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
