/*
 * Stand-in for the steppers library's SteppersView (a vertical stepper), which no registry here serves.
 * It holds the configuration, the steps and the RecyclerView that RuffierDickson builds into it.
 */
package com.telmerio.bikepower.steppers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.OnFinishAction;
import unnamed.ObservableFragmentState;
import unnamed.OnCancelAction;
import unnamed.SteppersAdapter;
import unnamed.OnChangeStepAction;

public class SteppersView extends LinearLayout {

    public SteppersConfig config;
    public List<ObservableFragmentState> items;
    public RecyclerView recyclerView;
    public SteppersAdapter adapter;

    public SteppersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws step i, so that its sub-label (set just before) shows. */
    public void completeStep(int i) {
        adapter.notifyItemChanged(i);
    }

    public static class SteppersConfig {
        /** On-finish action. */
        public OnFinishAction callback;
        /** On-cancel action: with one set, each step's cancel button is live. */
        public OnCancelAction cancelListener;
        /** On-change-step action. */
        public OnChangeStepAction listener;
        public FragmentManager fragmentManager;
    }
}
