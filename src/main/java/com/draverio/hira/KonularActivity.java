/*
 * Shows a list of articles fetched as XML from a remote service, choosing the endpoint from
 * whichever intent extra (kategori, yazar, sayi or arama) is present. onResume sets the header,
 * shows a single wait row and starts a background thread that runs parseKonular or parseArama. The
 * parse fills the konular field and stores it on the HiraApp object, then signals listeGeldi,
 * which swaps in a KonuAdapter on the main thread. Each parsed entry reuses the issue, author and
 * category objects already held in the application's lists. Tapping a row opens KonuOkuActivity
 * with the row position and sets isPaused, so onKeyDown knows to forward Back to the parent.
 */
package com.draverio.hira;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.hira.mobilex.MobilexView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KonularActivity extends MobilexView {

	/**
	 * Each parse starts with a fresh list and resets to an empty list if it throws, so the handler
	 * sees either the full result or nothing.
	 */
	ArrayList<Konu> konular = new ArrayList<Konu>();
	ListView lv;
	Intent bilgi;
	HiraApp appState;
	Typeface font;
    DisplayMetrics dm;
    /**
     * Set when a row opens KonuOkuActivity, and cleared on resume or when a Back press is
     * forwarded; onKeyDown reads it to pick where Back goes.
     */
    boolean isPaused=false;
    /**
     * True only when the intent carries "arama". It selects parseArama over parseKonular, enables
     * the "no results" toast, and adds the "arama" flag to the launched intent.
     */
    boolean isSearchMode=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.konular);
		
		// onResume and both adapters apply this font, so it has to be loaded here, before the
		// first onResume.
		font=Typeface.createFromAsset(getAssets(), "suat.ttf");
		
	}

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		 boolean returns;
			// This branch needs the hosting parent to be a KonularActivity, because the cast fails
			// for any other parent type.
			if(keyCode == KeyEvent.KEYCODE_BACK && isPaused) {
				
				KonularActivity parent = (KonularActivity)getParent();
				isPaused=false;
				 returns= parent.onKeyDown(keyCode, event);
				
			}else{
				returns= super.onKeyDown(keyCode, event);
			}
			
			return returns;
		}
	@Override
	public void onResume() {
		super.onResume();
		
		// Reset on every resume so a search state does not carry over; only the "arama" branch
		// below sets it again.
		isSearchMode=false;
		
		  dm = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The extras are tested in a fixed order: kategori, yazar, sayi, arama. The first match
		// picks the URL and labels. With none of them, the category 1 URL below is used and the
		// header keeps its layout text.
		bilgi = getIntent();
		
		isPaused=false;
		
		appState =(HiraApp)getApplication();
		
		
		Button geriB=(Button) findViewById(R.id.button1);

		geriB.setTypeface(font);
		
		try {

			final URL url2;
			
			URL url = new URL("http://www.alt-portal.example/xml/kategorikonu/?kategoriid=1");

			if (bilgi.hasExtra("kategori")) {

				// Example: a kategori extra of 5 yields a query ending in kategoriid=5, and
				// "katadi" becomes the header title.
				url = new URL("http://www.quarterly-review.example/xml/kategorikonu/?kategoriid="+ bilgi.getExtras().getInt("kategori"));

				
				geriB.setTypeface(font);
				geriB.setText(ArabicUtilities.reshapeSentence("الأقسام") +">");

				TextView tv=(TextView) findViewById(R.id.textView1);
				tv.setTypeface(font);
				tv.setText(ArabicUtilities.reshapeSentence(bilgi.getExtras().getString("katadi")));

			}else if (bilgi.hasExtra("yazar")) {
				
				url = new URL("http://www.quarterly-review.example/xml/yazarkonu/?yazarid="+ bilgi.getExtras().getInt("yazar"));

				
				// A failure while setting the author name is swallowed here, so the URL and the
				// back button label below are still set.
				try {
					TextView tv=(TextView)findViewById(R.id.textView1);
					tv.setTypeface(font);
					tv.setText(ArabicUtilities.reshapeSentence(bilgi.getExtras().getString("yazaradi")));
				} catch (Exception e) {
				}
			
				geriB.setTypeface(font);
				geriB.setText(ArabicUtilities.reshapeSentence("الأقلام") +">");

				
			}else if (bilgi.hasExtra("sayi")) {
				
				geriB.setText(ArabicUtilities.reshapeSentence("الأعداد") +">");

				TextView tv=(TextView) findViewById(R.id.textView1);
				tv.setTypeface(font);
				tv.setText(ArabicUtilities.reshapeSentence("محتويات"));

				url = new URL("http://www.quarterly-review.example/xml/baslikkonu/?konubasid="+ bilgi.getExtras().getInt("sayi"));
				
				
			}else if (bilgi.hasExtra("arama")) {

				isSearchMode=true;

				geriB.setText(ArabicUtilities.reshapeSentence("الأعداد") +">");

				
				// The search text is URL-encoded as UTF-8 so that spaces and non-ASCII letters
				// survive in the query string.
				url = new URL("http://www.quarterly-review.example/xml/konuarama/?konubaslik="+ URLEncoder.encode(bilgi.getExtras().getString("arama"), "UTF-8"));

			}

			
			
			// The back button only finishes this activity; no result is returned to the caller.
			geriB.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
					
				}
			});
			
			
			
			
			 // url is reassigned above, so a final copy is needed for the anonymous thread to
			 // capture it.
			 url2=url;
			lv = (ListView) findViewById(R.id.listView1);
			// A one-element list makes WaitAdapter draw exactly one wait cell while loading.
			final ArrayList<String> wait= new ArrayList<String>();
			wait.add("wait");
			lv.setAdapter(new WaitAdapter(this,R.layout.listview_wait_cell, wait));
			
			// The offline toast is only a notice. The thread still starts, the stream open then
			// fails, and the parse ends with an empty list.
			if(!HaveNetworkConnection()){
				TextView t=new TextView(this);
				 t.setBackgroundColor(getResources().getColor(R.color.siyah));
				  t.setTextColor(Color.WHITE);
				  t.setTypeface(font);
				  t.setTextSize(22);
				  t.setText(ArabicUtilities.reshape("خلل في الاتصال"));
				  Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(t);
					toast.show();
			}
			
			// Network access and parsing run off the main thread. The message to listeGeldi is
			// sent whether or not the parse succeeded.
			new Thread() {
				public void run() {
					
					if(isSearchMode){
						parseArama(url2);
					}else{
						parseKonular(url2);
					}
					
					
					listeGeldi.sendEmptyMessage(0);
				};
			}.start();
			

			

		} catch (Exception e) {
			// An exception here, for example from URL building, means no thread starts, so the
			// list never receives results.
			e.printStackTrace();
		}

		

	}
	

	 @Override
	public void onPause() {
	
		super.onPause();
	}
	
	 /**
	  * Scans every reported network and returns true if any WIFI or MOBILE entry is connected;
	  * other network types are not counted.
	  */
	 public boolean HaveNetworkConnection() {
			boolean HaveConnectedWifi = false;
			boolean HaveConnectedMobile = false;

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						HaveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						HaveConnectedMobile = true;
			}
			return HaveConnectedWifi || HaveConnectedMobile;
		}


	 
	 /**
	  * Created during construction on the main thread, so handleMessage runs there and may touch
	  * views.
	  */
	 private Handler listeGeldi = new Handler() {

		 @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					
					// Only search mode reports an empty result; in the other modes an empty list
					// just shows no rows.
					if(konular.size()<1 && isSearchMode){
						TextView t=new TextView(KonularActivity.this);
						  t.setBackgroundColor(getResources().getColor(R.color.siyah));
						  t.setTextColor(Color.WHITE);
						  t.setTypeface(font);
						  t.setTextSize(22);
						  t.setText(ArabicUtilities.reshape("لم يتم العثور على نتيجة"));
						  Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(t);
							toast.show();
					}
					
					// Clearing the adapter first drops the wait row before the article adapter is
					// attached.
					lv.setAdapter(null);
					lv.setAdapter(new KonuAdapter	(KonularActivity.this, R.layout.konular_cell, konular));
					lv.setOnItemClickListener(listener);
				} catch (Exception e) {	}
				break;
			default:
				break;
			}
		}
	};

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			isPaused=true;
			Intent i = new Intent(KonularActivity.this,	KonuOkuActivity.class);
			// The position matches the order of the konular list that was handed to setKonular.
			i.putExtra("konu", position);
			
			if(isSearchMode){
				i.putExtra("arama", true);
			}
		
			startActivity(i);
			lv=null;
		}
	};

	/**
	 * Builds one Konu per item element, with title, content, issue, author, category, cover path
	 * and audio path. For every child element except id, item(0) returns null if the element is
	 * missing. The following getChildNodes call then throws, which ends the parse in the same way
	 * as a bad id.
	 */
	private void parseKonular(URL url) {
		try {
			konular = new ArrayList<Konu>();
			appState = (HiraApp) getApplication();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DTDs so remote XML cannot pull in external entities
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				dbf.setExpandEntityReferences(false);
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc = db.parse(raw);

			// normalize merges adjacent text nodes, so item(0) of each element holds its whole
			// text.
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("item");

			for (int i = 0; i < itemlist.getLength(); i++) {

				Konu konu = new Konu();

				Node node = itemlist.item(i);

				Element elementMain = (Element) node;

				NodeList idList = elementMain.getElementsByTagName("id");
				Element idValue = (Element) idList.item(0);

				NodeList baslikList = elementMain.getElementsByTagName("baslik");
				Element baslikValue = (Element) baslikList.item(0);

				NodeList icerikList = elementMain.getElementsByTagName("icerik");
				Element icerikValue = (Element) icerikList.item(0);

				NodeList sayiList = elementMain.getElementsByTagName("sayi");
				Element sayiValue = (Element) sayiList.item(0);

				NodeList yazarList = elementMain.getElementsByTagName("yazar");
				Element yazarValue = (Element) yazarList.item(0);

				NodeList kategoriList = elementMain.getElementsByTagName("kategori");
				Element kategoriValue = (Element) kategoriList.item(0);

				NodeList kapakList = elementMain.getElementsByTagName("kapak_m");
				Element kapakValue = (Element) kapakList.item(0);

				NodeList sesList = elementMain.getElementsByTagName("ses");
				Element sesValue = (Element) sesList.item(0);

				// The id element must exist and hold an integer; otherwise the exception ends the
				// whole parse, konular is emptied, and setKonular is not called.
				konu.setId(Integer.parseInt(idValue.getChildNodes().item(0).getNodeValue()));

				if (baslikValue.getChildNodes().getLength() > 0) {
					konu.setBaslik(baslikValue.getChildNodes().item(0).getNodeValue());
				} else {
					konu.setBaslik("");
				}
				
				
				
				if (icerikValue.getChildNodes().getLength() > 0) {
					konu.setIcerik(icerikValue.getChildNodes().item(0).getNodeValue());
				} else {
					konu.setIcerik("");
				}

				// The issue id is matched by a linear scan of the application's issue list. If no
				// id matches, the empty Sayi created here is kept. Example: text "12" picks the
				// stored Sayi whose getId is 12.
				if (sayiValue.getChildNodes().getLength() > 0) {

					Sayi s = new Sayi();

					int sayi = Integer.parseInt(sayiValue.getChildNodes().item(0).getNodeValue());

					for (int j = 0; j < appState.getSayilar().size(); j++) {

						if (appState.getSayilar().get(j).getId() == sayi) {
							s = appState.getSayilar().get(j);
							break;
						}
					}
					konu.setSayi(s);

				} else {

					konu.setSayi(new Sayi());
				}

				if (yazarValue.getChildNodes().getLength() > 0) {

					Yazar y = new Yazar();

					int yazar = Integer.parseInt(yazarValue.getChildNodes().item(0).getNodeValue());

					for (int j = 0; j < appState.getYazarlar().size(); j++) {

						if (appState.getYazarlar().get(j).getId() == yazar) {
							y = appState.getYazarlar().get(j);
							break;
						}
					}
					konu.setYazar(y);

				} else {

					konu.setYazar(new Yazar());
				}

				if (kategoriValue.getChildNodes().getLength() > 0) {

					Kategori k = new Kategori();

					int kategori = Integer.parseInt(kategoriValue.getChildNodes().item(0).getNodeValue());

					for (int j = 0; j < appState.getKategoriler().size(); j++) {

						if (appState.getKategoriler().get(j).getId() == kategori) {
							k = appState.getKategoriler().get(j);
							break;
						}
					}
					konu.setKategori(k);

				} else {

					konu.setKategori(new Kategori());
				}

				// The cover path comes from the linked issue's id, not from the kapak_m text.
				// Example: issue 12 gives "12.jpg".
				if (kapakValue.getChildNodes().getLength() > 0) {
					
					konu.setResimPath(konu.getSayi().getId()+".jpg");
					
				}

				// The text "NULL", in any letter case, becomes an empty path. An empty ses element
				// leaves the audio path unset.
				if (sesValue.getChildNodes().getLength() > 0) {

					if(sesValue.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("NULL")){
						
						konu.setMuzikPath("");
					}else{
					
						konu.setMuzikPath(sesValue.getChildNodes().item(0).getNodeValue());
					}
					
				}


				
				konular.add(konu);

			}

			// Stored only after every item has been parsed, so a failed parse leaves the previous
			// application list in place.
			appState.setKonular(konular);

		} catch (Exception e) {
			e.getCause();
			konular = new ArrayList<Konu>();
		}
	}

	
	/**
	 * Follows the same steps as parseKonular but reads only id, baslik, sayi, yazar and kategori.
	 * Content, cover and audio stay unset on search results. A missing element throws and empties
	 * the list in the same way.
	 */
	private void parseArama(URL url) {
		try {
			konular = new ArrayList<Konu>();
			appState = (HiraApp) getApplication();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DTDs so remote XML cannot pull in external entities
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				dbf.setExpandEntityReferences(false);
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc = db.parse(raw);

			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("item");

			for (int i = 0; i < itemlist.getLength(); i++) {

				Konu konu = new Konu();

				Node node = itemlist.item(i);

				Element elementMain = (Element) node;

				NodeList idList = elementMain.getElementsByTagName("id");
				Element idValue = (Element) idList.item(0);

				NodeList baslikList = elementMain.getElementsByTagName("baslik");
				Element baslikValue = (Element) baslikList.item(0);

				NodeList sayiList = elementMain.getElementsByTagName("sayi");
				Element sayiValue = (Element) sayiList.item(0);

				NodeList yazarList = elementMain.getElementsByTagName("yazar");
				Element yazarValue = (Element) yazarList.item(0);

				NodeList kategoriList = elementMain.getElementsByTagName("kategori");
				Element kategoriValue = (Element) kategoriList.item(0);

				// The id must be an integer; a parse failure aborts the whole search result.
				konu.setId(Integer.parseInt(idValue.getChildNodes().item(0).getNodeValue()));

				if (baslikValue.getChildNodes().getLength() > 0) {
					konu.setBaslik(baslikValue.getChildNodes().item(0).getNodeValue());
				} else {
					konu.setBaslik("");
				}

				if (sayiValue.getChildNodes().getLength() > 0) {

					Sayi s = new Sayi();

					int sayi = Integer.parseInt(sayiValue.getChildNodes().item(0).getNodeValue());

					for (int j = 0; j < appState.getSayilar().size(); j++) {

						if (appState.getSayilar().get(j).getId() == sayi) {
							s = appState.getSayilar().get(j);
							break;
						}
					}
					konu.setSayi(s);

				} else {

					konu.setSayi(new Sayi());
				}

				if (yazarValue.getChildNodes().getLength() > 0) {

					Yazar y = new Yazar();

					int yazar = Integer.parseInt(yazarValue.getChildNodes().item(0).getNodeValue());

					for (int j = 0; j < appState.getYazarlar().size(); j++) {

						if (appState.getYazarlar().get(j).getId() == yazar) {
							y = appState.getYazarlar().get(j);
							break;
						}
					}
					konu.setYazar(y);

				} else {

					konu.setYazar(new Yazar());
				}

				if (kategoriValue.getChildNodes().getLength() > 0) {

					Kategori k = new Kategori();

					int kategori = Integer.parseInt(kategoriValue.getChildNodes().item(0).getNodeValue());

					for (int j = 0; j < appState.getKategoriler().size(); j++) {

						if (appState.getKategoriler().get(j).getId() == kategori) {
							k = appState.getKategoriler().get(j);
							break;
						}
					}
					konu.setKategori(k);

				} else {

					konu.setKategori(new Kategori());
				}


				
				konular.add(konu);

			}

			appState.setKonular(konular);

		} catch (Exception e) {
			e.getCause();
			konular = new ArrayList<Konu>();
		}
	}

	
	/**
	 * Returns the inflated wait cell for every position and ignores the item string.
	 */
	private class WaitAdapter extends ArrayAdapter<String> {

		private ArrayList<String> item;

		public WaitAdapter(Context context, int textViewResourceId,  ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.item = items;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			if (v == null) {

				// An existing convertView is reused as-is, because the cell has no per-row data.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listview_wait_cell, null);

			}

			
			
			return v;
		}
	}
	
	/**
	 * Binds each Konu to a cell with its title, author name and an issue summary line, applying
	 * the loaded font to all three.
	 */
	private class KonuAdapter extends ArrayAdapter<Konu> {

		private ArrayList<Konu> items;

		public KonuAdapter(Context context, int textViewResourceId, ArrayList<Konu> konular) {
			super(context, textViewResourceId, konular);
			this.items = konular;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.konular_cell, null);
			}

			Konu o = items.get(position);

			if (o != null) {
				try {
					
					TextView baslik = (TextView) v.findViewById(R.id.textView1);
					baslik.setTypeface(font);
					
					TextView kat = (TextView) v.findViewById(R.id.textView2);
					kat.setTypeface(font);

					TextView sayi = (TextView) v.findViewById(R.id.textView3);
					sayi.setTypeface(font);
					
					// The row view carries its Konu as a tag.
					v.setTag(o);
					baslik.setText(ArabicUtilities.reshapeSentence(o.getBaslik()));
					kat.setText(ArabicUtilities.reshapeSentence(o.getYazar().getIsim()));
					// Builds the issue number, the reshaped label, the year, the category name and
					// the month into one line, with spaces between the parts.
					sayi.setText(o.getSayi().getSayi()+" : "+ArabicUtilities.reshapeSentence("العدد")+"  "+o.getSayi().getYil()+"  "+ArabicUtilities.reshapeSentence(o.getKategori().getIsim())+"   "+ArabicUtilities.reshapeSentence(o.getSayi().getAy()));
					
					
					
				} catch (Exception e) {
				}
			}

			return v;
		}
	}
	
	
	
}
