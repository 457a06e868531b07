/*
 * Shows the workout profiles from the activity's profile database as a list of cards, and lets the
 * rider pick one or set its target. onActivityCreated loads the list, fills in names, comments and
 * stored targets, and hands it to ProfileAdapter. The adapter binds the first five positions to
 * ImageViewHolder cards with an icon and the rest to ProfileViewHolder cards that draw a
 * ProfilView graph. A card's target button opens its input field through showInput, which records
 * profileType and inputField on the fragment. Choosing the card then runs saveValue and, if no
 * error is left on the field, passes the profile to activity.applySortie. selectedLayout,
 * profileType and inputField are shared by all holders, so opening one input field hides the one
 * opened before.
 */
package com.telmerio.bikepower;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.CustomItemAnimator;
import unnamed.Profil;
import unnamed.UiUtils;

public class ProfilesFragment extends Fragment {
    private final String tag = this.getClass().getSimpleName();

    /**
     * Set in onActivityCreated; the holders and the adapter read them, which is why the adapter is
     * attached only after they are assigned.
     */
    public Context context;
    public Compteur activity;
    public BikePower application;

    //Hold a reference to the input layout shown in the view holders for visibility change
    public RelativeLayout selectedLayout;

    /**
     * Filled in onActivityCreated and indexed by showInput with profileType - 3, so profile types
     * 3 to 6 map to entries 0 to 3.
     */
    public String[] labels;   //for input layouts with custom hints
    /**
     * Indexed by type - 1 in onBindViewHolder, so it covers types 1 to 5.
     */
    public int[] icons =   //Images of the first items
            {
                    R.drawable.ic_sortie_libre, R.drawable.ic_sortie_poursuite,
                    R.drawable.ic_sortie_duree, R.drawable.ic_distance,
                    R.drawable.ic_deniv
            };



    // Define your view holders
    public class ImageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Views of one of the first five cards, the ones with an icon and an optional target text.
         */
        public CardView cardView;
        public TextView nameView;
        public TextView commentView;
        public TextView targetTextView;
        public RelativeLayout inputLayout;
        public Button chooseButton;
        public Button targetButton;
        public ImageView imageView;

        public ImageView arrowView;
        public LinearLayout profileLayout;
        //Indicates whether each level should be disable(false) or enable(true)
        public boolean selected;
        /**
         * Adapter position stored at bind time; onClick uses it to fetch the profile and to tell
         * showInput which card is open.
         */
        public int position;

