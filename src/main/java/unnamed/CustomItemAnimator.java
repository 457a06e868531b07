package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the workout profile list.
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
