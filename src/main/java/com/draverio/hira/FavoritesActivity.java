/*
 * Lists the saved favorite Konu entries, lets the user delete them in an edit mode, and opens one
 * for reading. On every resume favYukle shows a one-row wait list and reads the "favoriler"
 * preferences on a background thread into konularf. It then sends message 0 to listeGeldi, which
 * installs FavAdapter on the UI thread. The edit button toggles isEditMode, which FavAdapter reads
 * to show or hide each row's delete icon, and silListener removes entries from konularf. Leaving
 * edit mode, or pausing while in it, runs favKaydet to rewrite the whole preference file from
 * konularf. A row tap hands konularf to HiraApp and starts KonuOkuActivity with the row index.
 */
package com.draverio.hira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoritesActivity extends Activity {

	Typeface font;
	DisplayMetrics dm;
	HiraApp appstate;
	/**
	 * The same list object is filled by the loader, wrapped by FavAdapter, edited by silListener
	 * and written by favKaydet. favYukle replaces it with a new list on each load.
	 */
	ArrayList<Konu> konularf = new ArrayList<Konu>();
	ListView lv;
	/**
	 * Null while the wait list is showing, so the edit button ignores taps until loading finishes.
	 */
	FavAdapter adapter;
	boolean isEditMode = false;
	boolean isPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.favorites);

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		font = Typeface.createFromAsset(getAssets(), "suat.ttf");

		final TextView navbar = (TextView) this.findViewById(R.id.textView1);
		navbar.setTypeface(font);
		navbar.setText(ArabicUtilities.reshapeSentence("المفضلة"));

		final Button editButton = (Button) findViewById(R.id.button1);
		editButton.setTypeface(font);
		editButton.setText(ArabicUtilities.reshapeSentence("تعديل"));
		editButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(adapter != null)
				{
					// Leaving edit mode is what makes deletions permanent. Before that they exist
					// only in konularf.
					if(isEditMode)
					{
						editButton.setText(ArabicUtilities.reshapeSentence("تعديل"));
						isEditMode = false;
						// Re-rendering the rows is what hides or shows the delete icons, because
						// getView reads isEditMode.
						adapter.notifyDataSetChanged();
						favKaydet();
					}
					else
					{
						editButton.setText(ArabicUtilities.reshapeSentence("تمام"));
						isEditMode = true;
						adapter.notifyDataSetChanged();
					}			
				}				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes the list reflect the stored preferences rather than the
		// previous in-memory list.
		favYukle();
	}

	private void favYukle() {
		lv = (ListView) this.findViewById(R.id.listView1);
		ArrayList<String> wait = new ArrayList<String>();
		wait.add("wait");
		// The single "wait" item only drives one row of the wait layout.
		lv.setAdapter(new WaitAdapter(this, R.layout.listview_wait_cell, wait));
		adapter = null;
		
		// Preference reads run off the UI thread. Views are touched only later, in listeGeldi.
		new Thread() {
			public void run() {
				appstate = ((HiraApp) getApplication());
				konularf = new ArrayList<Konu>();
				SharedPreferences dosya = getSharedPreferences("favoriler", MODE_PRIVATE);
				// Storage layout: "sayi" holds the count, and entry i's fields sit under "f"+i
				// plus a suffix, so entry 2's title is "f2b" and its year is "f2yil". Missing keys
				// read as 0 or "".
				int sayi = dosya.getInt("sayi", 0);
				for (int i = 0; i < sayi; i++) {
					Konu konu = new Konu();
					konu.setId(dosya.getInt("f" + i + "id", 0));
					konu.setBaslik(dosya.getString("f" + i + "b", ""));
					konu.setIcerik(dosya.getString("f" + i + "i", ""));
					konu.getSayi().setAy(dosya.getString("f" + i + "a", ""));
					konu.getSayi().setYil(dosya.getInt("f" + i + "yil", 0));
					konu.getSayi().setSayi(dosya.getInt("f" + i + "s", 0));
					konu.getYazar().setIsim(dosya.getString("f" + i + "y", ""));
					konu.setMuzikPath(dosya.getString("f" + i + "r", ""));
					konularf.add(konu);
				}
				// Hands control back to the UI thread, where the real adapter is built.
				listeGeldi.sendEmptyMessage(0);
			};
		}.start();

	}

	private void favKaydet() {
		try {		
			SharedPreferences dosya = getSharedPreferences("favoriler", MODE_PRIVATE);
			SharedPreferences.Editor edit = dosya.edit();
			edit.clear();
			edit.putInt("sayi", konularf.size());
			for (int i = 0; i < konularf.size(); i++) {
				edit.putInt("f" + i + "id", konularf.get(i).getId());
				edit.putString("f" + i + "b", konularf.get(i).getBaslik());
				edit.putString("f" + i + "i", konularf.get(i).getIcerik());
				edit.putString("f" + i + "a", konularf.get(i).getSayi().getAy());
				edit.putInt("f" + i + "yil", konularf.get(i).getSayi().getYil());
				edit.putInt("f" + i + "s", konularf.get(i).getSayi().getSayi());
				edit.putString("f" + i + "y", konularf.get(i).getYazar().getIsim());
				edit.putString("f" + i + "r", konularf.get(i).getMuzikPath());
			}
			// commit writes synchronously. Any exception during the save is caught and ignored.
			edit.commit();
		} catch (Exception e) {
		}
	}	

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can safely
	 * set the list adapter.
	 */
	private Handler listeGeldi = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			{
				// The adapter wraps konularf itself, so later removals show after
				// notifyDataSetChanged without building a new adapter.
				lv.setAdapter(new FavAdapter(FavoritesActivity.this,R.layout.favorites_cell, konularf));
				adapter = (FavAdapter)lv.getAdapter();
				lv.setOnItemClickListener(lvListener);

				break;
			}			
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// The whole list is shared so that KonuOkuActivity can look up the tapped entry by
			// pos.
			appstate.setKonular(konularf);
			Intent intent = new Intent(FavoritesActivity.this,
					KonuOkuActivity.class);
			intent.putExtra("konu", pos);
			isPaused = true;
			FavoritesActivity.this.startActivity(intent);
		}
	};

	private View.OnClickListener silListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v != null) {
				try {
					// The tag is the row index written in getView. remove(pos) shifts later
					// entries down by one, and the following re-render writes fresh tags. Any
					// failure here is caught and ignored.
					int pos = Integer.parseInt(v.getTag().toString());
					konularf.remove(pos);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	};

	private class FavAdapter extends ArrayAdapter<Konu> {
		private ArrayList<Konu> items;

		public FavAdapter(Context context, int textViewResourceId,
				ArrayList<Konu> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) FavoritesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated only when there is no recycled row to reuse.
				v = vi.inflate(R.layout.favorites_cell, null);
			}
			Konu o = items.get(position);
			try {
				if (o != null) {
					TextView baslik = (TextView) v.findViewById(R.id.textView1);
					baslik.setTypeface(font);

					TextView altbolum = (TextView) v.findViewById(R.id.textView2);
					altbolum.setTypeface(font);

					ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
					if (!isEditMode) 
						iv.setVisibility(View.GONE);
					else
						iv.setVisibility(View.VISIBLE);
					
					// Rows are recycled, so the tag is rewritten on every bind to keep it equal to
					// the row's current position.
					iv.setTag(position);
					iv.setOnClickListener(silListener);
					
					baslik.setText(ArabicUtilities.reshapeSentence(o.getBaslik()));
					// The subtitle joins issue number, a reshaped label, year, category name and
					// month. If any step throws, the exception is caught and the row keeps
					// whatever was set before that point.
					altbolum.setText(new StringBuilder().append(o.getSayi().getSayi())
							.append(" : " + ArabicUtilities.reshapeSentence("العدد"))
							.append("  " + o.getSayi().getYil())
							.append("  " + ArabicUtilities.reshapeSentence(o.getKategori().getIsim()))
							.append("   " + ArabicUtilities.reshapeSentence(o.getSayi().getAy())).toString());
				}
			} catch (Exception e) {
			}
			return v;
		}
	}

	/**
	 * Ignores its items and always returns the wait cell layout. It is used only as a placeholder
	 * while favorites load.
	 */
	private class WaitAdapter extends ArrayAdapter<String> {
		private ArrayList<String> item;

		public WaitAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.item = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) FavoritesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listview_wait_cell, null);
			}
			return v;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves pending deletions if the screen is left mid-edit. Outside edit mode, every
		// deletion was already saved when edit mode was exited.
		if(isEditMode)
			favKaydet();
	}
}
