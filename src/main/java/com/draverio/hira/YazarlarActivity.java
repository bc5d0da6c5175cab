/*
 * Shows a portrait list of Yazar items taken from the application state, drawing the title and
 * each row in the suat.ttf asset font with text passed through ArabicUtilities.reshapeSentence.
 * Tapping a row starts KonularActivity with that item's id and name and sets isPaused. A later
 * back key press starts a fresh YazarlarActivity as a child of this group, shows its window as the
 * content and clears the flag. Each row view is tagged with its Yazar so the click listener reads
 * the item from the view.
 */
package com.draverio.hira;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class YazarlarActivity extends ActivityGroup {
	private ListView lv;
	private HiraApp appState;
	private Typeface font;
	private DisplayMetrics dm;
	/**
	 * Set when a row opens KonularActivity. While it is true, the back key rebuilds this list
	 * instead of running the default handling.
	 */
	private boolean isPaused=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.yazarlar);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		font=Typeface.createFromAsset(getAssets(), "suat.ttf");
		TextView navbar=(TextView)findViewById(R.id.textView2);
		navbar.setTypeface(font);
		navbar.setText(ArabicUtilities.reshapeSentence("الأقلام"));
		
		appState= ((HiraApp) getApplication());
		lv = (ListView) findViewById(R.id.listView1);
		lv.setFastScrollEnabled(true);
		// The adapter is built on the same list that getYazarlar returns, so each row position
		// indexes straight into it.
		lv.setAdapter(new YazarlarAdapter(this,
			 R.layout.simple_text_cell, appState.getYazarlar()));		
		lv.setOnItemClickListener(lvListener);

	
	}
	
	
	/**
	 * Shows a blank LinearLayout first, then starts the intent as a child under the given id with
	 * FLAG_ACTIVITY_CLEAR_TOP and makes the child's decor view this group's content.
	 */
	public void replaceContentView(String id, Intent intent) {
		 setContentView(new LinearLayout(this));
		 View view = getLocalActivityManager().
				                startActivity(id,
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                       .getDecorView();
	    setContentView(view);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 

	{

	// Only a back press after a row tap is taken here: it starts a new child under a fixed id,
	// shows its decor view, clears the flag and consumes the event.
	if (keyCode == KeyEvent.KEYCODE_BACK	&& isPaused) {
			Intent intent = new Intent(this, YazarlarActivity.class);
			View view = getLocalActivityManager().
	                startActivity("Авторы",
	                             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	                .getDecorView();
			setContentView(view);
			isPaused=false;
			return true;
		} 
		return super.onKeyDown(keyCode, event);
		

	}

	private OnItemClickListener lvListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// The Yazar comes from the tag that getView set on the row, not from pos. Its id goes
			// in the "yazar" extra and its name in "yazaradi".
			if (v != null) {
				Yazar yazar = (Yazar) v.getTag();
				isPaused=true;
				Intent sIntent = new Intent(YazarlarActivity.this, KonularActivity.class);
				sIntent.putExtra("yazar", yazar.getId());
				sIntent.putExtra("yazaradi", yazar.getIsim());
				startActivity(sIntent);
			}
		}
	};

	private class YazarlarAdapter extends ArrayAdapter<Yazar> {

		private ArrayList<Yazar> items;

		public YazarlarAdapter(Context context, int textViewResourceId,
				ArrayList<Yazar> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A null convertView means there is no row to recycle, so one is inflated from
			// simple_text_cell; otherwise the old row is refilled.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_text_cell, null);
				
			}
			Yazar o = items.get(position);
			
			if (o != null) {
				// Any exception while styling the row is dropped, and the row is returned as it
				// stands.
				try{
					TextView isim = (TextView) v.findViewById(R.id.textView1);
					isim.setTextAppearance(YazarlarActivity.this, android.R.style.TextAppearance_Medium);
					isim.setTextColor(Color.BLACK);
					v.setTag(o);
					isim.setTypeface(font);
					isim.setText(ArabicUtilities.reshapeSentence(o.getIsim()));
				}catch (Exception e) {
				}
				
				
				

			}
			return v;
		}
	}
}
