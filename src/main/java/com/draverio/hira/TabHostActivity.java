/*
 * Builds the main screen as five tabs, each running another activity through an Intent. Each tab's
 * indicator is inflated from tabs_layout with an icon and an Arabic label in the asset font
 * suat.ttf. onCreate loads the font before the tabs are built, then selects index 4, the last tab
 * added.
 */
package com.draverio.hira;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class TabHostActivity extends TabActivity {

    private TabHost mTabHost;
    /**
     * Static because createTabView is static. It must be assigned before setupViews runs, or the
     * labels get a null typeface.
     */
    private static Typeface font;
    
        
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        font = Typeface.createFromAsset(getAssets(), "suat.ttf");
	        overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        setContentView(R.layout.main);
	        setupViews();
			// Index 4 is the AnaEkranActivity tab, the fifth one added, so reordering setupViews
			// changes the tab that opens first.
			mTabHost.setCurrentTab(4);	       
	    }

	    private void setupViews() {
	        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
	        mTabHost.setup();
	        // Each label is passed through ArabicUtilities.reshapeSentence and also serves as the
	        // tab's tag.
	        addActivityTab(new TextView(this),ArabicUtilities.reshapeSentence("المزيد"), R.drawable.dahasi,new Intent(this, DahasiActivity.class));
	        addActivityTab(new TextView(this),ArabicUtilities.reshapeSentence("المفضلة"), R.drawable.favoriler,new Intent(this, FavoritesActivity.class));
	        addActivityTab(new TextView(this),ArabicUtilities.reshapeSentence("الأقلام"), R.drawable.yazarlar,new Intent(this, YazarlarActivity.class));
	        addActivityTab(new TextView(this),ArabicUtilities.reshapeSentence("الأقسام"), R.drawable.kategoriler,new Intent(this, KategoriActivity.class));
	        addActivityTab(new TextView(this),ArabicUtilities.reshapeSentence("الأعداد"), R.drawable.sayilar,new Intent(this, AnaEkranActivity.class));
	        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
				}
			});        
	    }

	    /**
	     * An exception is swallowed, so a tab that fails to build is left out and the later tabs
	     * move down one index.
	     */
	    private void addActivityTab(View view, String tag, int iconResource, Intent intent) {
	        try {
	            View tabview = createTabView(mTabHost.getContext(), tag, iconResource);
	            TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
	            mTabHost.addTab(tabSpec);
	        } catch(Exception x) { }
	    }

	    private static View createTabView(final Context context,final String text, int iconResource) {
			View view = LayoutInflater.from(context).inflate(R.layout.tabs_layout,null);
			TextView tv = (TextView) view.findViewById(R.id.tabsText);
			tv.setTypeface(font);		
			tv.setText(text);
			ImageView icon = (ImageView) view.findViewById(R.id.tabsIcon);
			icon.setImageResource(iconResource);
			return view;
		}
}
