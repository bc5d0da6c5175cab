/*
 * Shows a portrait-only about screen: a header image scaled to the display height, an Arabic
 * description in an asset font, and four buttons that launch outside apps. The buttons place a
 * phone call, open a web page in a browser, offer a mail chooser with a preset recipient, and open
 * a video link.
 */
package com.draverio.hira;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HakkindaActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.hakkinda);
        
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        ImageView baslik = (ImageView)findViewById(R.id.imageView1);  
        // Integer division sets the header to one seventh of the screen height. A 1920-pixel-tall
        // display gives 274 pixels.
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dm.heightPixels/7);
        baslik.setLayoutParams(bp);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "suat.ttf");
        
        Button btn1 = (Button)findViewById(R.id.button1);
        btn1.setText("+90 000 000 00 00");
        btn1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {                
	                String number = "tel:+90 000 000 00 00";
	                // ACTION_CALL dials immediately instead of showing a dialer. Any exception
	                // from starting it, such as a missing call permission, is caught and ignored.
	                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
	                startActivity(callIntent);  
				} catch (Exception e) {
				}
			}
		});
        Button btn2 = (Button)findViewById(R.id.button2);
        btn2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String url = "http://www.publisher.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);           
			}
		});
        Button btn3 = (Button)findViewById(R.id.button3);
        btn3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
 
	                // The type is set exactly as given. The recipient must be a String array for
	                // EXTRA_EMAIL.
	                emailIntent.setType("plain/text");
 
	                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "info@publisher.example" });
	                // Wrapping the intent in a chooser lets the user pick the mail app each time.
	                HakkindaActivity.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
        
        Button btn4 = (Button)findViewById(R.id.button4);
        btn4.setTypeface(font);
        // The single-argument setTextSize treats 25 as scaled pixels.
        btn4.setTextSize(25);
        btn4.setText(ArabicUtilities.reshapeSentence("فيلم تعريفي"));
        btn4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/embed/gnhzPUT_q-Y")));
			}
		});
        
        TextView tv = (TextView)findViewById(R.id.textView1);
        tv.setTypeface(font);
		String s = "التصور العام لمجلة حراء\n" +
				   "حراء مجلة علمية فكرية ثقافية تعنى بالعلوم الطبيعية والإنسانية والاجتماعية، وتحاور أسرار النفس البشرية وآفاق الكون الشاسعة بالمنظور القرآني الإيماني في تآلف وتناسب بين العلم والإيمان، والعقل والقلب، والفكر والواقع... تجمع بين الأصالة والمعاصرة وتعتمد الوسطية في فهم الإسلام وفهم الواقع، مع البعد عن الإفراط والتفريط... إنها تؤمن بالانفتاح على الآخر، والحوار البناء والهادئ فيما يصب لصالح الإنسانية، وتسعى إلى الموازنة بين العلمية في المضمون والجمالية في الشكل وأسلوب العرض، ومن ثم تحث إلى معالجة المواد بمهنية عالية مع التبسيط ومراعاة الجوانب الأدبية والجمالية في الكتابة.";
		// The multi-line paragraph, newline included, goes through ArabicUtilities.reshape rather
		// than reshapeSentence, which the other captions use.
		tv.setText(ArabicUtilities.reshape(s));
    }
	
	
}
