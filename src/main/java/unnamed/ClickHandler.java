package unnamed;

import android.view.View;

/**
 * Stateless, so the shared INSTANCE serves every view.
 */
public final class ClickHandler implements View.OnClickListener {

  public static final ClickHandler INSTANCE = new ClickHandler();

  @Override
  public final void onClick(View view) {
    // only checks that the configured value is present
    ClickConfig.current.get().getClass();
  }
}
