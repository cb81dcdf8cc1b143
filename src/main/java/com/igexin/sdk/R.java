package com.igexin.sdk;

/**
 * 个推 R文件
 */

public final class R {


	public static final class layout {
		public static final int notification_inc = 2130968892;
		public static final int getui_notification = 2130968787;
		public static final int increment_popup_dialog = 2130968791;
	}

	public static final class id {
		public static final int app_logo_province=2131625183;
		public static final int m_background=2131625180;
		public static final int app_name_title=2131625181;
		public static final int app_logo=2131625182;
		public static final int app_name=2131625184;
		public static final int app_version=2131625185;
		public static final int app_size=2131625186;
		public static final int app_need_size=2131625187;
		public static final int app_progress=2131625188;
		public static final int click_upload=2131625189;
		public static final int upload_status=2131625190;
		public static final int update=2131625191;
		public static final int update_msg=2131625192;
		public static final int update_msg1=2131625193;
		public static final int update_msg2=2131625194;
		public static final int down_click_linearLayout=2131625195;
		public static final int manage_app=2131625197;
		public static final int wifi_download=2131625198;
		public static final int next_time=2131625199;
		public static final int click_down=2131625200;
		public static final int click_down_img=2131625201;
		public static final int other_operation=2131625196;
		public static final int maybe=2131625202;
		public static final int maybe_list=2131625203;
		public static final int recommend_lin1=2131625204;
		public static final int recommend_logo1=2131625205;
		public static final int recommend1=2131625209;
		public static final int recommend_pro1=2131625207;
		public static final int status1=2131625208;
		public static final int rec_install1=2131625206;
		public static final int recommend_lin2=2131625210;
		public static final int recommend_logo2=2131625211;
		public static final int recommend2=2131625215;
		public static final int recommend_pro2=2131625213;
		public static final int status2=2131625214;
		public static final int rec_install2=2131625212;
		public static final int recommend_lin3=2131625216;
		public static final int recommend_logo3=2131625217;
		public static final int recommend3=2131625221;
		public static final int recommend_pro3=2131625219;
		public static final int status3=2131625220;
		public static final int rec_install3=2131625218;
		public static final int recommend_lin4=2131625222;
		public static final int recommend_logo4=2131625223;
		public static final int recommend4=2131625227;
		public static final int recommend_pro4=2131625225;
		public static final int status4=2131625226;
		public static final int rec_install4=2131625224;
		public static final int close=2131625228;

		public static final int getui_notification_icon=2131625141;
		public static final int getui_notification_bg=2131625140;
		public static final int getui_notification_date=2131625142;
		public static final int getui_notification_icon2=2131625143;
		public static final int getui_notification_style1=2131625144;
		public static final int getui_notification_style1_content=2131625146;
		public static final int getui_notification_style1_title=2131625145;
		public static final int getui_notification_style2=2131625147;
		public static final int getui_notification__style2_title=2131625148;
		public static final int getui_notification_style3=2131625149;
		public static final int getui_notification_style3_content=2131625150;
		public static final int getui_notification_style4=2131625151;
		public static final int getui_notification_download_content=2131625152;
		public static final int getui_notification_download_progressbar=2131625153;
		public static final int getui_bigview_expanded=2131625154;
		public static final int getui_bigview_banner=2131625155;
		public static final int getui_notification_headsup=2131625156;
		public static final int getui_headsup_banner=2131625157;
		public static final int getui_icon_headsup=2131625159;
		public static final int getui_title_headsup=2131625160;
		public static final int getui_time_headsup=2131625161;
		public static final int getui_big_bigtext_defaultView=2131625175;
		public static final int getui_big_bigview_defaultView=2131625174;
		public static final int getui_big_defaultView=2131625166;
		public static final int getui_big_default_Content=2131625165;
		public static final int getui_big_imageView_headsup=2131625163;
		public static final int getui_big_notification=2131625170;
		public static final int getui_big_notification_content=2131625173;
		public static final int getui_big_notification_date=2131625168;
		public static final int getui_big_notification_icon=2131625167;
		public static final int getui_big_notification_icon2=2131625169;
		public static final int getui_big_notification_title=2131625171;
		public static final int getui_big_notification_title_center=2131625172;
		public static final int getui_big_text_headsup=2131625164;
		public static final int getui_big_imageView_headsup2=2131625158;
		public static final int getui_message_headsup=2131625162;
		public static final int notification_background=2131625625;
		public static final int notification_layout=2131625626;
		public static final int notification_icon=2131625627;
		public static final int notification_right=2131625628;
		public static final int notification_right_left=2131625629;
		public static final int notification_right_top_left=2131625630;
		public static final int notification_name=2131625631;
		public static final int notification_version=2131625632;
		public static final int notification_fullsize=2131625634;
		public static final int notification_diffsize=2131625635;
		public static final int notification_right_under_left=2131625633;
		public static final int notification_update_icon=2131625636;
		public static final int notification_update_text=2131625637;
		public static final int download_layout=2131625638;
		public static final int status=2131625639;
		public static final int status_img=2131625640;
		public static final int status_txt=2131625641;
		public static final int download_app_name=2131625642;
		public static final int download_app_version=2131625643;
		public static final int downlaod_progress_horizontal=2131625644;
		public static final int setup_layout=2131625645;
		public static final int setup_app_name=2131625646;
		public static final int setup_app_version=2131625647;
		public static final int setup_message=2131625648;
		public static final int setup_icon=2131625649;
		public static final int setup_text=2131625650;
	}

}
