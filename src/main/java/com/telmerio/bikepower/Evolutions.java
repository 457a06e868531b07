/*
 * Shows three statistics tabs in a ViewPager: a chart, a personal summary and rides per month. On
 * a first launch the open tab comes from the "type" extra, which defaults to 1, the summary. After
 * a restore it comes from the saved "current_page", and when the running activity is reused it
 * comes from the new intent in onNewIntent. onSaveInstanceState and onCreate must keep using the
 * same key for this to work. The inner adapter creates the fragments by position and records the
 * ones the pager has attached.
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import unnamed.BaseActivity;
import unnamed.BilanPersoFragment;
import unnamed.EvolutionsChartFragment;
import unnamed.SortiesStatsFragment;

public class Evolutions extends BaseActivity{

    public ViewPager viewPager;

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the inherited context field is already set while the
        // base class runs its own setup.
        context = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evolutions);

        final Intent intent = getIntent();
        final int type = intent.getIntExtra("type",1); // FRAGMENT CHOISI

        viewPager = findViewById(R.id.viewPager);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // ONGLET D'AFFICHAGE
        if (savedInstanceState != null) {
            // The restored index wins over the extra, so rotating or recreating keeps the tab the
            // user was on instead of jumping back to the one the intent asked for.
            viewPager.setCurrentItem(savedInstanceState.getInt("current_page"));
        } else {
            // ViewPager clamps an out-of-range index, so a "type" of 5 opens the last tab (index
            // 2) and a negative value opens the first.
            viewPager.setCurrentItem(type);
        }

        PagerTabStrip tabStrip=findViewById(R.id.pager_header);
        if (tabStrip != null) {
            tabStrip.setBackgroundColor(primaryColor);

            // Each TextView child of the strip holds a tab title. They are centered only on API 17
            // and up, where setTextAlignment exists, and are left as they are on older devices.
            for (int i = 0; i < tabStrip.getChildCount(); ++i){
                View nextChild =  tabStrip.getChildAt(i);
                if (nextChild instanceof TextView) {
                    TextView textViewToConvert = (TextView) nextChild;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        textViewToConvert.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }

        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type=intent.getIntExtra("type",1);
        viewPager.setCurrentItem(type);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", viewPager.getCurrentItem());
    }

    @Override
    public void onStart(){
        super.onStart();

        // Rebuilds the screen when pendingFlag is set or when any bit selected by the 0xf6 mask is
        // set in prefChangeCount.
        if( pendingFlag || (prefChangeCount & 0xf6) !=0 ){
            // recreate passes through onSaveInstanceState, so the rebuilt activity reopens on the
            // same tab.
            recreate();
        }

    }

    public class TabFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Entry i is the title of page i, matching the cases in getItem. The titles are read from
         * the outer activity's resources when the adapter is constructed.
         */
        public String[] titles = { getResources().getString(R.string.tab_diagrammes),
                                   getResources().getString(R.string.tab_bilan_perso),
                                   getResources().getString(R.string.tab_sorties_par_mois) };
        /**
         * Holds only the fragments the pager currently has attached: instantiateItem adds them by
         * position and destroyItem drops them.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;

            // Position 0 gives the chart and 1 the summary, and every other position falls to the
            // rides-per-month fragment. getCount limits positions to 0..2, and each fragment gets
            // a "msg" argument naming its slot.
            switch (position) {
                case 0:
                    fragment = new EvolutionsChartFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("msg", "FirstFragment, Instance 1");
                    fragment.setArguments(args1);
                    break;

                case 1:
                    fragment = new BilanPersoFragment();
                    Bundle args2 = new Bundle();
                    args2.putString("msg", "SecondFragment, Instance 1");
                    fragment.setArguments(args2);
                    break;

                default:
                    fragment = new SortiesStatsFragment();
                    Bundle args3 = new Bundle();
                    args3.putString("msg", "ThirdFragment, Instance 1");
                    fragment.setArguments(args3);
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state instead of calling
            // getItem, so recording here catches both new and restored fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
        
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
