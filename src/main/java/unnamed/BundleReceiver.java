/*
 * Callback type that receives a result as an Android Bundle through setResult.
 */
package unnamed;

import android.os.Bundle;

public interface BundleReceiver {
    void setResult(Bundle bundle);
}
