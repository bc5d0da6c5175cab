package com.draverio.hira;

public final class R {
    public static final class anim {
        public static final int slide_in_right=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int beyaz=0x7f050002;
        public static final int bronz=0x7f050007;
        public static final int gercekmavi=0x7f050005;
        public static final int gri=0x7f050004;
        public static final int kirmizi=0x7f050006;
        public static final int koyunovimavisi=0x7f050009;
        public static final int mavi=0x7f050000;
        public static final int novimavisi=0x7f050008;
        public static final int siyah=0x7f050001;
        public static final int yesil=0x7f050003;
    }
    public static final class drawable {
        public static final int arama=0x7f020000;
        public static final int aramac=0x7f020001;
        public static final int aramatext=0x7f020002;
        public static final int background=0x7f020003;
        public static final int barbg=0x7f020004;
        public static final int barbg2=0x7f020005;
        public static final int barcode=0x7f020006;
        public static final int baslik=0x7f020007;
        public static final int border=0x7f020008;
        public static final int dahasi=0x7f020009;
        public static final int email=0x7f02000a;
        public static final int fade_in=0x7f02000b;
        public static final int fade_out=0x7f02000c;
        public static final int favoriler=0x7f02000d;
        public static final int favorites=0x7f02000e;
        public static final int favoritesadded=0x7f02000f;
        public static final int fontsizedown=0x7f020010;
        public static final int fontsizeup=0x7f020011;
        public static final int hakkinda=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int kategoriler=0x7f020015;
        public static final int line=0x7f020016;
        public static final int logo=0x7f020017;
        public static final int navbarbg=0x7f020018;
        public static final int pause=0x7f020019;
        public static final int play=0x7f02001a;
        public static final int sayibg=0x7f02001b;
        public static final int sayigolge=0x7f02001c;
        public static final int sayiicerigi=0x7f02001d;
        public static final int sayiicerik=0x7f02001e;
        public static final int sayilar=0x7f02001f;
        public static final int seciliay=0x7f020020;
        public static final int seciliyil=0x7f020021;
        public static final int share=0x7f020022;
        public static final int sil=0x7f020023;
        public static final int splash=0x7f020024;
        public static final int stop=0x7f020025;
        public static final int tab_bg_selected=0x7f020026;
        public static final int tab_bg_selector=0x7f020027;
        public static final int tab_bg_unselected=0x7f020028;
        public static final int tab_text_selector=0x7f020029;
        public static final int top=0x7f02002a;
        public static final int topbutton=0x7f02002b;
        public static final int yazarlar=0x7f02002c;
        public static final int yilbg=0x7f02002d;
    }
    public static final class id {
        public static final int ImageView01=0x7f070020;
        public static final int ImageView02=0x7f070022;
        public static final int ImageView03=0x7f070025;
        public static final int ImageView04=0x7f070028;
        public static final int ImageView05=0x7f07001d;
        public static final int TextView01=0x7f070014;
        public static final int TextView02=0x7f070023;
        public static final int TextView03=0x7f070026;
        public static final int TextView04=0x7f070029;
        public static final int TextView05=0x7f07001e;
        public static final int button1=0x7f070016;
        public static final int button2=0x7f070019;
        public static final int button3=0x7f07001a;
        public static final int button4=0x7f07001b;
        public static final int button5=0x7f070007;
        public static final int button6=0x7f07002c;
        public static final int editText1=0x7f070004;
        public static final int imageLayout=0x7f07002e;
        public static final int imageView1=0x7f070000;
        public static final int imageView2=0x7f070005;
        public static final int linearLayout1=0x7f070001;
        public static final int linearLayout2=0x7f070002;
        public static final int linearLayout3=0x7f07000b;
        public static final int linearLayout4=0x7f070003;
        public static final int linearLayout5=0x7f070008;
        public static final int linearLayout6=0x7f070006;
        public static final int linearLayout7=0x7f07000e;
        public static final int linearLayout8=0x7f07000f;
        public static final int linearLayout9=0x7f070011;
        public static final int listView1=0x7f070017;
        public static final int mnfavL=0x7f070024;
        public static final int mnhakkkindaL=0x7f070027;
        public static final int mnkategorilerL=0x7f07001f;
        public static final int mnsayilarL=0x7f07001c;
        public static final int mnyazarlarL=0x7f070021;
        public static final int progressBar1=0x7f07000c;
        public static final int progressBar2=0x7f07002d;
        public static final int relativeLayout1=0x7f070015;
        public static final int sayiImage=0x7f07000d;
        public static final int sayiLv=0x7f070012;
        public static final int scrollView1=0x7f070018;
        public static final int tabsIcon=0x7f070030;
        public static final int tabsLayout=0x7f07002f;
        public static final int tabsText=0x7f070031;
        public static final int textView1=0x7f07000a;
        public static final int textView2=0x7f070009;
        public static final int textView3=0x7f070013;
        public static final int textView4=0x7f07002a;
        public static final int textView5=0x7f07002b;
        public static final int yilLv=0x7f070010;
    }
    public static final class layout {
        public static final int anaekran=0x7f030000;
        public static final int dahasi=0x7f030001;
        public static final int favorites=0x7f030002;
        public static final int favorites_cell=0x7f030003;
        public static final int hakkinda=0x7f030004;
        public static final int kategori=0x7f030005;
        public static final int konular=0x7f030006;
        public static final int konular_cell=0x7f030007;
        public static final int konuoku=0x7f030008;
        public static final int listview_wait_cell=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int mytabs=0x7f03000b;
        public static final int sayi_cell=0x7f03000c;
        public static final int simple_text_cell=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int tabs_layout=0x7f03000f;
        public static final int yazarlar=0x7f030010;
        public static final int yil_cell=0x7f030011;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
}
