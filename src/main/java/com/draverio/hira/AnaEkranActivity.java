/*
 * Shows years and the Sayi items of the selected year in two horizontal lists, with a large cover
 * for the chosen Sayi and two buttons that open KonularActivity, one for the chosen item's id and
 * one for a search text. onCreate sizes the views, puts a one-cell wait list in the year list and
 * starts a worker thread. That thread runs parseSayilar to fill sayilar and the reversed yillar,
 * then posts message 0 to listeGeldi. Handling message 0 fills the year list, selects its last
 * entry and calls kapaklariYukle, whose worker filters sayilar by year and posts message 1 to fill
 * the Sayi list. Each cover is read from a jpg under the app's cover directory, or is downloaded
 * there on a worker thread and handed back through a Handler.
 */
package com.draverio.hira;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draverio.hira.mobilex.MobilexBaseView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.util.ByteArrayBuffer;

public class AnaEkranActivity extends MobilexBaseView{

	
	private HorizontalListView sayilv,yillv;
	HiraApp appState;
	private TextView sayitv;
	private TextView aytv;
	private Typeface font;
	private ImageView secilenSayiKapagi;
    private ArrayList<Sayi> sayilar;
    private ArrayList<Yil> yillar;    
    private ProgressBar pb;
	/**
	 * Holds one year string and whether it is highlighted; YilAdapter draws the highlight image
	 * from isSelected, and yilListener moves the flag between entries using selectedPos.
	 */
	public class Yil{
    	String yil;
    	boolean isSelected;
		public String getYil() {
			return yil;
		}
		public void setYil(String yil) {
			this.yil = yil;
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
    	
    }	
	/**
	 * The Sayi shown in the big cover and text views; the contents button sends its id to
	 * KonularActivity.
	 */
	private Sayi seciliSayi;
	/**
	 * Set true just before KonularActivity is started, so the next Back key press in onKeyDown
	 * rebuilds this screen instead of taking the default action.
	 */
	private boolean isPaused=false;
	
