package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

/**
 * Opens the alert-choice dialog for the Compteur screen, with one listener per choice.
 */
public final class CompteurAlertClickListener implements View.OnClickListener {

    public final Compteur compteur;

    public final RelativeLayout previousLayout;

    public final RelativeLayout animatedLayout;

    public CompteurAlertClickListener(Compteur compteur, RelativeLayout relativeLayout, RelativeLayout relativeLayout2) {
        this.compteur = compteur;
        this.previousLayout = relativeLayout;
        this.animatedLayout = relativeLayout2;
    }

    @Override
    public final void onClick(View view) {
        Compteur compteur = this.compteur;
        RelativeLayout relativeLayout = this.previousLayout;
        RelativeLayout relativeLayout2 = this.animatedLayout;
        // The previous layout's animation is cleared before the press animation plays on the other
        // layout.
        relativeLayout.clearAnimation();
        relativeLayout2.startAnimation(compteur.pressAnimation);
        // A new dialog is built on every click, so no state carries over from an earlier one.
        Dialog dialog = new Dialog(compteur);
        // Value 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or
        // Android throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.alert_dialog_compteur2);
        TextView textView6 = (TextView) dialog.findViewById(R.id.tv_alert11);
        // Entries 11, 13 and 15 put the long-distance unit into their text. Entries 12, 14 and 16
        // keep the layout text.
        textView6.setText(String.format(compteur.getString(2131820592), compteur.unitFormatter.longDistanceUnit));
        textView6.setOnClickListener(new Alert11ClickListener(compteur, dialog));
        TextView textView7 = (TextView) dialog.findViewById(R.id.tv_alert12);
        textView7.setOnClickListener(new Alert12ClickListener(compteur, dialog));
        TextView textView8 = (TextView) dialog.findViewById(R.id.tv_alert13);
        textView8.setText(String.format(compteur.getString(2131820594), compteur.unitFormatter.longDistanceUnit));
        textView8.setOnClickListener(new Alert13ClickListener(compteur, dialog));
        ((TextView) dialog.findViewById(R.id.tv_alert14)).setOnClickListener(new Alert14ClickListener(compteur, dialog));
        TextView textView9 = (TextView) dialog.findViewById(R.id.tv_alert15);
        textView9.setText(String.format(compteur.getString(2131820596), compteur.unitFormatter.longDistanceUnit));
        textView9.setOnClickListener(new Alert15ClickListener(compteur, dialog));
        TextView textView10 = (TextView) dialog.findViewById(R.id.tv_alert16);
        textView10.setOnClickListener(new Alert16ClickListener(compteur, dialog));
        ((LinearLayout) dialog.findViewById(R.id.ll_alert7)).setOnClickListener(new Alert7ClickListener(compteur, dialog));
        // When the validator fails, the five text entries are tinted. tv_alert14 and ll_alert7
        // keep their look, and every listener stays attached.
        if (!compteur.validator.isValid()) {
            textView6.setBackgroundColor(compteur.alertBackgroundColor);
            textView7.setBackgroundColor(compteur.alertBackgroundColor);
            textView8.setBackgroundColor(compteur.alertBackgroundColor);
            textView9.setBackgroundColor(compteur.alertBackgroundColor);
            textView10.setBackgroundColor(compteur.alertBackgroundColor);
        }
        dialog.show();
    }
}