        public ImageViewHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.card_view);
            nameView = v.findViewById(R.id.w_name);
            commentView = v.findViewById(R.id.w_comment);
            targetTextView = v.findViewById(R.id.tv_target);
            inputLayout = v.findViewById(R.id.rl_input);
            TextInputEditText inputField = v.findViewById(R.id.et_input);
            chooseButton = v.findViewById(R.id.w_choose);
            targetButton = v.findViewById(R.id.w_target);
            arrowView = v.findViewById(R.id.w_see_text);
            profileLayout = v.findViewById(R.id.ll_profil);
            imageView = v.findViewById(R.id.w_image);
            // Uses the fragment's context, so holders can only be built after onActivityCreated
            // has set it.
            imageView.setColorFilter(ContextCompat.getColor(context,R.color.white));

            // All four views route to onClick, which branches on the clicked view's id.
            chooseButton.setOnClickListener(this);
            targetButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
            arrowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.w_target) {
                //Show only one input field at a time so hide previous
                if (selectedLayout != null && inputLayout != null && !inputLayout.equals(selectedLayout))
                    selectedLayout.setVisibility(View.GONE);

                //display the wanted input layout
                selectedLayout = inputLayout;
                if (selectedLayout != null) selectedLayout.setVisibility(View.VISIBLE);
                // Sets profileType to position + 1 and points the fragment's inputField at this
                // card's field, both of which saveValue relies on.
                showInput(inputLayout, position);
            }

            // The save is tried only when this card's input is the open one and the field reads
            // non-zero. inputField here is the fragment's field set by the last showInput, not a
            // holder field.
            if (view.getId() == R.id.w_choose || view.getId() == R.id.card_view) {
                //Check that there is no error on input field before applying sortie
                if (selectedLayout != null && inputLayout != null &&
                        selectedLayout.equals(inputLayout))
                    if (activity.readFloat(inputField) != 0)
                        saveValue(inputLayout);
                // An error left on this item's input by saveValue blocks applySortie until a valid
                // value is saved.
                if (((TextInputLayout)inputLayout.findViewById(R.id.input_layout)).getError() == null)
                    activity.applySortie(adapter.items.get(position));
            }
            // Toggles the comment text and rotates the arrow in the matching direction.
            if (view.getId() == R.id.w_see_text) {
                if (commentView.getVisibility() == View.GONE) {
                    arrowView.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.rotate_arrow));
                    commentView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.rotate_arrow_reverse));
                    commentView.setVisibility(View.GONE);
                }
            }
        }
    }





    /**
     * Views of a card from the sixth position on, with a ProfilView graph placed in profileLayout.
     * Unlike ImageViewHolder, it refuses target and choose clicks while expanded is false.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public CardView cardView;
        public TextView nameView;
        public TextView commentView;
        public Button chooseButton;
        public Button targetButton;

        public ImageView arrowView;
        public RelativeLayout inputLayout;
        public LinearLayout profileLayout;
        //Indicates whether each level should be disable(false) or enable(true)
        public boolean expanded;
        public int position;

        public ProfileViewHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.card_view);
            nameView = v.findViewById(R.id.w_name);
            commentView = v.findViewById(R.id.w_comment);
            chooseButton = v.findViewById(R.id.w_choose);
            targetButton = v.findViewById(R.id.w_target);
            arrowView = v.findViewById(R.id.w_see_text);
            inputLayout = v.findViewById(R.id.rl_input);
            TextInputEditText inputField = v.findViewById(R.id.et_input);
            profileLayout = v.findViewById(R.id.ll_profil);


            chooseButton.setOnClickListener(this);
            targetButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
            arrowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The arrow toggle runs before the unlock test, so it works on locked cards as well.
            if (view.getId() == R.id.w_see_text) {
                if (commentView.getVisibility() == View.GONE) {
                    arrowView.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.rotate_arrow));
                    commentView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.rotate_arrow_reverse));
                    commentView.setVisibility(View.GONE);
                }
            }
            // expanded holds the unlock state set in onBindViewHolder. When it is false, any click
            // on this card, the arrow included, reaches the else branch and shows a snackbar with
            // the limited string.
            if (expanded) {

                if (view.getId() == R.id.w_target) {
                    //Show only one input field at a time so hide previous
                    if (selectedLayout != null && inputLayout != null && !inputLayout.equals(selectedLayout))
                        selectedLayout.setVisibility(View.GONE);

                    //display the wanted input layout
                    selectedLayout = inputLayout;
                    if (selectedLayout != null) selectedLayout.setVisibility(View.VISIBLE);
                    showInput(inputLayout, position);

                }

                if (view.getId() == R.id.w_choose || view.getId() == R.id.card_view) {
                    //Check that there is no error on input field before applying sortie
                    if (selectedLayout != null && inputLayout != null &&
                            selectedLayout.equals(inputLayout))
                        if (activity.readFloat(inputField) != 0)
                            saveValue(inputLayout);
                    // Same error gate as in ImageViewHolder: an error that saveValue left on the
                    // field keeps applySortie from running.
                    if (((TextInputLayout)inputLayout.findViewById(R.id.input_layout)).getError() == null)
                        activity.applySortie(adapter.items.get(position));
                }

            } else {
                //Display message
                UiUtils.showSnackbar(activity.context,activity.fabSortie,activity.getString(R.string.limited),"",2000,null);


            }

        }
    }



    /**
     * items is the list built in onActivityCreated. saveValue edits its entries in place and then
     * asks for a rebind of the changed position.
     */
    public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<Profil> items;


        public ProfileAdapter(ArrayList<Profil> list) {
            items = list;
        }


        /**
         * Return the view type of the item at position for the purposes of view recycling.
         */
        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 4 give type 0 (icon cards); position 5 and beyond give type 1 (graph
            // cards).
            if (position <=4) return 0;
            else return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

            // Only 0 and 1 come from getItemViewType, so the default branch is not reached by this
            // adapter.
            switch (viewType) {
                case 0:
                    View v0 = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.recycler_item_1, parent, false);
                    return new ImageViewHolder(v0);
                case 1:
                    View v1 = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.recycler_item_2, parent, false);
                    return new ProfileViewHolder(v1);

                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Profil profil = items.get(position);
            int type = profil.type;

            //Disable some items restricted
            boolean isUnlock = true;
            // A card is locked only when the app is not unlocked and its type is above 6 but not 9
            // or 14. For example, type 7 is locked, type 9 stays open, and types up to 6 are
            // always open.
            if (!application.isUnlocked()&&type>6&&type!=9&&type!=14) {
                isUnlock = false;

            }

            // Stored on the holder so that both onClick and the colouring below read the same
            // state.
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder vh = (ImageViewHolder) holder;
                vh.selected = isUnlock;

            }

            if (holder instanceof ProfileViewHolder) {
                ProfileViewHolder vh = (ProfileViewHolder) holder;
                vh.expanded = isUnlock;
            }


            if (holder instanceof ProfileViewHolder) {
                ProfileViewHolder vh = (ProfileViewHolder) holder;

                //Control the visibility of the input layout as we don't know the state of the recycler
                vh.inputLayout.setVisibility(View.GONE);
                // Graph cards show the target button only for types up to 6.
                if (type>6) vh.targetButton.setVisibility(View.GONE);
                else vh.targetButton.setVisibility(View.VISIBLE);

                vh.nameView.setText(profil.name);
                vh.commentView.setText(profil.comment);

                // A new graph is built on every bind, with the speed unit, the profile data, mode
                // 1 and the fixed time range, and sized to itemHeight.
                ProfilView graph = new ProfilView(context);
                graph.setSpeedUnit(activity.unitFormatter.speedUnit);
                graph.setData(profil);
                graph.setMode(1);
                //plage de temps maximum du profil 86400
                graph.setRange(0f, 86400f);
                //On utilise une référence en layout param au lieu d'un float...
                graph.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                // Clearing first keeps a recycled holder from stacking the new graph on top of the
                // previous profile's graph.
                vh.profileLayout.removeAllViews();
                vh.profileLayout.addView(graph);
                // Saved so that a click fetches items.get(position) for this card.
                vh.position = position;

                //Apply limit to unsubscribed users
                if (vh.expanded) {
                    // Unlocked cards get accent-coloured buttons at full opacity; locked ones get
                    // grey buttons and 0.7 alpha.
                    vh.chooseButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vh.targetButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vh.cardView.setAlpha(1);
                } else {
                    vh.chooseButton.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    vh.targetButton.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    vh.cardView.setAlpha(0.7f);
                }

            } else if (holder instanceof ImageViewHolder) {
                ImageViewHolder vh = (ImageViewHolder) holder;

                //Control the visibility of the input layout as we don't know the state of the recycler
                vh.inputLayout.setVisibility(View.GONE);
                // Icon cards hide the target button for types 1 and 2.
                if (type<3) vh.targetButton.setVisibility(View.GONE);
                else vh.targetButton.setVisibility(View.VISIBLE);

                vh.nameView.setText(profil.name);
                vh.commentView.setText(profil.comment);
                // Gives icon cards the same itemHeight that graph cards use for their graph.
                vh.profileLayout.setMinimumHeight(itemHeight);
                // type - 1 indexes icons, so a type outside 1 to 5 would fall outside the array.
                vh.imageView.setImageResource(icons[type - 1]);

                String message = "";
                // The target text is set only for types 3 to 5.
                if (type>=3&&type<=5) {
                    switch (type) {
                        case 3:
                            // The stored value is in minutes and is multiplied by 60000 to get
                            // milliseconds; for example, 45 becomes 2,700,000.
                            message = UiUtils.formatDuration(((long) profil.value) * 60000L);
                            break;

                        case 4:

                            // The stored distance is converted with toLongDistanceUnit, then
                            // truncated to a whole number for display.
                            int dist = (int) activity.unitFormatter.toLongDistanceUnit(profil.value);
                            message = String.format(Locale.getDefault(), "%1$d %2$s", dist,
                                    activity.unitFormatter.longDistanceUnit);
                            break;


                        case 5:
                            // The stored elevation is converted with toHeightUnit, then truncated
                            // to a whole number.
                            int elevation = (int) activity.unitFormatter.toHeightUnit(profil.value);
                            message = String.format(Locale.getDefault(), "%1$d %2$s", elevation,
                                    activity.unitFormatter.heightUnit);
                            break;


                        case 6:
                            float speed = activity.unitFormatter.toSpeedUnit(profil.value / 1000f);
                            message = String.format(Locale.getDefault(), "%1$.1f %2$s", speed,
                                    activity.unitFormatter.speedUnit);
                            break;


                    }

                    vh.targetTextView.setText(message);
                }
                // Saved so that onClick and showInput know which item this card shows.
                vh.position = position;

                // selected only drives the colouring here; unlike ProfileViewHolder, this holder's
                // onClick does not test it.
                if (vh.selected) {
                    vh.chooseButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vh.cardView.setAlpha(1);
                } else {
                    vh.chooseButton.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    vh.cardView.setAlpha(0.7f);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }


    /**
     * Set by showInput as position + 1. saveValue reads it to choose the conversion, the range,
     * the preference key and the item index.
     */
    public int profileType;
    /**
     * Height in pixels of 320 dp times 9/16, which is 180 dp; at a density of 2 that is 640 × 9 /
     * 16 = 360 px.
     */
    public int itemHeight;
    /**
     * Points at the field of the card opened last by showInput.
     */
    public TextInputEditText inputField;

    public RecyclerView recyclerView;
    public ProfileAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;


    /**
     * labels gets its four slots here; onActivityCreated fills them once the unit formatter is
     * reachable.
     */
    public ProfilesFragment() {
        // Required empty public constructor
        labels = new String[4];
    }

    /*
     * Shows the hint of the target input for the item at the given position
     */
    public void showInput(RelativeLayout layout, int position) {
        // For example, position 3 gives profileType 4, and the hint then uses labels[1], the long
        // distance unit.
        profileType = position + 1;
        //get a reference to the new input field so to retrieve the
        // data to be saved when the item is chosen
        inputField = layout.findViewById(R.id.et_input);
        TextInputLayout il = layout.findViewById(R.id.input_layout);
        // The hint is the pref_3_input format with the unit label substituted in.
        il.setHint(String.format(getString(R.string.pref_3_input), labels[profileType - 3]));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mes_profils, container, false);

        // Kept for onActivityCreated, which sets the layout manager, the animator and the adapter.
        recyclerView =  v.findViewById(R.id.rv_profil);

        return v;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a Compteur.
        activity = (Compteur) getActivity();
        context = activity.context;
        application = (BikePower)activity.getApplicationContext();

        // The order of labels matches profileType - 3: duration, distance, elevation, speed.
        labels[0] = "minutes";

        labels[1] = activity.unitFormatter.longDistanceUnit;
        labels[2] = activity.unitFormatter.heightUnit;
        labels[3] = activity.unitFormatter.speedUnit;



        //Set profilView height from a 320dp width in the 16:9 format
        itemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()) * 9.0f / 16.0);

        // Names and comments are picked by list index, so both arrays need at least as many
        // entries as the database returns profiles.
        final String[] nom_sorties = getResources().getStringArray(R.array.nom_sorties);
        final String[] commentaire_profils = getResources().getStringArray(R.array.commentaire_profils);


        recyclerView.setHasFixedSize(false);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Item add, remove and change animations come from CustomItemAnimator.
        recyclerView.setItemAnimator(new CustomItemAnimator());

        // For types 3 to 5 the stored value is replaced by the preference that saveValue writes,
        // and it becomes 0 if none was ever saved.
        final ArrayList<Profil> list = activity.profilDatabase.getProfils();
        int position = 0;
           for (Profil p : list) {
               p.name = nom_sorties[position];
               p.comment = commentaire_profils[position];
               if (p.type == 3)
                   p.value = activity.prefs.getInt("profil_duration", 0);
               if (p.type == 4)
                   p.value = activity.prefs.getInt("profil_distance", 0);
               if (p.type == 5)
                   p.value = activity.prefs.getInt("profil_elevation", 0);
               position++;
           }
           // specify an adapter
           adapter = new ProfileAdapter(list);
           // Attached last, after context, labels and itemHeight are set, because creating and
           // binding holders reads them.
           recyclerView.setAdapter(adapter);
    }

        

    /**
     * Converts the open input to stored units and checks it against the range for profileType. It
     * then either puts an error on the field or stores the value and rebinds the card. showInput
     * must run first so that profileType, inputField and layout all refer to the same card.
     */
    public void saveValue(RelativeLayout layout) {

        float input = activity.readFloat(inputField);

        //Adapt input according to unit measure if needed
        int storedValue = (int) input;
        // The input is converted to stored units before the range check. Distance adds 1 after the
        // truncating cast. Speed is scaled by 1000 after fromSpeedUnit, plus 1.
        if (profileType == 4)
            storedValue = (int) (float) (input / activity.unitFormatter.longDistanceFactor) + 1;
        // Elevation is divided by heightFactor and truncated, with nothing added.
        if (profileType == 5)
            storedValue = (int) (float) (input / activity.unitFormatter.heightFactor);
        // fromSpeedUnit converts the speed, the result is multiplied by 1000, and 1 is added
        // before truncating.
        if (profileType == 6)
            storedValue = (int) (activity.unitFormatter.fromSpeedUnit(input) * 1000f + 1f);

        // Allowed ranges in stored units are 5 to 1440 for duration, 1000 to 1000000 for distance,
        // 100 to 15000 for elevation and 1000 to 20000 for speed. For example, a duration of 3 is
        // flagged, while 45.7 becomes 45 and is accepted. Other types have no bound.
        if ((profileType == 3 && storedValue > 1440) ||
                (profileType == 3 && storedValue < 5) ||
                (profileType == 4 && storedValue >1000000) ||
                (profileType == 4 && storedValue < 1000) ||
                (profileType == 5 && storedValue > 15000) ||
                (profileType == 5 && storedValue < 100) ||
                (profileType == 6 && storedValue >20000) ||
                (profileType == 6 && storedValue < 1000))

        {

            ((TextInputLayout)layout.findViewById(R.id.input_layout)).setError(getString(R.string.invalid_input));
            // Focuses the faulty field and, if focus was granted, asks for the soft keyboard to
            // stay visible.
            boolean focused = inputField.requestFocus();
            if (focused)  activity.getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
        else
        {
            ((TextInputLayout)layout.findViewById(R.id.input_layout)).setError(null);
            // A speed target is not kept as a single value; instead it rebuilds the workout steps
            // of profile 6 around that speed.
            if (profileType == 6)
            {
                // 5 / 3.6 is 5 km/h expressed in m/s. For example, storedValue = 8000 gives start = 8 -
                // 1.389 = 6.611.
                float start = storedValue / 1000.f - 5.f / 3.6f;
                // Profile 6 is reset before the transition point and the steps below are added.
                activity.profilDatabase.resetProfil(6);
                //Add the transtion point
                activity.profilDatabase.addWorkoutStep(6, 0, 8, 1, 50, 70, 30);
                // Adds 30 steps at positions 1 to 30, each spanning start to start + 2.777778,
                // with start rising by 0.2777778 each time. With start = 6.611, the last step
                // starts near 6.611 + 29 × 0.2777778 ≈ 14.667.
                for (int i = 0, position = 1; i <= 29; i++, position++) {
                    activity.profilDatabase.addWorkoutStep(6, position, 2, 1, start, start + 2.777778f, 120);
                    start += 0.2777778f;
                }
                // The steps are loaded again so the card reflects the rebuilt points.
                adapter.items.get(profileType-1).segments = activity.profilDatabase.loadZones(adapter.items.get(profileType - 1).type);
            }
            else {
                // These keys are the ones onActivityCreated reads back on the next load.
                if (profileType == 3)
                activity.prefs.edit().putInt("profil_duration",storedValue).apply();
                if (profileType == 4)
                    activity.prefs.edit().putInt("profil_distance",storedValue).apply();
                if (profileType == 5)
                    activity.prefs.edit().putInt("profil_elevation",storedValue).apply();

                // profileType - 1 is used as the list index, which is the position that showInput
                // turned into profileType.
                adapter.items.get(profileType - 1).value = storedValue;
            }
            //Update the UI
            adapter.notifyItemRangeChanged(profileType-1, 1,null);
        }
    }




}
