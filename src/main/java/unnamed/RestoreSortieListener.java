/*
 * Clears the est_efface flag of the sortie row held in pendingSortieId on the ListSorties screen,
 * when that id is nonzero. It then reloads the list and shows a confirmation snackbar. Finally it
 * resets the id to 0, so a second click does nothing.
 */
package unnamed;

import android.view.View;

import com.telmerio.bikepower.ListSorties;
import com.telmerio.bikepower.R;

public class RestoreSortieListener implements View.OnClickListener {
    public final ListSorties activity;

    @Override
    public void onClick(View v) {
        int sortie = activity.pendingSortieId;
        if (sortie != 0) {
            activity.profilDatabase.db = activity.profilDatabase.getWritableDatabase();
            activity.profilDatabase.db.execSQL("UPDATE sortie SET est_efface = 0 " + " WHERE _id = " + sortie);
            activity.reloadSorties();
            UiUtils.showSnackbar(activity, activity.fab, activity.getString(R.string.ok_restaure), "", 2000,
                    null);
            activity.pendingSortieId = 0;
        }
    }

    public RestoreSortieListener(ListSorties activity) {
        this.activity = activity;
    }
}
