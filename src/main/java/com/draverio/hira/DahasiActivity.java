/*
 * Shows a portrait-only screen whose caption is set in a font loaded from the app's assets and
 * reshaped by ArabicUtilities before display, and makes the whole linearLayout1 area a tap target
 * that opens HakkindaActivity.
 */
package com.draverio.hira;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DahasiActivity extends ActivityGroup {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.dahasi);
        
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        TextView tv = (TextView) findViewById(R.id.textView1);
    	// The font is read from assets on every onCreate and is not kept between instances.
    	Typeface font = Typeface.createFromAsset(getAssets(), "suat.ttf");
    	tv.setTypeface(font);
        tv.setText(ArabicUtilities.reshapeSentence("من نحن")) ;
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout1);
        // The listener sits on the layout rather than on the text view, so a tap anywhere inside
        // linearLayout1 starts HakkindaActivity as an ordinary activity, not as a child of this
        // group.
        ll.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {                
                Intent intent = new Intent(DahasiActivity.this,HakkindaActivity.class); 
                startActivity(intent);				
			}
		});
    }
	
	
}
