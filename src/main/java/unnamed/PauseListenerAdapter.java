/*
 * Relays animator pause and resume to the owner's registries: on pause, the owner's
 * registryListener is added to every ListenerRegistry in pauseListeners, and on resume it is
 * removed from each.
 */
package unnamed;

import android.animation.Animator;

public final class PauseListenerAdapter implements Animator.AnimatorPauseListener {
    public final AnimatorListenerOwner owner;

    @Override
    public void onAnimationPause(Animator animator) {
        Iterable pauseListeners = owner.registryListener.pauseListeners;
        // A null pauseListeners collection means there are no registries, so the callback does
        // nothing.
        if (pauseListeners != null) {
            for (ListenerRegistry listener : (Iterable<ListenerRegistry>) pauseListeners) {
                listener.addListener(owner.registryListener);
            }
        }
    }

    @Override
    public void onAnimationResume(Animator animator) {
        Iterable pauseListeners = owner.registryListener.pauseListeners;
        if (pauseListeners != null) {
            for (ListenerRegistry listener : (Iterable<ListenerRegistry>) pauseListeners) {
                listener.removeListener(owner.registryListener);
            }
        }
    }

    public PauseListenerAdapter(AnimatorListenerOwner owner) {
        this.owner = owner;
    }
}
