package com.syroto.chengshijiaoyu;

public final class R {
    public static final class anim {
        public static final int progress_loading=0x7f040000;
        public static final int progress_round=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int background=0x7f020001;
        public static final int bg_popbox=0x7f020002;
        public static final int btn_buy_package=0x7f020003;
        public static final int btn_buy_package_focus=0x7f020004;
        public static final int btn_buynow=0x7f020005;
        public static final int btn_buynow_focus=0x7f020006;
        public static final int footer=0x7f020007;
        public static final int ic_action_search=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int loading0=0x7f02000a;
        public static final int loading1=0x7f02000b;
        public static final int loading2=0x7f02000c;
        public static final int loading3=0x7f02000d;
        public static final int loading4=0x7f02000e;
        public static final int loading5=0x7f02000f;
        public static final int loading6=0x7f020010;
        public static final int loading7=0x7f020011;
        public static final int loading_bg=0x7f020012;
        public static final int pop_pop_tips=0x7f020013;
        public static final int progress_1=0x7f020014;
        public static final int progress_10=0x7f020015;
        public static final int progress_2=0x7f020016;
        public static final int progress_3=0x7f020017;
        public static final int progress_4=0x7f020018;
        public static final int progress_5=0x7f020019;
        public static final int progress_6=0x7f02001a;
        public static final int progress_7=0x7f02001b;
        public static final int progress_8=0x7f02001c;
        public static final int progress_9=0x7f02001d;
        public static final int select_btn_buy=0x7f02001e;
        public static final int select_btn_buypackage=0x7f02001f;
    }
    public static final class id {
        public static final int btn_buy=0x7f070008;
        public static final int btn_buyPackage=0x7f070009;
        public static final int errorPanel=0x7f07000e;
        public static final int errorText=0x7f07000f;
        public static final int id_tv_loadingmsg=0x7f07000b;
        public static final int ll_appDesc=0x7f070000;
        public static final int ll_mainPage=0x7f070010;
        public static final int ll_packageDesc=0x7f070006;
        public static final int loadPanel=0x7f07000c;
        public static final int load_imgView=0x7f07000d;
        public static final int loadingImageView=0x7f07000a;
        public static final int pop_img_appIcon=0x7f070001;
        public static final int pop_txt_appName=0x7f070002;
        public static final int pop_txt_packageDesc=0x7f070007;
        public static final int pop_txt_price=0x7f070004;
        public static final int pop_txt_prodDesc=0x7f070005;
        public static final int pop_txt_prodType=0x7f070003;
    }
    public static final class layout {
        public static final int confirm_box_new=0x7f030000;
        public static final int customprogressdialog=0x7f030001;
        public static final int load_page=0x7f030002;
        public static final int main_page=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int pbar_update_title=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int CustomDialog=0x7f060002;
        public static final int CustomProgressDialog=0x7f060003;
        public static final int ConfirmDialog=0x7f060004;
    }
}
