/*
 * Lists the categories held by HiraApp in a fast-scroll list, in the asset font. Tapping a row
 * starts KonularActivity with the category id and name and sets isPaused. The next back press then
 * rebuilds this list screen instead of leaving. It does so through replaceContentView, which
 * starts a fresh KategoriActivity inside the group's LocalActivityManager and installs that
 * child's window as this activity's content.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class KategoriActivity extends ActivityGroup {

	private Typeface font;
	private ListView lv;
	private HiraApp appState;
	private DisplayMetrics dm;
	/**
	 * True only between a category tap and the next back press. It selects which path onKeyDown
	 * takes.
	 */
	private boolean isPaused = false;
	/**
	 * Id of the child that replaceContentView started last. It stays empty until the first
	 * replacement.
	 */
	private String oncekiActivity = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.kategori);

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		font = Typeface.createFromAsset(getAssets(), "suat.ttf");
		TextView navbar = (TextView)findViewById(R.id.textView2);
		navbar.setTypeface(font);
		navbar.setText(ArabicUtilities.reshapeSentence("الأقسام"));
		
		appState = ((HiraApp) getApplication());
		
		lv = (ListView) findViewById(R.id.listView1);
		lv.setFastScrollEnabled(true);
		lv.setAdapter(new KategoriAdapter(this, R.layout.simple_text_cell, appState.getKategoriler()));
		lv.setOnItemClickListener(myListener);
	}
	
	public void replaceContentView(String id, Intent newIntent )
	{
	    //destroy previous child 
		getLocalActivityManager().destroyActivity( oncekiActivity, true);
		oncekiActivity= id;
	    // CLEAR_TOP is added to the caller's intent, and the started child's window decor view
	    // becomes the new screen content.
	    View view = getLocalActivityManager().startActivity(
	        id,
	        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) )
	    .getDecorView();
	    //remove previous view
	    ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
	    // The first child of the content frame is detached before setContentView installs the
	    // child's view.
	    content.removeView(content.getChildAt(0));
	    
	    setContentView(view);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Only after a category tap does back rebuild the list. In every other case the key
	    	// falls through to the default handling.
	    	if(isPaused)
			{
		    	isPaused = false;
		    	// An empty layout replaces the current content before the child view is swapped
		    	// in.
		    	this.setContentView(new LinearLayout(this));
		    	
		    	Intent intent = new Intent(KategoriActivity.this, KategoriActivity.class);
		    	
		    	isPaused = false;
		    	replaceContentView("Разделы и рубрики", intent);
		    	return true;
			}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (view != null) {
				// The category comes from the row's tag, set in getView, rather than from
				// position.
				Kategori k = (Kategori) view.getTag();
				Intent intent = new Intent(KategoriActivity.this,KonularActivity.class);
				intent.putExtra("kategori", k.getId());
				intent.putExtra("katadi", k.getIsim());
				isPaused = true;
				KategoriActivity.this.startActivity(intent);

			}
		}
	};

	private class KategoriAdapter extends ArrayAdapter<Kategori> {
		private ArrayList<Kategori> items;

		public KategoriAdapter(Context context, int textViewResourceId,
				ArrayList<Kategori> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) KategoriActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_text_cell, null);
			}
			Kategori o = items.get(position);
			if (o != null) {
				try {
					TextView isim = (TextView)v.findViewById(R.id.textView1);			
					// The style is applied before the color because setTextAppearance can set a
					// text color itself. Setting black afterwards keeps black.
					isim.setTextAppearance(KategoriActivity.this, android.R.style.TextAppearance_Medium);
					isim.setTextColor(Color.BLACK);			
					// The tag carries the Kategori that myListener reads back on a tap. Exceptions
					// while binding the row are caught, leaving it partly filled.
					v.setTag(o);
					isim.setTypeface(font);
					isim.setText(ArabicUtilities.reshapeSentence(o.getIsim()));
				} catch (Exception e) {
				}
			}
			return v;
		}
	}
}
