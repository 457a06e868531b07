package unnamed;

import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Shows the toast again on every tick, so it stays up for the whole time, then cancels it.
 */
public class ToastTimer extends CountDownTimer {
    public final Toast toast;

    public ToastTimer(long millisInFuture, long countDownInterval, Toast toast) {
        super(millisInFuture, countDownInterval);
        this.toast = toast;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }

    @Override
    public void onFinish() {
        toast.cancel();
    }
}