	/**
	 * Created with the activity, so handleMessage runs on that thread and may touch views even
	 * though both senders are worker threads.
	 */
	private Handler listeGeldi =new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
		      switch (msg.what) {
			      case 0: 
			    	  
			    	  // When parseSayilar produced no years, the wait cell is still replaced by an
			    	  // empty list, but no click listener is set and nothing is selected.
			    	  if(yillar.size()<1){
						  yillv.setAdapter(new YilAdapter(AnaEkranActivity.this,R.layout.yil_cell , yillar));
			    	  }else{
			    		  yillv.setAdapter(new YilAdapter(AnaEkranActivity.this,R.layout.yil_cell , yillar));
			    		  yillv.setOnItemClickListener(yilListener);
			    		  yillv.scrollTo(65510);
			    		  // yillar was reversed in parseSayilar, so its last entry holds the year
			    		  // of sayilar.get(0), which is the same item shown in the text views and
			    		  // cover below.
			    		  kapaklariYukle(yillar.get(yillar.size()-1).getYil());
			    		  yillar.get(yillar.size()-1).setSelected(true);
				    	  selectedPos=yillar.size()-1;
				    	  aytv.setTypeface(font);
				    	  aytv.setText(ArabicUtilities.reshapeSentence(sayilar.get(0).getAy()));
				    	  sayitv.setTypeface(font);
				    	  // Shows the number, a colon, then the reshaped label, e.g. number 12
				    	  // gives "12:" followed by that label.
				    	  sayitv.setText(""+sayilar.get(0).getSayi()+":"+ArabicUtilities.reshapeSentence("العدد"));
				    	  secilenKapagiAyarla(sayilar.get(0));
				    	  seciliSayi=sayilar.get(0);
			    	  }
			    	  
			         break;
		         case 1:
		        	 ArrayList<Sayi> yilSayilari=(ArrayList<Sayi>)msg.obj;
		        	 if(yilSayilari.size()<1){
		        		 
		        	 }else{
		        		 // Reverses only this per-year list built by the kapaklariYukle worker;
		        		 // sayilar itself keeps its order.
		        		 Collections.reverse(yilSayilari);
		        		 SayiAdapter sAdapter  =new SayiAdapter(AnaEkranActivity.this,R.layout.sayi_cell , yilSayilari);
		        		 sayilv.setAdapter(sAdapter);
		        		 sayilv.scrollTo(65510);	 
		        		 sayilv.setOnItemClickListener(sayiListener);
		        	 }
		        	 break;
		      }
		   }
    };
    
	
	
    private AdapterView.OnItemClickListener yilListener = new AdapterView.OnItemClickListener()
    {
        // selectedPos must still point at the old entry here: it is cleared first, then the new
        // one is set and the adapter redrawn, and only then is selectedPos updated.
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
        	
        	yillar.get(selectedPos).setSelected(false);
    		yillar.get(pos).setSelected(true);
    		YilAdapter adapter=(YilAdapter) yillv.getAdapter();
    		adapter.notifyDataSetChanged();
    		Animation animation = AnimationUtils.loadAnimation(AnaEkranActivity.this,
                    R.anim.slide_in_right);
    		sayilv.startAnimation(animation);
    		selectedPos=pos;
    		// The Sayi list keeps its old adapter until the worker posts message 1, so the slide
    		// animation can run over the previous year's items.
    		kapaklariYukle(yillar.get(pos).getYil());
        }  
    };
    
    
    
    private AdapterView.OnItemClickListener sayiListener=new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    		// Reads the Sayi from the cell's tag, which SayiAdapter.getView sets on every cell it
    		// binds; a null view is ignored.
    		if(view!=null){
    			Sayi s=(Sayi)view.getTag();
    			aytv.setTypeface(font);
    			aytv.setText(ArabicUtilities.reshapeSentence(s.getAy()));
    			sayitv.setText(""+s.getSayi()+":"+ArabicUtilities.reshapeSentence("العدد"));
		    	seciliSayi=s;
		    	secilenKapagiAyarla(s);
    		}
    	}
    }; 
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, so the dm-based sizes below are worked out for one orientation only.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.anaekran);
        font = Typeface.createFromAsset(getAssets(), "suat.ttf");
        LinearLayout imgLayout=(LinearLayout)findViewById(R.id.linearLayout3);
        imgLayout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels*4/10, LinearLayout.LayoutParams.FILL_PARENT));
        
        // Height left for the cover after subtracting the status bar, the header image (a seventh
        // of the screen) and the other fixed bands.
        int kalan = dm.heightPixels - (statusbar+dm.heightPixels/7+menuboy+layoutBoy+yilboy);
        kalan=(int)(kalan*.7);
        
        appState = ((HiraApp)getApplication());
        yillv=(HorizontalListView)findViewById(R.id.yilLv);
        LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , yilboy*5/4+2);   
        yillv.setLayoutParams(param);
        LinearLayout ll9=(LinearLayout)findViewById(R.id.linearLayout9);
        sayilv=(HorizontalListView)findViewById(R.id.sayiLv);
        LinearLayout.LayoutParams param1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , layoutBoy);   
        ll9.setLayoutParams(param1); 
        
        ImageView baslik=(ImageView)findViewById(R.id.imageView1);
        LinearLayout.LayoutParams bp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , dm.heightPixels/7);
        baslik.setLayoutParams(bp);
        secilenSayiKapagi=(ImageView)findViewById(R.id.sayiImage);
        pb=(ProgressBar)findViewById(R.id.progressBar1);
    	LinearLayout.LayoutParams param2=new LinearLayout.LayoutParams((int)(kalan*.73) , kalan);
        param2.rightMargin=rightmargin;
    	secilenSayiKapagi.setLayoutParams(param2);
    	
    	
    	LinearLayout orta1Layout =(LinearLayout)findViewById(R.id.linearLayout4);
    	orta1Layout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/2, orta1));
    	LinearLayout orta2Layout =(LinearLayout)findViewById(R.id.linearLayout6);
    	orta2Layout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/2, orta2));
    	LinearLayout yenilayout=(LinearLayout)findViewById(R.id.linearLayout7);
    	yenilayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, layoutBoy+yilboy));
    	
        
        aytv=(TextView)findViewById(R.id.textView1);
        sayitv=(TextView)findViewById(R.id.textView2);
        
        if(isKucukEkran){
	        LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)aytv.getLayoutParams();
	        p.setMargins(0, -15, 0, 0);
	        aytv.setLayoutParams(p);
	         
	        aytv.setTextSize(kfSize*3/2);
	        LinearLayout.LayoutParams p1=(LinearLayout.LayoutParams)sayitv.getLayoutParams();
	        p1.setMargins(0, -8, 0, 0);
	        sayitv.setLayoutParams(p1);
	        sayitv.setTextSize(kfSize*3/2);
        }
        
        
        // Runs after the isKucukEkran block, so on a screen matching both, this block's text sizes
        // and margins win.
        if(dm.heightPixels>799){
	        aytv.setTextSize(kfSize*2);
	        LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)sayitv.getLayoutParams();
	        p.setMargins(0, -10, 0, 0);
	        sayitv.setLayoutParams(p);
	        sayitv.setTextSize(kfSize*2);
	        LinearLayout.LayoutParams p1=(LinearLayout.LayoutParams)aytv.getLayoutParams();
	        p1.setMargins(0, -20, 0, 0);
	        aytv.setLayoutParams(p1);
        }
        Button sayiicerigi=(Button)findViewById(R.id.button5);
        sayiicerigi.setTypeface(font);
        sayiicerigi.setText(ArabicUtilities.reshapeSentence("محتويات"));
        // Default button size is one and a half yilen wide by half yilen high; with yilen 100 that
        // is 150x50.
        sayiicerigi.setLayoutParams(new LinearLayout.LayoutParams(yilen+yilen/2,yilen/2));
        
        
        // Uses >800 while the text-size checks use >799, so at exactly 800 pixels the larger text
        // is applied but the button keeps the 150x50 form rather than 200x50.
        if(dm.heightPixels>800){
        	sayiicerigi.setLayoutParams(new LinearLayout.LayoutParams(yilen*2,yilen/2));
        }
         
        if(isKucukEkran){
        	sayiicerigi.setTextSize(kfSize*3/2);
        }
        
        if(dm.heightPixels>799){
        	sayiicerigi.setTextSize(kfSize*2);
        }
        sayiicerigi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// seciliSayi is set only in message 0 or by a click, so before the first list
				// arrives the button does nothing.
				if(seciliSayi==null)
					return;
				Intent intent=new Intent(v.getContext(),KonularActivity .class);
				AnaEkranActivity .this.isPaused=true;
				intent.putExtra("sayi", seciliSayi.getId());
				AnaEkranActivity.this.startActivity(intent);
			}
		});
        EditText et =(EditText)findViewById(R.id.editText1);
        et.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/2-yilboy , yilboy));
        ImageView ara=(ImageView)findViewById(R.id.imageView2);
        ara.setLayoutParams(new LinearLayout.LayoutParams(yilboy , yilboy));
        ara.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the search field again at click time, so whatever text is in the field is
				// sent as the "arama" extra, an empty string included.
				EditText et=(EditText)AnaEkranActivity.this.findViewById(R.id.editText1);
				Intent intent=new Intent(v.getContext(),KonularActivity .class);
				intent.putExtra("arama",et.getText().toString());
				AnaEkranActivity .this.isPaused=true;
				AnaEkranActivity.this.startActivity(intent);
			}
		});
        
        ArrayList<String> wait =new ArrayList<String>();
    	wait.add("wait");
    	// A single "wait" item gives one placeholder cell until message 0 replaces the adapter.
    	yillv.setAdapter(new WaitAdapter(AnaEkranActivity.this,R.layout.listview_wait_cell, wait));
        
    	Thread t=new Thread() {
  		  @Override
  		  public void run() {

  	          	 appState = ((HiraApp)getApplication());
  	        	 // sayilar and yillar are assigned on this worker thread and read on the handler's
  	        	 // thread only after message 0 is sent, so the message order keeps them filled
  	        	 // before use.
  	        	 parseSayilar();
  	        	 listeGeldi.sendEmptyMessage(0);
  	      } 
  		};	
	t.start();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Only while isPaused is true is the event consumed: the content is cleared and a fresh
        // AnaEkranActivity is hosted in place; otherwise the key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isPaused) {
             this.isPaused=false;
             this.setContentView(new LinearLayout(this));
             Intent intent=new Intent(this,AnaEkranActivity .class); 
             isPaused=false;
             
             replaceContentView("Номера", intent);
             
             b=true;
        } else {
        	b=super.onKeyDown(keyCode, event);
        }
        
        return b;
    }

    /**
     * Starts or reuses the child activity under the given id through the local activity manager,
     * with FLAG_ACTIVITY_CLEAR_TOP, and makes its window's decor view this activity's content.
     */
    public void replaceContentView(String id, Intent newIntent) {
        View view = this.getLocalActivityManager().startActivity(id,
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        this.setContentView(view);
    }
    
    
    private void kapaklariYukle(final String yil){
    	Thread t=new Thread() {
		  @Override
		  public void run() {
    	    	 // Each worker builds its own list and hands it on with message 1.
    	    	 ArrayList<Sayi> yilSayilari =new ArrayList<Sayi>();
    	    	 for(int i=0;i<sayilar.size();i++){
    	    		 // Both sides are compared as strings, since getYil() is turned into text with
    	    		 // "" + before equals.
    	    		 if(yil.equals(""+sayilar.get(i).getYil())){
    	    			 yilSayilari.add(sayilar.get(i));
    	    		 }
    	    	 }
    	    	 listeGeldi.obtainMessage(1, yilSayilari).sendToTarget();
	      } 
		};	
	    t.start();
    }
    
    
  
    /**
     * Groups consecutive sayilar by year: a new Yil is added only when the item's year text is not
     * contained in the last added year's text, so items 2010, 2010, 2011 give entries 2010 and
     * 2011. Only the first entry, built at i==0, is marked selected. Any exception is caught here
     * and its cause is read but not used.
     */
    private void parseSayilar() {
        try{
        	sayilar=appState.getSayilar();
	    	yillar=new ArrayList<Yil>();
	         for(int i=0;i<sayilar.size();i++){
	        	if(yillar.size()<1){
		        	Yil yil=new Yil();
		        	yil.setYil(""+sayilar.get(i).getYil());
		        	if(i==0){
		        		yil.setSelected(true);
		        	}else{
		        		yil.setSelected(false);
		        	}
		        	yillar.add(yil);
		        	selectedPos=0;
	        	}else if(!yillar.get(yillar.size()-1).getYil().contains(""+sayilar.get(i).getYil())){
	        		Yil yil=new Yil();
	        		yil.setYil(""+sayilar.get(i).getYil());
	        		if(i==0){
		        		yil.setSelected(true);
		        	}else{
		        		yil.setSelected(false);
		        	}
		        	yillar.add(yil);
	        	}
	         }
	         // After reversing, the entry from sayilar.get(0) is last, which message 0 relies on
	         // when it selects yillar.size()-1.
	         Collections.reverse(yillar);			
        }catch(Exception e){
        	e.getCause();
        }
    }
    
    
    public Boolean isKapakVar(String f){
   	 // Both the cached-cover checks and downloadImage use the path
   	 // /data/data/<package>/cover/<name>.jpg, with callers passing the Sayi number as the name.
   	 File file=new File("/data/data/"+getPackageName()+"/cover/"+f+".jpg");
   	 if(file.exists()){
   	    	 return true;
   	 }else{
   	    	 return false;
   	 }
    }
    
    
    /**
     * Runs on a worker thread: fetches the file named u, stores it under the cover directory, then
     * decodes the Drawable from the stored file. On an IOException it logs and returns null, and
     * callers pass that null on to setImageDrawable.
     */
    private Drawable downloadImage(String u) {
		 
        
		 try {
			    URL url = new URL("http://www.magazine.example/images/cover/cover_m/"+u);
			    File file = new File("/data/data/"+getPackageName()+"/cover/"+u);

			    URLConnection ucon = url.openConnection();

			    InputStream is = ucon.getInputStream();
			    BufferedInputStream bis = new BufferedInputStream(is);

			    // The buffer starts at 50 bytes and grows as each byte read from the stream is
			    // appended.
			    ByteArrayBuffer baf = new ByteArrayBuffer(50);
			    int current = 0;
			    while ((current = bis.read()) != -1) {
			       baf.append((byte) current);
			    }
			    bis.close();
			    // The directory is created only after the download completes and before the
			    // FileOutputStream opens, since opening the file fails when its parent directory
			    // does not exist.
			    File dizin = new File("/data/data/"+getPackageName()+"/cover");
			    if(!dizin.exists()){
			      dizin.mkdir();
			    }

			    FileOutputStream fos = new FileOutputStream(file);
			    fos.write(baf.toByteArray());
			    fos.close();
			}catch (IOException e) {
			     Log.d("downloadManager", "Error: " + e);
			     return null;
			}
   	 return Drawable.createFromPath("/data/data/"+getPackageName()+"/cover/"+u);
   }
    
    
    /*Sadece seçili sayının kapağı değiştiriliyor*/
    private void secilenKapagiAyarla(final Sayi s){
   	 
   	 final Animation animation = AnimationUtils.loadAnimation(AnaEkranActivity.this,
                 android.R.anim.fade_in);
   	 // A cached cover is shown at once with a fade-in; otherwise the download runs off the
   	 // caller's thread.
   	 if(isKapakVar(""+s.getSayi())){
   		 pb.setVisibility(View.GONE);
   		 secilenSayiKapagi.setImageURI(Uri.parse("/data/data/"+getPackageName()+"/cover/"+s.getSayi()+".jpg"));
   		 secilenSayiKapagi.startAnimation(animation);
   	 }else{
   		 // Built on the calling thread, which is the handler or click-listener thread, so
   		 // handleMessage can set the image and hide the progress bar there.
   		 final Handler handler = new Handler() {
          	 @Override
          	 public void handleMessage(Message message) {
          		 pb.setVisibility(View.GONE);
          		 secilenSayiKapagi.setImageDrawable((Drawable)message.obj);
          		 secilenSayiKapagi.setVisibility(View.VISIBLE);
          		secilenSayiKapagi.startAnimation(animation);
          	 }
   	   };

   	   Thread thread =  new Thread() {
   		  @Override
   		  public void run() {
   	        	Drawable drawable = downloadImage(s.getSayi()+".jpg");
   	        	Message message = handler.obtainMessage(1, drawable);
   	            handler.sendMessage(message);
   	      } 
   		};	
   	     thread.start();
   	 }
    }
    
    
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    
    private class SayiAdapter extends ArrayAdapter<Sayi> {

    	private ArrayList<Sayi> items;

    	public SayiAdapter(Context context, int textViewResourceId, ArrayList<Sayi> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    	}
    	
    	
    			
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.sayi_cell, null);
	        }
	        final Sayi o = items.get(position);
	        try{
		        if (o != null) {
		        	
		        	// The cell is a fifteenth larger than the image in each direction: sayien 150
		        	// gives a width of 150+10=160.
		        	LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(sayien+sayien/15 , sayiboy+sayiboy/15);
	            	
	            	final LinearLayout ll=(LinearLayout)v.findViewById(R.id.imageLayout);
	            	ll.setLayoutParams(p);
	            	final ProgressBar pb=(ProgressBar)v.findViewById(R.id.progressBar1);
	            	final ImageView iv=(ImageView)v.findViewById(R.id.imageView1);
	            	LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(sayien , sayiboy);
	            	// Only when sayiboy is exactly 224 is the right margin -4; any other value
	            	// gives -2.
	            	if(sayiboy==224){
		            	p1.setMargins(-4, -2, -4, sayiboy/10);
	            	}else{
		            	p1.setMargins(-4, -2, -2, sayiboy/10);
	            	}
	            	iv.setLayoutParams(p1);
	            	LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(sayien/10 , LinearLayout.LayoutParams.FILL_PARENT);
	            	
	            	TextView tarih=(TextView)v.findViewById(R.id.textView1);
	            	LinearLayout.LayoutParams bp =(LinearLayout.LayoutParams)tarih.getLayoutParams();
	            	bp.setMargins(0, fmargin, 0, 0);
	            	tarih.setLayoutParams(bp);
	            	tarih.setTextSize(kfSize);
	            	
	            	// The tag is what sayiListener reads back to know which Sayi was clicked.
	            	v.setTag(o);
	            	if(isKapakVar(""+o.getSayi())){
	                   	 pb.setVisibility(View.GONE);
	                     ll.setBackgroundResource(R.drawable.sayigolge);
	                     iv.setImageURI(Uri.parse("/data/data/"+getPackageName()+"/cover/"+o.getSayi()+".jpg"));
	                	 
	                 }else{
	                	 // Built during getView on the list's thread and captures this cell's
	                	 // views, so the downloaded cover, or null on failure, is set on these
	                	 // views when the message arrives.
	                	 final Handler handler = new Handler() {
                      	 @Override
                      	 public void handleMessage(Message message) {
                      		pb.setVisibility(View.GONE);
                   	        ll.setBackgroundResource(R.drawable.sayigolge);
                      		 iv.setImageDrawable((Drawable)message.obj);
                      		 iv.setVisibility(View.VISIBLE);
                      	 }
	               	   };

	               	  Thread thread =  new Thread() {
	               		  @Override
	               		  public void run() {
	               	        	Drawable drawable = downloadImage(o.getSayi()+".jpg");
	               	        	Message message = handler.obtainMessage(1, drawable);
	               	            handler.sendMessage(message);
	               	      } 
	               		};	
	                      // A worker is started each time getView binds an item whose cover file
	                      // is not yet on disk.
	                      thread.start();
	                 }
		          tarih.setText(o.getSayi()+"  ");
		        }
	        }catch(Exception e){
	        	
	        }
	        return v;
    	}
    	
    }
    
    
    /**
     * Ignores its item and always inflates the same placeholder cell.
     */
    private class WaitAdapter extends ArrayAdapter<String> {

    	private ArrayList<String> item;

    	public WaitAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
            super(context, textViewResourceId, items);
            this.item = items;
    	}
    			
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.listview_wait_cell, null);
	        }
	        return v;
    	}
    }
    
    
    private class YilAdapter extends ArrayAdapter<Yil> {

    	private ArrayList<Yil> items;

    	public YilAdapter(Context context, int textViewResourceId, ArrayList<Yil> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    	}   			
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.yil_cell, null);
	        }
	        Yil o = items.get(position);
	        try{
		        if (o != null) {
		        	TextView yilNo=(TextView)v.findViewById(R.id.textView1);
		        	LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(yilen , yilboy);
		        	yilNo.setLayoutParams(p);
		        	LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(yilen , yilboy/4);
		        	ImageView iv=(ImageView)v.findViewById(R.id.imageView1);
		        	iv.setLayoutParams(p1);
		        	yilNo.setTextSize(kfSize);
		        	yilNo.setText(""+o.getYil());
		        	// Stores the position on the text view; the background for the highlight comes
		        	// only from isSelected below.
		        	yilNo.setTag(position);
		        	if(o.isSelected){
		        		iv.setImageResource(R.drawable.seciliyil);
		        	}else{
		        		// A resource id of 0 clears the image, so a recycled cell does not keep an
		        		// earlier highlight.
		        		iv.setImageResource(0);
		        	}
		        } 
	        }catch(Exception e){
	        	
	        }
	        return v;
    	}
    }
    
    
}
