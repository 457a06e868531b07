/*
 * Handles clicks on a counter screen's alert control. It stops the animation on one layout, plays
 * the Compteur's press animation on another, then builds and shows a dialog without a title. Each
 * dialog row gets its own alert click listener bound to the same Compteur and dialog. Three row
 * labels are formatted with the long-distance unit, and when the Compteur's validator reports
 * invalid, five of the rows are tinted with its alert background color.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

public final class CompteurAlertClickListener implements View.OnClickListener {

    public final Compteur compteur;

    public final RelativeLayout previousLayout;

    public final RelativeLayout animatedLayout;

    public CompteurAlertClickListener(Compteur compteur, RelativeLayout previousLayout, RelativeLayout animatedLayout) {
        this.compteur = compteur;
        this.previousLayout = previousLayout;
        this.animatedLayout = animatedLayout;
    }

    @Override
    public final void onClick(View view) {
        previousLayout.clearAnimation();
        animatedLayout.startAnimation(compteur.pressAnimation);
        Dialog dialog = new Dialog(compteur);
        // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_compteur2);
        TextView alert11View = dialog.findViewById(R.id.tv_alert11);
        alert11View.setText(String.format(compteur.getString(2131820592), compteur.unitFormatter.longDistanceUnit));
        alert11View.setOnClickListener(new Alert11ClickListener(compteur, dialog));
        TextView alert12View = dialog.findViewById(R.id.tv_alert12);
        alert12View.setOnClickListener(new Alert12ClickListener(compteur, dialog));
        TextView alert13View = dialog.findViewById(R.id.tv_alert13);
        alert13View.setText(String.format(compteur.getString(2131820594), compteur.unitFormatter.longDistanceUnit));
        alert13View.setOnClickListener(new Alert13ClickListener(compteur, dialog));
        // Rows tv_alert14 and ll_alert7 get listeners but are left out of the tinting below.
        dialog.findViewById(R.id.tv_alert14).setOnClickListener(new Alert14ClickListener(compteur, dialog));
        TextView alert15View = dialog.findViewById(R.id.tv_alert15);
        alert15View.setText(String.format(compteur.getString(2131820596), compteur.unitFormatter.longDistanceUnit));
        alert15View.setOnClickListener(new Alert15ClickListener(compteur, dialog));
        TextView alert16View = dialog.findViewById(R.id.tv_alert16);
        alert16View.setOnClickListener(new Alert16ClickListener(compteur, dialog));
        dialog.findViewById(R.id.ll_alert7).setOnClickListener(new Alert7ClickListener(compteur, dialog));
        if (!compteur.validator.isValid()) {
            alert11View.setBackgroundColor(compteur.alertBackgroundColor);
            alert12View.setBackgroundColor(compteur.alertBackgroundColor);
            alert13View.setBackgroundColor(compteur.alertBackgroundColor);
            alert15View.setBackgroundColor(compteur.alertBackgroundColor);
            alert16View.setBackgroundColor(compteur.alertBackgroundColor);
        }
        dialog.show();
    }
}
