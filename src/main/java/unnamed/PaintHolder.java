/*
 * Declares an empty generic class bounded to Paint subtypes.
 */
package unnamed;

import android.graphics.Paint;

public final class PaintHolder< T extends Paint > {
  
}
