package unnamed;

/**
 * The layout attributes of ConstraintLayout.
 */
public final class ConstraintStyleable {
    public static final int[] ConstraintLayout_Layout = androidx.constraintlayout.widget.R.styleable.ConstraintLayout_Layout;
}
