/*
 * Base activity group that, when the package name is com.draverio.hira, fixes portrait mode and
 * sets public sizing fields from the screen metrics for subclasses to read after super.onCreate.
 * Under any other package name the sizes stay 0 and isKucukEkran stays false.
 */
package com.draverio.hira.mobilex;

import android.app.ActivityGroup;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class MobilexBaseView extends ActivityGroup {
	
public int statusbar;

public int fmargin, kfSize,sayiboy,layoutBoy,rightmargin,orta1,orta2,yilen,yilboy,menuboy,sayien,selectedPos;

public boolean isKucukEkran=false;

public DisplayMetrics dm;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	if (getPackageName().equalsIgnoreCase("com.draverio.hira")) {
	
	
		// Densities other than high, medium or low fall to the default of 25.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			statusbar = 38;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			statusbar = 25;
			break;
		case DisplayMetrics.DENSITY_LOW:
			statusbar = 19;
			break;
		default:
			statusbar = 25;
		}
		
		// Height tiers: 480 pixels or less is small and sets isKucukEkran, 481 to 800 is middle,
		// and above 800 is large. menuboy is 65 in every tier.
		if(dm.heightPixels<481){
			//kucuk ekran
		 fmargin=0;
		 kfSize=11;
		 
		 sayiboy=77;
		 layoutBoy=120;
		 rightmargin=5;
		 
		 orta1=34;
		 orta2=42;
		 yilen=70;
		 yilboy=30;
		 menuboy=65;//menu boyu
		 isKucukEkran=true;
			
		}else if(dm.heightPixels<801){
			
				 fmargin=9;
				 kfSize=14;
				 
				 sayiboy=135;
				 layoutBoy=210;
				 rightmargin=8;
				 
				 orta1=75;
				 orta2=92;
				 yilen=130;
				 yilboy=55;
				 menuboy=65;
				
		}else {
			
				 fmargin=19;
				 kfSize=25;
				 
				 sayiboy=219;
				 layoutBoy=360;
				 rightmargin=16;
				 
				 orta1=120;
				 orta2=220;
				 yilen=200;
				 yilboy=65;
				 menuboy=65;
			
		}
		
		// Example: a middle-tier screen has sayiboy 135, so sayien is (int)(135*0.73) = (int)98.55
		// = 98.
		sayien = (int) (sayiboy*0.73);
	}
	
}
	
	
}
