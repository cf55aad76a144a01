package com.selvovan;

public final class R {
    public static final class array {
        public static final int listArray=0x7f050000;
        public static final int listValues=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int edit=0x7f020001;
        public static final int forward=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int info=0x7f020004;
        public static final int level=0x7f020005;
        public static final int level1=0x7f020006;
        public static final int level2=0x7f020007;
        public static final int level3=0x7f020008;
        public static final int level4=0x7f020009;
        public static final int loadmap=0x7f02000a;
        public static final int mover=0x7f02000b;
        public static final int ok=0x7f02000c;
        public static final int restart=0x7f02000d;
        public static final int sclminus=0x7f02000e;
        public static final int sclplus=0x7f02000f;
        public static final int setup=0x7f020010;
        public static final int stop=0x7f020011;
        public static final int www=0x7f020012;
        public static final int zoom=0x7f020013;
    }
    public static final class id {
        public static final int buttonNoAd=0x7f090001;
        public static final int linL=0x7f090006;
        public static final int lvLevels=0x7f090007;
        public static final int menu_settings=0x7f090009;
        public static final int menu_tasks=0x7f090008;
        public static final int qiwi=0x7f090005;
        public static final int textView1=0x7f090002;
        public static final int textView2=0x7f090003;
        public static final int webView1=0x7f090000;
        public static final int yandex=0x7f090004;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int item_levelselector=0x7f030001;
        public static final int main=0x7f030002;
        public static final int noads=0x7f030003;
        public static final int pref=0x7f030004;
        public static final int select=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int center_message=0x7f060006;
        public static final int center_message_summary=0x7f060007;
        public static final int hello_world=0x7f06000a;
        public static final int menu_close=0x7f060004;
        public static final int menu_map=0x7f060003;
        public static final int menu_settings=0x7f060001;
        public static final int menu_tasks=0x7f060002;
        public static final int settings_general=0x7f060005;
        public static final int text_message=0x7f060008;
        public static final int text_message_summary=0x7f060009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int prefsettings=0x7f040000;
        public static final int settings=0x7f040001;
        public static final int steetings2=0x7f040002;
    }
}
