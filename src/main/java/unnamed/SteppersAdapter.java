/*
 * RecyclerView adapter showing one row per ObservableFragmentState as a vertical list of steps.
 * currentPosition is the one expanded step, earlier steps are checked, and lastActivePosition is
 * the step just left, which stays open while a fade-and-collapse animation runs. Each step's
 * fragment is added, shown or hidden under a tag built from the stepper id and position, and its
 * view is moved into the row's frame. goToNextStep advances the positions and rebinds the affected
 * rows.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.R;
import com.telmerio.bikepower.RuffierDickson;
import com.telmerio.bikepower.steppers.SteppersView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class SteppersAdapter extends RecyclerView.Adapter {
    public SteppersView stepperView;
    public Context context;
    public SteppersView.SteppersConfig config;

    public List<ObservableFragmentState> items;

    /**
     * Keyed by adapter position; each position gets a generated view id on its first bind and
     * keeps it.
     */
    public Map<Integer, Integer> itemIds =
            new HashMap<>();

    /**
     * onCreateViewHolder inflates the expanded layout for any view type other than 0, so only the
     * current step gets it.
     */
    public int expandedViewType = 1;

    public int previousPosition = -1;

    /**
     * Step that was current before the last goToNextStep; -1 until the first advance.
     */
    public int lastActivePosition = -1;

    public int currentPosition = 0;

    public int nextViewId = 87352142;

    public FragmentManager fragmentManager;

    public FragmentTransaction transaction;


    public SteppersAdapter(SteppersView stepperView, SteppersView.SteppersConfig config, List<ObservableFragmentState> items) {
        this.stepperView = stepperView;
        this.context = stepperView.getContext();
        this.config = config;
        this.items = items;
        this.fragmentManager = config.fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View insertedView;
        if (viewType == 0) {
            insertedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.steppers_item, parent, false);
        } else {
            insertedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.steppers_item_expanded, parent, false);
        }
        return new StepViewHolder(insertedView);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {
        final StepViewHolder holder = (StepViewHolder) holderView;

        position = holder.getAdapterPosition();

        final ObservableFragmentState item = items.get(position);

        final int finalPosition = position;

        // Steps before the current one show a check; others show their 1-based number, e.g.
        // position 0 shows "1".
        holder.selected = position < currentPosition;

        if (holder.selected) {
            holder.roundedView.setChecked(true);
        } else {
            holder.roundedView.setChecked(false);
            holder.roundedView.setText("" + (position + 1));
        }

        boolean isCurrent = (position == currentPosition || holder.selected);
        if (!isCurrent) {
            int color = ContextCompat.getColor(holder.roundedView.getContext(), R.color.circle_color_default_gray);
            holder.roundedView.circleColor = color;
            holder.roundedView.invalidate();
        } else {
            TypedValue value = new TypedValue();
            holder.roundedView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, value, true);
            holder.roundedView.circleColor = value.data;
            holder.roundedView.invalidate();
        }

        holder.labelView.setText(item.key);
        holder.subLabelView.setText(item.title);

        // The content area stays visible for the step just left, so its collapse animation below
        // has something to shrink.
        if (position == currentPosition || position == lastActivePosition) {
            holder.contentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }

        holder.continueButton.setEnabled(item.enabled);

        // Removing old observers first means only the holder bound last receives this item's
        // updates.
        item.deleteObservers();
        item.addObserver(new StepObserver(this, holder));

        // The last step's button uses one string resource and every other step another.
        if (position == getItemCount() - 1) {
            holder.continueButton.setText(context.getResources().getString(2131824080));
        } else {
            holder.continueButton.setText(context.getResources().getString(2131824079));
        }

        holder.continueButton.setOnClickListener(new StepperClickListener(this, finalPosition));

        if (config.cancelListener != null) {
            holder.cancelButton.setOnClickListener(new CancelClickListener(this));
        }

        if (itemIds.get(position) == null) {
            itemIds.put(position, getRandomViewId(holder.rootView));
        }

        if (config.fragmentManager != null && item.fragment != null) {
            holder.frameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

            // The tag marks row frames so the parent check below can tell whether a fragment view
            // already sits in one.
            holder.frameLayout.setTag("android:steppers:framelayout");

            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            // Example: stepper id 5 and position 2 give the tag "android:steppers:5:2".
            String tag = makeFragmentName(stepperView.getId(), position);

            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);

            // Steps before lastActivePosition are hidden; the step just left and the current step
            // are shown, added on first show under the stepper view's id; later steps are left
            // alone.
            if (position < lastActivePosition) {
                // hide
                if (oldFragment != null) {
                    transaction.hide(oldFragment);
                }
            } else if (position == lastActivePosition || position == currentPosition) {
                // show
                Fragment fragment;
                if (oldFragment == null) {
                    fragment = item.fragment;
                    transaction.add(stepperView.getId(), fragment, tag);
                } else {
                    fragment = oldFragment;
                }

                transaction.show(fragment);
            }

            if (transaction != null) {
                // Committing now and clearing the field lets the next bind begin a fresh
                // transaction, and the fragment view can be looked up below.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }

            if (fragmentManager.findFragmentByTag(tag) != null && fragmentManager.findFragmentByTag(tag).getView() != null) {
                View fragmentView = fragmentManager.findFragmentByTag(tag).getView();
                if (fragmentView.getParent() != null) {
                    // A fragment view whose parent is not a tagged row frame, such as one added to
                    // the stepper view above, is moved into this frame.
                    if ("android:steppers:framelayout" != ((View) fragmentView.getParent()).getTag()) {
                        stepperView.removeViewInLayout(fragmentView);
                        holder.frameLayout.removeAllViews();
                        holder.frameLayout.addView(fragmentView);
                    }
                }
            }
        }

        if (lastActivePosition == position) {
            final View view = holder.contentLayout;
            // The fade runs for 500 ms, then the height shrinks from its current value to 0 over
            // the next 500 ms, so the collapse takes 1000 ms in all.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(500);
            Animation heightAnimation = new ExpandAnimation(view, view.getHeight(), 0);
            heightAnimation.setStartOffset(500);
            heightAnimation.setDuration(500);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(heightAnimation);
            animationSet.setAnimationListener(new VisibilityAnimationListener(
                    view));
            view.startAnimation(animationSet);
        }

        if (currentPosition == position) {
            boolean pending;
            // The flag is read under the item's lock and set only on the first bind of the current
            // step; later binds leave it true.
            synchronized (item) {
                pending = item.isBeingRemoved;
            }
            if (!pending) {
                item.isBeingRemoved = true;
            }
        }

    }

    public void goToNextStep() {
        // Example: from step 0, previousPosition is 0 and currentPosition 1, so rows 0 to 1
        // rebind; from step 3, previousPosition is 2 and currentPosition 4, so rows 2 to 4 rebind.
        if (currentPosition <= 0) {
            previousPosition = currentPosition;
        } else {
            previousPosition = currentPosition - 1;
        }

        lastActivePosition = currentPosition;
        ++currentPosition;

        notifyItemRangeChanged(previousPosition, currentPosition - previousPosition + 1, null);

        // With a listener set, a next item must exist and the context must be a RuffierDickson, or
        // items.get or the cast throws.
        if (config.listener != null) {
            ObservableFragmentState nextItem = items.get(currentPosition);
            RuffierDickson dickson = (RuffierDickson) context;
            // leaving the first step cancels a task that is still running
            if (currentPosition == 1) {
                // The pulse step starts only when this call cancelled a still-running countdown.
                AsyncTask task = dickson.countdownTask;
                if (task != null && !task.isCancelled()) {
                    dickson.countdownTask.cancel(true);
                    dickson.startPulseStep();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == currentPosition ? expandedViewType : 0;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:steppers:" + viewId + ":" + id;
    }

    private int getRandomViewId(View view) {
        int id;
        // Skips any candidate id already used inside the given row's view tree.
        while (true) {
            id = ++nextViewId;
            if (view.findViewById(id) != null) {
                continue;
            }
            break;
        }
        return id;
    }
}
