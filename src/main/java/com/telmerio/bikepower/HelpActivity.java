/*
 * Help screen that lists titles from the help string array in a vertical RecyclerView. Tapping row
 * i opens DisplayActivity with the i-th entry of the help_asset array as its "texte" extra. The
 * two arrays are paired by index, so help_asset needs at least as many entries as help. The
 * options menu opens settings (the paid or free screen, depending on the unlock state), the what's
 * new dialog, the prerequisites screen, the display_data text, and the library credits styled by
 * the current theme.
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import unnamed.BaseActivity;
import unnamed.CardClickListener;

public class HelpActivity extends BaseActivity{

    public HelpAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    private final String TAG = getClass().getSimpleName();

    public BikePower app3;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        recyclerView = findViewById(R.id.rv_help);

        findViewById(R.id.card1).setOnClickListener(new CardClickListener(this));

        app3 = (BikePower) getApplicationContext();

        // Adapter class for RecyclerView
        String[] items = getResources().getStringArray(R.array.help);

        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter =new HelpAdapter(items);
        recyclerView.setAdapter(adapter);


    }

    public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final String[] items;

        public HelpAdapter(String []items){
            this.items=items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_help, parent, false);
            return new HelpViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {

            HelpViewHolder holder=(HelpViewHolder)vh;

            holder.titleView.setText(items[position]);

            // Stored on each bind because holders are recycled; onClick uses it to pick the
            // matching help_asset entry.
            holder.position=position;

            // Only the last row hides its divider, so with 5 titles position 4 gets GONE. The else
            // branch matters because a recycled holder that last showed the final row would
            // otherwise keep its divider hidden.
            if (position == items.length-1) {
                holder.lineView.setVisibility(View.GONE);
            } else holder.lineView.setVisibility(View.VISIBLE);

        }

        @Override
        public int getItemCount() { return items.length; }

        public class HelpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView lineView;
            public RelativeLayout row;

            public int position;

            public HelpViewHolder(View view) {
                super(view);

                row = view.findViewById(R.id.rl_help);

                this.titleView = view.findViewById(R.id.mitem);
                this.lineView = view.findViewById(R.id.mline);

                // Only the row gets this listener, so onClick only ever sees rl_help.
                row.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.rl_help:
                        // Reads help_asset at the position stored in onBindViewHolder, so the text
                        // opened always matches the title tapped.
                        startActivity( new Intent(context, DisplayActivity.class)
                                .putExtra("texte",getResources().getStringArray(R.array.help_asset)[position])
                        );

                        break;


                }
            }

        }

    }

    @Override
    public void onStart(){
        super.onStart();

        // Rebuilds the screen when the inherited flagPending is set, after the base start steps
        // have run.
        if( flagPending ){
            recreate();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();

    }

    // MENUS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_settings:

                // Unlocked users get the paid settings screen and everyone else gets the free one.
                startActivity(app3.isUnlocked()
                        ? new Intent(this, SettingsActivityPaid.class)
                        : new Intent(this, SettingsActivityFree.class)
                );

                return true;
            case R.id.menu_whatsnew:
                MainActivity.showWhatsNewDialog(context);

                return true;
            case R.id.menu_permissions:

                Intent i = new Intent(this, Prerequis.class);
                i.putExtra("type", 1);
                startActivity(i);
                return true;

            case R.id.menu_policy:
                startActivity( new Intent(context, DisplayActivity.class)
                        .putExtra("texte",getString(R.string.display_data))
                );

                return true;

            case R.id.menu_apropos:

                LibsBuilder ab;

                // themeIndex 1 picks the light credits screen, and every other value, including 0,
                // gives the dark one. Both branches hand the builder the app's R.string fields.
                switch (themeIndex) {
                    case 1:
                        ab = new LibsBuilder();
                        ab.setActivityStyle(Libs.ActivityStyle.LIGHT);
                        ab.withFields(R.string.class.getFields());

                        break;

                    default:

                        ab = new LibsBuilder();
                        ab.setActivityStyle(Libs.ActivityStyle.DARK);
                        ab.withFields(R.string.class.getFields());
                }

                ab.setShowLicense(true);
                ab.start(this);

                return true;

            default:
                // Items not handled above go to the base class.
                return super.onOptionsItemSelected(item);
        }

    }

}
