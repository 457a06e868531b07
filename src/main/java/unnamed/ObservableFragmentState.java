/*
 * Observable fragment state. setEnabled writes the flag under the object's lock, then calls
 * setChanged, without which notifyObservers would skip all observers.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.Observable;

public class ObservableFragmentState extends Observable {
    public Fragment fragment;
    public String key;
    public String title;
    public boolean enabled = true;
    public boolean isBeingRemoved = false;

    public void setEnabled(boolean enabled) {
        synchronized (this) {
            this.enabled = enabled;
        }
        setChanged();
        notifyObservers();
    }
}
