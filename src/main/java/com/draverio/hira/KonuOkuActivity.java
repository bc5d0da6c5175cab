/*
 * Shows one topic's text and lets the reader resize the body text, add the topic to favorites,
 * share it and play its audio. The audio is downloaded once into the app's private "ses" folder
 * and then played from there. onResume looks up the topic and, when an "arama" extra is present,
 * first refreshes it from an XML feed on a worker thread; the listeGeldi handler then calls
 * icerigiAyarla on the UI thread to fill the views. The click listeners, the DownloadFile task and
 * onPause share the isPlaying, isPaused and isDownloading flags. The playback position is kept in
 * the "sonkonu" preferences, so a paused track resumes at the same point the next time the same
 * topic is opened.
 */
package com.draverio.hira;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KonuOkuActivity extends Activity {
	ProgressBar pb;
	Button playb,aartib,aeksib,stopb,shareb,favb;
	TextView sayitv,bodytv,yazartv,basliktv;
	Konu konu;
	Typeface font;
	MediaPlayer mp;
	/**
	 * isDownloading is read by the background download loop and cleared on the UI thread by the
	 * stop button or onPause; clearing it ends the download after the current chunk.
	 */
	boolean isPlaying=false,isDownloading=false,isPaused=false,isPausedActivity=false,isFavorited=false;
	HiraApp appstate;
	/**
	 * fontSize is the body text size in dip and changes by one per tap with no bounds; seekf is a
	 * saved position in milliseconds to seek to on the next play, where 0 means start from the
	 * beginning.
	 */
	int fontSize=15,seekf=0;
	
	@Override
	public void onCreate(Bundle icicle) {
		 super.onCreate(icicle);
		 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 setContentView(R.layout.konuoku);
		 font = Typeface.createFromAsset(getAssets(), "suat.ttf");
	     }
	
	@Override
    public void onResume() {
		super.onResume();
		try{
		 DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Icon size follows screen width: a 480-pixel-wide screen is not under 400 but is under
	    // 600, so it gets 45-pixel-square buttons.
	    int ikonsize;
	    if(dm.widthPixels<400)
	    	ikonsize=30;
	    else if(dm.widthPixels<600)
	    	ikonsize=45;
	    else
	    	ikonsize=50;
	    // A single LayoutParams object is passed to every button that gets sized here.
	    LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(ikonsize,ikonsize);
		aeksib = (Button) findViewById(R.id.button1);
		aeksib.setLayoutParams(param);
		aartib = (Button) findViewById(R.id.button2);
		aartib.setLayoutParams(param);
		playb = (Button) findViewById(R.id.button3);
		playb.setLayoutParams(param);
		param.setMargins(0, 0, 3, 0);
		favb = (Button) findViewById(R.id.button4);
		favb.setLayoutParams(param);
		shareb = (Button) findViewById(R.id.button5);
		shareb.setLayoutParams(param); 
		stopb = (Button) findViewById(R.id.button6);
		
		Intent intent = getIntent();
		// The "konu" extra is the key passed to get on the application's topic collection; the
		// object fetched is the one parseArama later updates in place.
		int konuId=intent.getExtras().getInt("konu");
		appstate=(HiraApp)getApplication();
		konu=appstate.getKonular().get(konuId);
		
		// Message 0 is sent even when parsing throws, so the progress bar is always hidden and the
		// views are filled with whatever the topic object holds.
		if(intent.hasExtra("arama")){		
			findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
			new Thread(){
			public void run(){
				try{
				parseArama(new URL("http://www.publisher.example/xml/konuicerik/?konuid="+konu.getId()));
				}catch(Exception e){e.printStackTrace();}
				listeGeldi.sendEmptyMessage(0);}
			}.start();
		 }else{		
		   icerigiAyarla();
		 }
		}catch(Exception e){}
		 }
	
	/**
	 * The handler is created as a field while the activity is constructed on the UI thread, so
	 * handleMessage runs there and may touch views that the worker thread must not.
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	        switch(msg.what) {
	                case 0:
	                       try{
	                	   findViewById(R.id.progressBar2).setVisibility(View.GONE);
	                       icerigiAyarla();
	                       }catch(Exception e){}
	                       break;
	             }
	        }
		};
	
	
		private void icerigiAyarla() {
			try{
		 // Only a saved record for this same topic is used; its position is copied into seekf and
		 // the record is reset to 0 so it applies once. For example, pausing topic 12 at 73000 ms
		 // and reopening topic 12 gives seekf=73000.
		 SharedPreferences dosya=getSharedPreferences("sonkonu", MODE_PRIVATE);
  		 if(dosya.getInt("konu", 0)==konu.getId()){
  			seekf=dosya.getInt("seek", 0);
  			 SharedPreferences.Editor editor = dosya.edit();
  			 editor.putInt("konu", 0);
  			 editor.putInt("seek", 0);
		     editor.commit();
  		 }
  		 
  		 dosya=getSharedPreferences("favoriler", MODE_PRIVATE);
			// Favorites are stored as flat keys: "sayi" holds the count, and entry i uses keys
			// "f"+i+"id", "f"+i+"b" and so on; a matching id marks this topic as already a
			// favorite.
			int sayi=dosya.getInt("sayi", 0);
			for(int i=0;i<sayi;i++){
				if(dosya.getInt("f"+i+"id",0)==konu.getId()){
					isFavorited=true;
					break;
				}
			}
			
		basliktv=(TextView)findViewById(R.id.textView3);
		basliktv.setTypeface(font);
		yazartv=(TextView)findViewById(R.id.textView4);
		yazartv.setTypeface(font);
		bodytv=(TextView)findViewById(R.id.textView1);
		bodytv.setTypeface(font);
		sayitv=(TextView)findViewById(R.id.textView2);
		sayitv.setTypeface(font);
		
		basliktv.setText(ArabicUtilities.reshapeSentence(konu.getBaslik()));
		yazartv.setText(ArabicUtilities.reshapeSentence(konu.getYazar().getIsim()));
		bodytv.setText(Html.fromHtml(ArabicUtilities.reshape(konu.getIcerik())));
		sayitv.setText(konu.getSayi().getSayi()+" : "+ArabicUtilities.reshapeSentence(konu.getSayi().getAy())+ArabicUtilities.reshapeSentence("العدد"));
		
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		stopb.setVisibility(View.GONE);
		// An empty audio path means the topic has no sound, so both audio buttons are hidden.
		if(konu.getMuzikPath().equals("")){
			playb.setVisibility(View.GONE);
			stopb.setVisibility(View.GONE);
		}
		bodytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
	}catch (Exception e){}
		
		// These listeners are attached after the try block, so they are set even when filling the
		// text views throws.
		aeksib.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				fontSize--;
				bodytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			}
		});
	
		aartib.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				fontSize++;
				bodytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			}
		});
	
		playb.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Three cases: playing pauses and saves the position; paused resumes the same
				// player; neither goes through playKontrol to play or download.
				if(isPlaying){
					playb.setBackgroundResource(R.drawable.play);
					mp.pause();
					isPlaying=false;
					isPaused=true;
					// Saving the position on pause lets icerigiAyarla pick it up as seekf when
					// this topic is opened again.
					int seek=mp.getCurrentPosition();
			        SharedPreferences dosya=getSharedPreferences("sonkonu", MODE_PRIVATE);
			        SharedPreferences.Editor editor = dosya.edit();
			        editor.putInt("konu", konu.getId());
			        editor.putInt("seek", seek);
				    editor.commit();

				}
				
				else if(isPaused){
					playb.setBackgroundResource(R.drawable.pause);
					mp.start();
					isPlaying=true;
					isPaused=false;
				}
				else{
					playKontrol();
				}
			}
		});
	
		 stopb.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// During a download, clearing the flag makes DownloadFile leave its loop, delete
				// the partial file and restore the play button in onPostExecute.
				if(isDownloading){
					isDownloading=false;
					stopb.setVisibility(View.GONE);
					playb.setBackgroundResource(R.drawable.play);
					playb.setVisibility(View.VISIBLE);
					
				}
				if(isPlaying||isPaused){
					 mp.stop();
				  	 isPlaying=false;
					 isPaused=false;
					    playb.setBackgroundResource(R.drawable.play);
						stopb.setVisibility(View.GONE);
				}
			}
 		});
	
		 shareb.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				 Intent share = new Intent(android.content.Intent.ACTION_SEND);
				  share.setType("text/plain");
				  share.putExtra(Intent.EXTRA_SUBJECT,konu.getBaslik());  
				  share.putExtra(Intent.EXTRA_TEXT,
						  konu.getIcerik());

				  isPausedActivity=true;
				  startActivity(Intent.createChooser(share, "Share Samething"));
			}
		});
		 
		 if(isFavorited)
				favb.setBackgroundResource(R.drawable.favoritesadded);
		 favb.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Tapping only adds a favorite; it never removes one. Because isFavorited is not
				// set after adding, a second tap reaches the id check below and returns early.
				if(!isFavorited){
					favb.setBackgroundResource(R.drawable.favoritesadded);
			 SharedPreferences dosya=getSharedPreferences("favoriler", MODE_PRIVATE);
			  int sayi=dosya.getInt("sayi", 0);
			  for(int i=0;i<sayi;i++){
				  if(dosya.getInt("f"+i+"id",0)==konu.getId())
					  return;
			  }
			  
			  SharedPreferences.Editor editor = dosya.edit();
		      // The new entry takes index sayi and the count is then incremented; with 3 stored
		      // favorites this writes the "f3…" keys and sets "sayi" to 4.
		      editor.putInt("f"+sayi+"id", konu.getId());
			  editor.putString("f"+sayi+"b",konu.getBaslik());
		      editor.putString("f"+sayi+"i", konu.getIcerik());
		      editor.putString("f"+sayi+"a", konu.getSayi().getAy());
		      editor.putInt("f"+sayi+"yil", konu.getSayi().getYil());
		      editor.putInt("f"+sayi+"s", konu.getSayi().getSayi());
		      editor.putString("f"+sayi+"y", konu.getYazar().getIsim());
		      editor.putString("f"+sayi+"r", konu.getMuzikPath());
		      sayi++;
		     editor.putInt("sayi", sayi);
		     editor.commit();
		     
			// A custom toast view is used so the message shows in the app's font on a black
			// background.
			TextView t=new TextView(KonuOkuActivity.this);
	        t.setBackgroundColor(getResources().getColor(R.color.siyah));
	        t.setTextColor(Color.WHITE);
	        t.setTypeface(font);
	        t.setTextSize(22);
	        t.setText(ArabicUtilities.reshape("تم الإضافة إلى المفضلة"));
	        Toast toast=new Toast(getApplicationContext());
	        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_LONG);
	        toast.setView(t);
	        toast.show();
		      
				}
			}
		});
	
	}
	
	/**
	 * A cached file is played at once; otherwise the play button is swapped for stop and
	 * DownloadFile fetches the file and starts playback when it finishes.
	 */
	private void playKontrol() {
		   if(isSesVar())
				  play();
		        else{
		        isDownloading=true;
		        DownloadFile df=new DownloadFile();
		        playb.setVisibility(View.GONE);
				stopb.setVisibility(View.VISIBLE);
			    df.execute("");
		       }
		 }
	
	public Boolean isSesVar(){
		 // This same path, built from the package name and topic id, is where DownloadFile writes
		 // and where play reads.
		 File file = new File("/data/data/" + getPackageName() + "/ses/"+konu.getId()+".mp3");
		  if(file.exists())
		    return true;		
		  else
			return false;
	}
	
	private void play(){
		try{
		 // Any previous player is released before a new one is prepared synchronously from the
		 // cached file; the one-time seekf is applied before start.
		 FileInputStream fis=new FileInputStream("/data/data/" + getPackageName() + "/ses/"+konu.getId()+".mp3");
		 if(mp!=null)
			 mp.release();
		 mp = new MediaPlayer();
		 mp.reset();
	     mp.setDataSource(fis.getFD());
	     fis.close();
		 mp.prepare();
		 mp.setLooping(false);
		 isPlaying=true;
		 if(seekf>0){
			 mp.seekTo(seekf);
			 seekf=0;
		 }
		 mp.start();
		 mp.setScreenOnWhilePlaying(true);
		 stopb.setVisibility(View.VISIBLE);
		 playb.setBackgroundResource(R.drawable.pause);
		 // On completion the player is reset and the flags cleared, so the next tap goes through
		 // playKontrol and builds a new player from the cached file.
		 mp.setOnCompletionListener(new OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer arg0) {
			   mp.reset();
			   isDownloading=false;
			   isPlaying=false;
			   isPaused=false;
			   playb.setBackgroundResource(R.drawable.play);
			}
		 });
	  }catch(Exception e){}
   }
	
	@Override
	public void onPause(){
		super.onPause();
		if (mp != null){
			if(mp.isPlaying()||isPaused){
				mp.pause();
				int seek=mp.getCurrentPosition();
		        SharedPreferences dosya=getSharedPreferences("sonkonu", MODE_PRIVATE);
		        SharedPreferences.Editor editor = dosya.edit();
		        editor.putInt("konu", konu.getId());
		        editor.putInt("seek", seek);
			    editor.commit();		    
			}
			else{
			    SharedPreferences dosya=getSharedPreferences("sonkonu", MODE_PRIVATE);
		        SharedPreferences.Editor editor = dosya.edit();
		        editor.putInt("konu", 0);
		        editor.putInt("seek", 0);
			    editor.commit();
			}
			mp.release();
		}
		mp=null;
		System.gc();
		if(isDownloading)
			isDownloading=false;
		finish();
   	}
	
	/**
	 * The argument passed to execute is ignored; the URL comes from the topic's audio path.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {
	     @Override
	     protected void onPreExecute(){
	     	 super.onPreExecute();
	     	 pb.setVisibility(View.VISIBLE);
	         pb.setMax(100);
	         pb.setProgress(0);
	     }
	     
		@Override
		protected String doInBackground(String... arg0) {
			int count;
			InputStream is=null;
			OutputStream ous=null;
            try {
            	 URL url = new URL(konu.getMuzikPath());
	             URLConnection con = url.openConnection();
	             con.connect();
		         // getContentLength can be -1 when the size is unknown, in which case no progress
		         // is published. With len=2000000 and total=500000 the bar shows 25.
		         int len = con.getContentLength();
	             is =new BufferedInputStream(url.openStream());
	             File dizin = new File("/data/data/" + getPackageName() + "/ses");
		        	 if(!dizin.exists())
		        		 dizin.mkdir();            	
				 ous=new FileOutputStream("/data/data/" + getPackageName() + "/ses/"+konu.getId()+".mp3");
			     byte data[] = new byte[1024];
			     long total = 0;	
			     // the stop button clears isDownloading to abort the download
			     do {
			    	count = is.read(data);
			    	if(count == -1)
			    		break;
			    	total += count;
			    	if(len>0)
				    publishProgress((int) ((total * 100) / len));
		            ous.write(data, 0, count);
		        } while (isDownloading);
			     if(isDownloading){    	
			      ous.flush();
			     }
        	}catch (Exception e){
        		// the connection dropped: handled as an aborted download
        		isDownloading=false;
        	}
            try{
            	if(ous!=null)
            		ous.close();
            	if(is!=null)
            		is.close();
            }catch(Exception e){}
            // The flag is still true only when the whole stream was read, so a complete file is
            // kept and any other outcome deletes it.
            if(!isDownloading){
			      // aborted: remove the partial file
			      File d=new File("/data/data/" + getPackageName() + "/ses/"+konu.getId()+".mp3");	
				  if(d.exists())
				     d.delete();
            }
		return null;
       }

		@Override
	    protected void onPostExecute(String unused) {
		  pb.setVisibility(View.GONE);
		  // On success playback starts immediately, and the flags are set afterwards, so the
		  // player's state matches a normal play tap.
		  if(isDownloading){
			  playb.setBackgroundResource(R.drawable.pause);
			  playb.setVisibility(View.VISIBLE);
			  stopb.setVisibility(View.VISIBLE);
			  play();
			  isPlaying=true;
			  isDownloading=false;
          }else{
			  playb.setBackgroundResource(R.drawable.play);
			  playb.setVisibility(View.VISIBLE);
			  stopb.setVisibility(View.GONE);
          }
		}
			
		 /**
		  * Values run from 0 to 100, matching the setMax(100) call in onPreExecute.
		  */
		 protected void onProgressUpdate(Integer... progress) {
			 pb.setProgress(progress[0]);
			 pb.invalidate();
		}	
	}
	
	 /**
	  * Runs on the worker thread started in onResume. Only the first "item" element is read; for
	  * each field the first matching tag is taken, and its first child node's value is used as the
	  * text.
	  */
	 private void parseArama(URL url){
		try{
			appstate=(HiraApp)getApplication();
		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  // do not resolve external entities where the parser supports switching them off
		  try{
			  dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  }catch(ParserConfigurationException pce){}
  	      DocumentBuilder db = dbf.newDocumentBuilder();

	      InputStream raw = url.openStream();
	      Document doc = db.parse(raw);
	      doc.getDocumentElement().normalize();
  		
	      NodeList itemlist = doc.getElementsByTagName("item");
	      
	      Node node= itemlist.item(0);
	      Element elementMain = (Element) node;
	      NodeList idList=elementMain.getElementsByTagName("id");
	      Element idValue=(Element)idList.item(0);
	      
	      NodeList baslikList=elementMain.getElementsByTagName("baslik");
	      Element baslikValue=(Element)baslikList.item(0);
	      
	      NodeList icerikList=elementMain.getElementsByTagName("icerik");
	      Element icerikValue=(Element)icerikList.item(0);
	      
	      NodeList sayiList=elementMain.getElementsByTagName("sayi");
	      Element sayiValue=(Element)sayiList.item(0);
	      
	      NodeList yazarList=elementMain.getElementsByTagName("yazar");
  	      Element yazarValue=(Element)yazarList.item(0);
  	      
  	      NodeList kategoriList=elementMain.getElementsByTagName("kategori");
	      Element kategoriValue=(Element)kategoriList.item(0);
	      
	      NodeList kapakList=elementMain.getElementsByTagName("kapak_m");
	      Element kapakValue=(Element)kapakList.item(0);
	      
	      NodeList sesList=elementMain.getElementsByTagName("ses");
	      Element sesValue=(Element)sesList.item(0);
	      
	      // The id is parsed without an emptiness check, while the other tags fall back to empty
	      // values when they have no text.
	      konu.setId(Integer.parseInt(idValue.getChildNodes().item(0).getNodeValue()));
  	      if(baslikValue.getChildNodes().getLength()>0)
	    	  konu.setBaslik(baslikValue.getChildNodes().item(0).getNodeValue());
  	      else
    	      konu.setBaslik("");
  	      
	      if(icerikValue.getChildNodes().getLength()>0)
	    	  konu.setIcerik(icerikValue.getChildNodes().item(0).getNodeValue());
	      else
	    	  konu.setIcerik("");
	      
	      // Issue, author and category ids are matched against the application's loaded lists;
	      // when no id matches, an empty new object is stored.
	      if(sayiValue.getChildNodes().getLength()>0){
	    	  Sayi s=new Sayi();
	    	  int sayi=Integer.parseInt(sayiValue.getChildNodes().item(0).getNodeValue());
	    	  for(int j=0;j<appstate.getSayilar().size();j++){
					if(appstate.getSayilar().get(j).getId()==(sayi)){
						s=appstate.getSayilar().get(j);
						break;
					}
			 }
	    	  konu.setSayi(s);
	      }else
	    	  konu.setSayi(new Sayi());
	      
	      if(yazarValue.getChildNodes().getLength()>0){
	    	  Yazar y=new Yazar();
	    	  int yazar=Integer.parseInt(yazarValue.getChildNodes().item(0).getNodeValue());
	    	  for(int j=0;j<appstate.getYazarlar().size();j++){
							if(appstate.getYazarlar().get(j).getId()==(yazar)){
								y=appstate.getYazarlar().get(j);
								break;
							}
					}
	    	  konu.setYazar(y);
	      }else{
	    	  konu.setYazar(new Yazar());
	      }
	      
	      if(kategoriValue.getChildNodes().getLength()>0){
	    	  Kategori k=new Kategori();
	    	  int kategori=Integer.parseInt(kategoriValue.getChildNodes().item(0).getNodeValue());
	    	  for(int j=0;j<appstate.getKategoriler().size();j++){
						if(appstate.getKategoriler().get(j).getId()==(kategori)){
							k=appstate.getKategoriler().get(j);
							break;
						}
				}
	    	  konu.setKategori(k);
	      }else
	    	  konu.setKategori(new Kategori());
	      
	      // The cover path is derived from the issue id, so issue 7 gives "7.jpg"; an empty tag
	      // leaves the existing path unchanged.
	      if(kapakValue.getChildNodes().getLength()>0)
	          konu.setResimPath(konu.getSayi().getId()+".jpg");
	      
	      // A value of "NULL" in any letter case means no audio, which gives an empty path and
	      // hides the play button; an empty tag leaves the path unchanged.
	      if(sesValue.getChildNodes().getLength()>0){
	    	  if(sesValue.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("NULL"))
	    		  konu.setMuzikPath("");
	    	  else
	    		  konu.setMuzikPath(sesValue.getChildNodes().item(0).getNodeValue());
	      }
	      }catch(Exception e){e.getCause();}
	}
}
