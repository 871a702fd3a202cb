package com.lanratec;

public final class R {
    public static final class array {
        public static final int pref_cost_units=0x7f050008;
        public static final int pref_cost_units_values=0x7f050009;
        public static final int pref_currency=0x7f050004;
        public static final int pref_currency_values=0x7f050005;
        public static final int pref_dist_unit_values=0x7f050003;
        public static final int pref_dist_units=0x7f050002;
        public static final int pref_efficiency=0x7f050006;
        public static final int pref_efficiency_values=0x7f050007;
        public static final int pref_fuel_unit_values=0x7f050001;
        public static final int pref_fuel_units=0x7f050000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int add_btn=0x7f020001;
        public static final int add_btn_def=0x7f020002;
        public static final int add_btn_focused=0x7f020003;
        public static final int add_btn_pressed=0x7f020004;
        public static final int add_button=0x7f020005;
        public static final int add_focused=0x7f020006;
        public static final int add_pressed=0x7f020007;
        public static final int add_small=0x7f020008;
        public static final int blue_gradient_rect=0x7f020009;
        public static final int facebook_icon=0x7f02000a;
        public static final int fb=0x7f02000b;
        public static final int gas_pump=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int ic_left_arrow=0x7f02000e;
        public static final int ic_left_arrow_focused=0x7f02000f;
        public static final int ic_left_arrow_pressed=0x7f020010;
        public static final int ic_menu_charts=0x7f020011;
        public static final int ic_menu_info_details=0x7f020012;
        public static final int ic_menu_preferences=0x7f020013;
        public static final int ic_menu_save=0x7f020014;
        public static final int ic_menu_view=0x7f020015;
        public static final int ic_right_arrow=0x7f020016;
        public static final int ic_right_arrow_disabled=0x7f020017;
        public static final int ic_right_arrow_focused=0x7f020018;
        public static final int ic_right_arrow_pressed=0x7f020019;
        public static final int icon=0x7f02001a;
        public static final int left_arrow=0x7f02001b;
        public static final int left_button=0x7f02001c;
        public static final int login=0x7f02001d;
        public static final int login_button=0x7f02001e;
        public static final int login_down=0x7f02001f;
        public static final int logout=0x7f020020;
        public static final int logout_button=0x7f020021;
        public static final int logout_down=0x7f020022;
        public static final int right_arrow=0x7f020023;
        public static final int right_button=0x7f020024;
    }
    public static final class id {
        public static final int ad=0x7f09000d;
        public static final int ad_fuel_purchase=0x7f09003c;
        public static final int ad_main=0x7f09002c;
        public static final int add_button=0x7f09001b;
        public static final int add_fuel_cost=0x7f090030;
        public static final int add_fuel_odo=0x7f090032;
        public static final int add_fuel_quantity=0x7f09002e;
        public static final int backup_filename=0x7f090000;
        public static final int btn_backup=0x7f090001;
        public static final int btn_next_month=0x7f09001a;
        public static final int btn_prev_month=0x7f090018;
        public static final int btn_restore=0x7f090002;
        public static final int current_cost=0x7f090029;
        public static final int current_cost_per_dist=0x7f090020;
        public static final int current_cost_per_gal=0x7f090023;
        public static final int current_distance=0x7f09002a;
        public static final int current_fill_count=0x7f090026;
        public static final int current_fuel_quantity=0x7f090027;
        public static final int current_month=0x7f090019;
        public static final int current_mpg=0x7f09001d;
        public static final int diff_cost_per_dist=0x7f090022;
        public static final int diff_cost_per_gal=0x7f090025;
        public static final int diff_mpg=0x7f09001f;
        public static final int est_add_fuel_cost=0x7f090006;
        public static final int est_add_fuel_odo=0x7f090008;
        public static final int est_add_fuel_quantity=0x7f090004;
        public static final int est_fp_lbl_cost=0x7f090005;
        public static final int est_fp_lbl_fuel=0x7f090003;
        public static final int est_fp_lbl_odo=0x7f090007;
        public static final int est_pickDate=0x7f090009;
        public static final int est_pickTime=0x7f09000a;
        public static final int est_purchase_cancel=0x7f09000c;
        public static final int est_purchase_confirm=0x7f09000b;
        public static final int fb_login=0x7f09000e;
        public static final int fb_txt=0x7f09000f;
        public static final int fp_cost=0x7f090014;
        public static final int fp_dist=0x7f090016;
        public static final int fp_end_date=0x7f090011;
        public static final int fp_fuel=0x7f090013;
        public static final int fp_lbl_cost=0x7f09002f;
        public static final int fp_lbl_cost_total=0x7f090037;
        public static final int fp_lbl_cost_total_value=0x7f090038;
        public static final int fp_lbl_fuel=0x7f09002d;
        public static final int fp_lbl_last_odo=0x7f09003a;
        public static final int fp_lbl_last_odo_value=0x7f09003b;
        public static final int fp_lbl_odo=0x7f090031;
        public static final int fp_mpg=0x7f090012;
        public static final int fp_odo=0x7f090015;
        public static final int fp_row_cost_total=0x7f090036;
        public static final int fp_row_last_odo=0x7f090039;
        public static final int lbl_cost_per_dist=0x7f090021;
        public static final int lbl_cost_per_fuel=0x7f090024;
        public static final int lbl_dist=0x7f09002b;
        public static final int lbl_fuel=0x7f090028;
        public static final int lbl_mpg=0x7f09001e;
        public static final int line_graph=0x7f090017;
        public static final int menu_opt_chart=0x7f090040;
        public static final int menu_opt_fb=0x7f09003d;
        public static final int menu_opt_info=0x7f090042;
        public static final int menu_opt_preferences=0x7f090041;
        public static final int menu_opt_save=0x7f09003f;
        public static final int menu_opt_view=0x7f09003e;
        public static final int min_purchase_note=0x7f09001c;
        public static final int pickDate=0x7f090033;
        public static final int pickTime=0x7f090034;
        public static final int postButton=0x7f090010;
        public static final int purchase_confirm=0x7f090035;
    }
    public static final class layout {
        public static final int backup=0x7f030000;
        public static final int detail_list=0x7f030001;
        public static final int estimiate_form=0x7f030002;
        public static final int fb_main=0x7f030003;
        public static final int fp_row=0x7f030004;
        public static final int line_graph=0x7f030005;
        public static final int main=0x7f030006;
        public static final int main2=0x7f030007;
        public static final int purchase_form=0x7f030008;
        public static final int purchase_form2=0x7f030009;
    }
    public static final class menu {
        public static final int main_menu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int release_notes=0x7f060000;
        public static final int menu_backup_restore=0x7f060003;
        public static final int menu_chart=0x7f060008;
        public static final int menu_delete=0x7f060004;
        public static final int menu_edit=0x7f060005;
        public static final int menu_facebook=0x7f060009;
        public static final int menu_info=0x7f060007;
        public static final int menu_preferences=0x7f060006;
        public static final int menu_view=0x7f060002;
    }
    public static final class style {
        public static final int MainHeading=0x7f070000;
        public static final int MainValue=0x7f070001;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView=new int[] { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
