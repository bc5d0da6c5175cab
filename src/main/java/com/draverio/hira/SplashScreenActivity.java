/*
 * Loads three lists (authors, categories and issues) into the HiraApp application object before
 * opening the tab screen. When Wi-Fi or mobile is connected, onStart starts three threads; each
 * one downloads an XML feed, parses it, caches it in SharedPreferences, publishes it and posts a
 * code of 1, 2 or 5 to listeGeldi. The handler adds these codes into toplam and opens
 * TabHostActivity when the sum reaches 8. A 5-second timeout falls back to the cache through
 * yerelYukle, which posts 10 when it is done. olayBitti stops TabHostActivity from being started
 * twice.
 */
package com.draverio.hira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SplashScreenActivity extends Activity {
	/**
	 * Set in onCreate and used by every loader to publish its list for the other screens.
	 */
	HiraApp appState;
	/**
	 * Running sum of the completion codes 1, 2 and 5, each counted once. The possible partial sums
	 * are 1, 2, 3, 5, 6 and 7, so only all three together give 8.
	 */
	private int toplam = 0;
	/**
	 * Set once TabHostActivity has been started. The download threads read it before posting, so
	 * no codes are sent after the hand-off.
	 */
	boolean olayBitti = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.splash);
		// The cast works only if the manifest declares HiraApp as the application class; otherwise
		// it throws ClassCastException.
		appState = ((HiraApp) getApplicationContext());
	}

	@Override
	public void onStart() {
		// Runs each time the activity becomes visible, so every start posts a new timeout and
		// launches new threads.
		super.onStart();

		if (HaveNetworkConnection()) {
			// The timeout is queued before any thread starts. A failed parse posts nothing, so
			// this message is the only way forward when every download fails.
			listeGeldi.sendEmptyMessageDelayed(9, 5000);
			
			new Thread() {
				public void run() {
					// The codes are chosen so that their sum shows which lists have arrived. For
					// example, authors plus issues gives 1 + 5 = 6, and categories then brings it
					// to 8.
					if(parseYazarlar() && olayBitti==false) listeGeldi.sendEmptyMessage(1);
				}
			}.start();
			
			new Thread() {
				public void run() {
					if(parseKategoriler() && olayBitti==false) listeGeldi.sendEmptyMessage(2);
				}
			}.start();
			
			new Thread() {
				public void run() {
					if(parseSayilar() && olayBitti==false) listeGeldi.sendEmptyMessage(5);
				}
			}.start();
		} else {
			// Offline: skip the downloads and go straight to the cached lists.
			yerelYukle();
		}

	}
	
	// Messages 1, 2 and 5 sum to 8 once all three downloads are done;
	// 9 is the download timeout, 10 means cached data is loaded, 11 retries the cache load.
	private Handler listeGeldi = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			 
			// Only the download codes 1, 2 and 5 are counted; the control codes 9, 10 and 11 are
			// not.
			if (msg.what < 8) {
				toplam += msg.what;
			}
			if (toplam == 8) {
				// Clears any pending timeout or retry, so a late message cannot load the cache
				// again after the hand-off.
				listeGeldi.removeMessages(9);
				listeGeldi.removeMessages(11);
				listeGeldi.removeMessages(1);
				listeGeldi.removeMessages(2);
				listeGeldi.removeMessages(5);
				listeGeldi.removeMessages(10);
				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
				pb.setVisibility(View.GONE);

				Intent i = new Intent(SplashScreenActivity.this,TabHostActivity.class);
				if(olayBitti==false) startActivity(i);
				olayBitti=true;
				finish();
			} else if (msg.what == 9) {
				 // If nothing arrived within 5 seconds, load the cache now. If some lists did
				 // arrive, give the rest 2 more seconds. If they finish in that time, toplam
				 // reaches 8 and the pending 11 is removed before it runs.
				 if (toplam == 0) {
			        	yerelYukle();
			        }else{
			        	listeGeldi.sendEmptyMessageDelayed(11,2000);
			        }
			} else if (msg.what == 10) {				 
					// The cache load has finished. This makes the same hand-off as the sum-of-8
					// branch, whatever toplam holds.
					listeGeldi.removeMessages(9);
					listeGeldi.removeMessages(11);
					listeGeldi.removeMessages(1);
					listeGeldi.removeMessages(2);
					listeGeldi.removeMessages(5);
					listeGeldi.removeMessages(10);
					ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
					pb.setVisibility(View.GONE);
                    Intent i = new Intent(SplashScreenActivity.this,TabHostActivity.class);
					if(olayBitti==false) startActivity(i);
					olayBitti=true;				
					finish();
			}else if (msg.what == 11) {				 
				yerelYukle();
		}

		}

	};

	/**
	 * offlineYukle reads preferences, so it runs on a worker thread. The handler gets 10 only
	 * after all three lists are published.
	 */
	private void yerelYukle() {
		new Thread() {
			public void run() {
				offlineYukle();
				listeGeldi.sendEmptyMessage(10);
			}
		}.start();

	}

	/**
	 * Reads the key scheme the parse methods write: a count under "sayi" plus indexed keys such as
	 * "id0" and "isim0". With an empty cache the count defaults to 0, so empty lists are published
	 * and the app still opens.
	 */
	private void offlineYukle() {
		ArrayList<Kategori> kategoriler = new ArrayList<Kategori>();
		SharedPreferences dosya = getSharedPreferences("kategoriler",Context.MODE_PRIVATE);
		int sayi = dosya.getInt("sayi", 0);
		for (int i = 0; i < sayi; i++) {
			Kategori kt = new Kategori();
			kt.setId(dosya.getInt("id" + i, 0));
			kt.setIsim(dosya.getString("isim" + i, ""));
			kategoriler.add(kt);
		}
		appState.setKategoriler(kategoriler);

		dosya = getSharedPreferences("yazarlar",Context.MODE_PRIVATE);
		ArrayList<Yazar> yazarlar = new ArrayList<Yazar>();
		sayi = dosya.getInt("sayi", 0);
		for (int i = 0; i < sayi; i++) {
			Yazar y = new Yazar();
			y.setId(dosya.getInt("id" + i, 0));
			y.setUnvan(dosya.getString("unvan" + i, ""));
			y.setIsim(dosya.getString("isim" + i, ""));
			yazarlar.add(y);
		}
		appState.setYazarlar(yazarlar);
		
		dosya = getSharedPreferences("sayilar",Context.MODE_PRIVATE);
		ArrayList<Sayi> sayilar = new ArrayList<Sayi>();
		sayi = dosya.getInt("sayi", 0);
		for (int i = 0; i < sayi; i++) {
			Sayi s = new Sayi();
			s.setId(dosya.getInt("id" + i, 0));
			// "sayi" + i always carries an index suffix, so it never clashes with the bare "sayi"
			// count key.
			s.setSayi(dosya.getInt("sayi" + i, 0));
			s.setYil(dosya.getInt("yil" + i, 0));
			s.setAy(dosya.getString("ay" + i,""));
			sayilar.add(s);
		}
		
		// The issue cache is written in server order, so it is sorted here in descending issue
		// number. For example, 12, 15, 13 becomes 15, 13, 12.
		Comparator<Sayi> comparator = new Comparator<Sayi>() {
            public int compare(Sayi s1, Sayi s2) {
            	return  s1.getSayi() < s2.getSayi() ? 1 : s1.getSayi()> s2.getSayi() ?-1:0;
            }
        };
        Collections.sort(sayilar, comparator);
		appState.setSayilar(sayilar);
	}

	/**
	 * Publishes nothing unless the whole feed parses. A network error, a missing element (null) or
	 * a non-numeric id throws, the method returns false, and the earlier cache is kept.
	 */
	private boolean parseKategoriler() {
		ArrayList<Kategori> kategoriler = new ArrayList<Kategori>();
		try {
			 
			URL url = new URL("http://www.periodical.example/public/xml/kategori");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc = db.parse(raw);
			// Merges adjacent text nodes, so item(0) of each field holds its full text.
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("item");
			for (int i = 0; i < itemlist.getLength(); i++) {
				Kategori kategori = new Kategori();
				Node node = itemlist.item(i);
				Element elementMain = (Element) node;

				NodeList idList = elementMain.getElementsByTagName("id");
				Element idValue = (Element) idList.item(0);
				NodeList kategoriList = elementMain
						.getElementsByTagName("kategori");
				Element kategoriValue = (Element) kategoriList.item(0);

				kategori.setId(Integer.parseInt(idValue.getChildNodes().item(0)
						.getNodeValue()));
				kategori.setIsim(kategoriValue.getChildNodes().item(0)
						.getNodeValue());

				kategoriler.add(kategori);

			}
			SharedPreferences dosya = getSharedPreferences("kategoriler",Context.MODE_PRIVATE);
			Editor edit = dosya.edit();

			// Clearing first removes indexed keys left over from a longer earlier list.
			edit.clear();

			edit.putInt("sayi", kategoriler.size());

			for (int i = 0; i < kategoriler.size(); i++) {

				edit.putInt("id" + i, kategoriler.get(i).getId());
				edit.putString("isim" + i, kategoriler.get(i).getIsim());

			}

			// commit writes synchronously, which is acceptable here because this runs on a worker
			// thread.
			edit.commit();
			appState.setKategoriler(kategoriler);
			return true;
		} catch (Exception e) {
			e.getCause();
			return false;
		}

	}

	/**
	 * Same download, cache and publish pattern as parseKategoriler, with each author sorted by
	 * name before caching.
	 */
	private boolean parseYazarlar() {

		ArrayList<Yazar> yazarlar = new ArrayList<Yazar>();
		try {
			 
			URL url = new URL("http://www.periodical.example/public/xml/yazar");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc = db.parse(raw);
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("item");
			for (int i = 0; i < itemlist.getLength(); i++) {
				Yazar yazar = new Yazar();
				Node node = itemlist.item(i);
				Element elementMain = (Element) node;

				NodeList idList = elementMain.getElementsByTagName("id");
				Element idValue = (Element) idList.item(0);
				NodeList unvanList = elementMain.getElementsByTagName("unvan");
				Element unvanValue = (Element) unvanList.item(0);
				NodeList isimList = elementMain.getElementsByTagName("isim");
				Element isimValue = (Element) isimList.item(0);
				

				yazar.setId(Integer.parseInt(idValue.getChildNodes().item(0)
						.getNodeValue()));
				// An empty unvan element has no child nodes, and item(0) would return null, so the
				// title falls back to "".
				if(unvanValue.getChildNodes().getLength()>0) yazar.setUnvan(unvanValue.getChildNodes().item(0)
						.getNodeValue());
				else yazar.setUnvan("");

				yazar.setIsim(isimValue.getChildNodes().item(0).getNodeValue());

				yazarlar.add(yazar);

			}
			   // String.compareTo sorts by UTF-16 code units, not by locale. Sorting before the
			   // cache write lets offlineYukle load authors already in order.
			   Comparator<Yazar> comparator = new Comparator<Yazar>() {
		            public int compare(Yazar y1, Yazar y2) {
		                	return y1.getIsim().compareTo(y2.getIsim());
		            }
		        };
		    Collections.sort(yazarlar, comparator);
			SharedPreferences dosya = getSharedPreferences("yazarlar",Context.MODE_PRIVATE);
			Editor edit = dosya.edit();

			edit.clear();

			edit.putInt("sayi", yazarlar.size());

			for (int i = 0; i < yazarlar.size(); i++) {

				edit.putInt("id" + i, yazarlar.get(i).getId());
				edit.putString("unvan" + i, yazarlar.get(i).getUnvan());
				edit.putString("isim" + i, yazarlar.get(i).getIsim());
			}

			edit.commit();

			appState.setYazarlar(yazarlar);
			return true;
		} catch (Exception e) {
			e.getCause();
			return false;
		}

	}
	
	/**
	 * Issue number, year and id must be integers; any other value throws NumberFormatException and
	 * the method returns false.
	 */
	private boolean parseSayilar() {

		ArrayList<Sayi> sayilar = new ArrayList<Sayi>();
		try {
			 
			URL url = new URL("http://www.periodical.example/public/xml/sayi");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream raw = url.openStream();
			Document doc = db.parse(raw);
			doc.getDocumentElement().normalize();
			NodeList itemlist = doc.getElementsByTagName("item");
			for (int i = 0; i < itemlist.getLength(); i++) {
				Sayi sayi = new Sayi();
				Node node = itemlist.item(i);
				Element elementMain = (Element) node;

				NodeList idList = elementMain.getElementsByTagName("id");
				Element idValue = (Element) idList.item(0);
				NodeList sayiList = elementMain.getElementsByTagName("sayi");
				Element sayiValue = (Element) sayiList.item(0);
				NodeList ayList = elementMain.getElementsByTagName("ay");
				Element ayValue = (Element) ayList.item(0);
				NodeList yilList = elementMain.getElementsByTagName("yil");
				Element yilValue = (Element) yilList.item(0);
				

				sayi.setId(Integer.parseInt(idValue.getChildNodes().item(0)
						.getNodeValue()));

				sayi.setSayi(Integer.parseInt(sayiValue.getChildNodes().item(0)
						.getNodeValue()));
				sayi.setYil(Integer.parseInt(yilValue.getChildNodes().item(0)
						.getNodeValue()));
				sayi.setAy(ayValue.getChildNodes().item(0).getNodeValue());

				sayilar.add(sayi);

			}
			SharedPreferences dosya = getSharedPreferences("sayilar",
					Context.MODE_PRIVATE);
			Editor edit = dosya.edit();

			edit.clear();

			edit.putInt("sayi", sayilar.size());

			for (int i = 0; i < sayilar.size(); i++) {

				edit.putInt("id" + i, sayilar.get(i).getId());
				edit.putInt("sayi" + i, sayilar.get(i).getSayi());
				edit.putInt("yil" + i, sayilar.get(i).getYil());
				edit.putString("ay" + i, sayilar.get(i).getAy());
			}

			// The cache is written before sorting, so the stored order is server order and
			// offlineYukle has to sort again.
			edit.commit();
			
			   // Returns 1 when s1 has the smaller number, so larger issue numbers come first.
			   Comparator<Sayi> comparator = new Comparator<Sayi>() {
		            public int compare(Sayi s1, Sayi s2) {
		                return  s1.getSayi() < s2.getSayi() ? 1 : s1.getSayi()> s2.getSayi() ?-1:0;
		                }
		        };
		        Collections.sort(sayilar, comparator);
			appState.setSayilar(sayilar);
			return true;
		} catch (Exception e) {
			e.getCause();
			return false;
		}

	}
	
	/**
	 * Counts only networks whose type name is WIFI or MOBILE and that are connected. Any other
	 * connected type returns false and leads to the cached lists.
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
}
