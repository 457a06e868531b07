/*
 * Row holder for a stepper list. The constructor looks up each child view once by its id, so
 * binding code reuses the fields instead of searching the view tree for every row.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.R;
import com.telmerio.bikepower.steppers.RoundedView;

public class StepViewHolder extends RecyclerView.ViewHolder {
    public TextView labelView;
    public LinearLayout contentLayout;
    public FrameLayout frameLayout;
    public Button cancelButton;
    public Button continueButton;
    public TextView subLabelView;
    public RoundedView roundedView;
    /**
     * Keeps the whole row view so binding code can change it directly.
     */
    public View rootView;
    /**
     * Not set here, so it starts false and is left for binding code to change.
     */
    public boolean selected;

    public StepViewHolder(View view) {
        super(view);
        rootView = view;
        roundedView = view.findViewById(R.id.roundedView);
        labelView = view.findViewById(R.id.textViewLabel);
        subLabelView = view.findViewById(R.id.textViewSubLabel);
        contentLayout = view.findViewById(R.id.linearLayoutContent);
        frameLayout = view.findViewById(R.id.frameLayout);
        continueButton = view.findViewById(R.id.buttonContinue);
        cancelButton = view.findViewById(R.id.buttonCancel);
    }
}
