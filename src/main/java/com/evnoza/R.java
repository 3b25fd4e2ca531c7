package com.evnoza;

public final class R {
    public static final class anim {
        public static final int slide_in_left=2130968576;
        public static final int slide_in_right=2130968577;
        public static final int slide_out_left=2130968578;
        public static final int slide_out_right=2130968579;
    }
    public static final class array {
        public static final int interstitial_ad_counts=2131558400;
    }
    public static final class attr {
        public static final int adSize=2130772084;
        public static final int adSizes=2130772085;
        public static final int adUnitId=2130772086;
        public static final int cameraBearing=2130772088;
        public static final int cameraTargetLat=2130772089;
        public static final int cameraTargetLng=2130772090;
        public static final int cameraTilt=2130772091;
        public static final int cameraZoom=2130772092;
        public static final int cols=2130772101;
        public static final int layout_ColEnd=2130772104;
        public static final int layout_ColStart=2130772103;
        public static final int layout_RowEnd=2130772106;
        public static final int layout_RowStart=2130772105;
        public static final int mapType=2130772087;
        public static final int rows=2130772102;
        public static final int uiCompass=2130772093;
        public static final int uiRotateGestures=2130772094;
        public static final int uiScrollGestures=2130772095;
        public static final int uiTiltGestures=2130772096;
        public static final int uiZoomControls=2130772097;
        public static final int uiZoomGestures=2130772098;
        public static final int useViewLifecycle=2130772099;
        public static final int zOrderOnTop=2130772100;
    }
    public static final class bool {
        public static final int use_aarki=2131165190;
        public static final int use_flurry_analytics=2131165191;
        public static final int use_google_analytics=2131165192;
    }
    public static final class color {
        public static final int black=2131230744;
        public static final int common_action_bar_splitter=2131230742;
        public static final int common_signin_btn_dark_text_default=2131230733;
        public static final int common_signin_btn_dark_text_disabled=2131230735;
        public static final int common_signin_btn_dark_text_focused=2131230736;
        public static final int common_signin_btn_dark_text_pressed=2131230734;
        public static final int common_signin_btn_default_background=2131230741;
        public static final int common_signin_btn_light_text_default=2131230737;
        public static final int common_signin_btn_light_text_disabled=2131230739;
        public static final int common_signin_btn_light_text_focused=2131230740;
        public static final int common_signin_btn_light_text_pressed=2131230738;
        public static final int common_signin_btn_text_dark=2131230796;
        public static final int common_signin_btn_text_light=2131230797;
        public static final int contact_rate_dialog_alpha_white=2131230753;
        public static final int contact_rate_dialog_error=2131230751;
        public static final int contact_rate_dialog_feild=2131230749;
        public static final int contact_rate_dialog_hint=2131230750;
        public static final int contact_rate_dialog_main=2131230745;
        public static final int contact_rate_dialog_primary=2131230746;
        public static final int contact_rate_dialog_secondary=2131230747;
        public static final int contact_rate_dialog_tertiary=2131230748;
        public static final int contact_rate_dialog_white=2131230752;
        public static final int review_mgr_dialog_alpha_white=2131230758;
        public static final int review_mgr_dialog_main=2131230754;
        public static final int review_mgr_dialog_primary=2131230755;
        public static final int review_mgr_dialog_secondary=2131230756;
        public static final int review_mgr_dialog_tertiary=2131230757;
        public static final int white=2131230743;
    }
    public static final class drawable {
        public static final int box_pressed_top_shadow=2130837621;
        public static final int box_top_shadow=2130837624;
        public static final int btn_back_light=2130837625;
        public static final int common_signin_btn_icon_dark=2130837663;
        public static final int common_signin_btn_icon_disabled_dark=2130837664;
        public static final int common_signin_btn_icon_disabled_focus_dark=2130837665;
        public static final int common_signin_btn_icon_disabled_focus_light=2130837666;
        public static final int common_signin_btn_icon_disabled_light=2130837667;
        public static final int common_signin_btn_icon_focus_dark=2130837668;
        public static final int common_signin_btn_icon_focus_light=2130837669;
        public static final int common_signin_btn_icon_light=2130837670;
        public static final int common_signin_btn_icon_normal_dark=2130837671;
        public static final int common_signin_btn_icon_normal_light=2130837672;
        public static final int common_signin_btn_icon_pressed_dark=2130837673;
        public static final int common_signin_btn_icon_pressed_light=2130837674;
        public static final int common_signin_btn_text_dark=2130837675;
        public static final int common_signin_btn_text_disabled_dark=2130837676;
        public static final int common_signin_btn_text_disabled_focus_dark=2130837677;
        public static final int common_signin_btn_text_disabled_focus_light=2130837678;
        public static final int common_signin_btn_text_disabled_light=2130837679;
        public static final int common_signin_btn_text_focus_dark=2130837680;
        public static final int common_signin_btn_text_focus_light=2130837681;
        public static final int common_signin_btn_text_light=2130837682;
        public static final int common_signin_btn_text_normal_dark=2130837683;
        public static final int common_signin_btn_text_normal_light=2130837684;
        public static final int common_signin_btn_text_pressed_dark=2130837685;
        public static final int common_signin_btn_text_pressed_light=2130837686;
        public static final int ic_launcher=2130837696;
        public static final int ic_plusone_medium_off_client=2130837697;
        public static final int ic_plusone_small_off_client=2130837698;
        public static final int ic_plusone_standard_off_client=2130837699;
        public static final int ic_plusone_tall_off_client=2130837700;
        public static final int rate_contact_box=2130837705;
        public static final int rate_contact_btn_bg=2130837706;
        public static final int rate_contact_edit_text_white_drop=2130837707;
        public static final int review_mgr_box=2130837708;
        public static final int review_mgr_btn_bg=2130837709;
        public static final int selector_bottom_box=2130837710;
        public static final int splash_screen=2130837711;
        public static final int window_overlay=2130837715;
    }
    public static final class id {
        public static final int btnCancel=2131099840;
        public static final int btnFiveStar=2131099855;
        public static final int btnNever=2131099853;
        public static final int btnNotFiveStar=2131099854;
        public static final int btnSave=2131099841;
        public static final int button1=2131099876;
        public static final int button2=2131099877;
        public static final int button3=2131099878;
        public static final int button4=2131099879;
        public static final int contactContent=2131099834;
        public static final int contactEmail=2131099837;
        public static final int contactMessage=2131099839;
        public static final int contactPrompt=2131099843;
        public static final int contactVerify=2131099844;
        public static final int content=2131099706;
        public static final int custom_notification=2131099830;
        public static final int errorMessage=2131099842;
        public static final int faqs=2131099712;
        public static final int faqsContent=2131099713;
        public static final int faqs_back=2131099714;
        public static final int faqs_back_ic=2131099715;
        public static final int faqs_back_txt=2131099716;
        public static final int hybrid=2131099669;
        public static final int message=2131099836;
        public static final int neverButton=2131099849;
        public static final int noButton=2131099848;
        public static final int none=2131099666;
        public static final int normal=2131099649;
        public static final int notification_image=2131099831;
        public static final int notification_text=2131099833;
        public static final int notification_title=2131099832;
        public static final int reviewManagerContent=2131099850;
        public static final int reviewManagerIncentive=2131099851;
        public static final int reviewManagerPrompt=2131099852;
        public static final int satellite=2131099667;
        public static final int table1=2131099845;
        public static final int tableRow1=2131099846;
        public static final int terrain=2131099668;
        public static final int view=2131099711;
        public static final int yesButton=2131099847;
    }
    public static final class integer {
        public static final int google_play_services_version=2131361793;
        public static final int review_mgr_first_appear=2131361795;
        public static final int review_mgr_frequency=2131361794;
    }
    public static final class layout {
        public static final int activity_faqs=2130903065;
        public static final int activity_splash=2130903071;
        public static final int custom_notification=2130903087;
        public static final int dialog_rate_contact_us=2130903089;
        public static final int dialog_rate_contact_us_send=2130903090;
        public static final int dialog_review=2130903091;
        public static final int dialog_review_manager=2130903092;
        public static final int widget_audiorecorder=2130903114;
    }
    public static final class string {
        public static final int aarki_key=2131427392;
        public static final int aarki_tag=2131427393;
        public static final int app_name=2131427399;
        public static final int auth_client_needs_enabling_title=2131427387;
        public static final int auth_client_needs_installation_title=2131427388;
        public static final int auth_client_needs_update_title=2131427389;
        public static final int auth_client_play_services_err_notification_msg=2131427390;
        public static final int auth_client_requested_by_msg=2131427391;
        public static final int auth_client_using_bad_version_title=2131427386;
        public static final int common_google_play_services_enable_button=2131427372;
        public static final int common_google_play_services_enable_text=2131427371;
        public static final int common_google_play_services_enable_title=2131427370;
        public static final int common_google_play_services_install_button=2131427369;
        public static final int common_google_play_services_install_text_phone=2131427367;
        public static final int common_google_play_services_install_text_tablet=2131427368;
        public static final int common_google_play_services_install_title=2131427366;
        public static final int common_google_play_services_invalid_account_text=2131427378;
        public static final int common_google_play_services_invalid_account_title=2131427377;
        public static final int common_google_play_services_network_error_text=2131427376;
        public static final int common_google_play_services_network_error_title=2131427375;
        public static final int common_google_play_services_unknown_issue=2131427379;
        public static final int common_google_play_services_unsupported_date_text=2131427382;
        public static final int common_google_play_services_unsupported_text=2131427381;
        public static final int common_google_play_services_unsupported_title=2131427380;
        public static final int common_google_play_services_update_button=2131427383;
        public static final int common_google_play_services_update_text=2131427374;
        public static final int common_google_play_services_update_title=2131427373;
        public static final int common_signin_button_text=2131427384;
        public static final int common_signin_button_text_long=2131427385;
        public static final int contact_rate_cancel=2131427413;
        public static final int contact_rate_comments_hint=2131427410;
        public static final int contact_rate_continue=2131427412;
        public static final int contact_rate_email_hint=2131427409;
        public static final int contact_rate_error=2131427408;
        public static final int contact_rate_prompt=2131427407;
        public static final int contact_rate_send=2131427414;
        public static final int contact_rate_send_error=2131427416;
        public static final int contact_rate_send_error_email=2131427417;
        public static final int contact_rate_thank_you=2131427415;
        public static final int contact_rate_verify_message=2131427411;
        public static final int done=2131427400;
        public static final int flurry_analytics_id=2131427396;
        public static final int google_analytics_id=2131427397;
        public static final int interstitial_ad_id=2131427398;
        public static final int privacy_policy=2131427401;
        public static final int review_mgr_five_star_no=2131427405;
        public static final int review_mgr_five_star_yes=2131427404;
        public static final int review_mgr_incentive=2131427403;
        public static final int review_mgr_message=2131427402;
        public static final int review_mgr_never=2131427406;
        public static final int tapjoy_id=2131427394;
        public static final int tapjoy_key=2131427395;
    }
    public static final class style {
        public static final int AppBaseTheme=2131492955;
        public static final int AppTheme=2131492956;
        public static final int NotificationText=2131492957;
        public static final int NotificationTitle=2131492958;
        public static final int AppReviewManagerDialog=2131492959;
        public static final int AppDialog=2131492960;
    }
    public static final class styleable {
        /** Attributes that can be used with AdsAttrs.
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010074, 0x7f010075, 0x7f010076
        };
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.evnoza:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.evnoza:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.evnoza:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Attributes that can be used with Gridlayout.
         *
         * @see #Gridlayout_cols
         * @see #Gridlayout_rows
         */
        public static final int[] Gridlayout = {
            0x7f010085, 0x7f010086
        };
        /**
         * Attributes that can be used with Gridlayout_Layout.
         *
         * @see #Gridlayout_Layout_layout_ColEnd
         * @see #Gridlayout_Layout_layout_ColStart
         * @see #Gridlayout_Layout_layout_RowEnd
         * @see #Gridlayout_Layout_layout_RowStart
         */
        public static final int[] Gridlayout_Layout = {
            0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a
        };
        /**
         * @attr name com.evnoza:layout_ColEnd
         */
        public static final int Gridlayout_Layout_layout_ColEnd = 1;
        /**
         * @attr name com.evnoza:layout_ColStart
         */
        public static final int Gridlayout_Layout_layout_ColStart = 0;
        /**
         * @attr name com.evnoza:layout_RowEnd
         */
        public static final int Gridlayout_Layout_layout_RowEnd = 3;
        /**
         * @attr name com.evnoza:layout_RowStart
         */
        public static final int Gridlayout_Layout_layout_RowStart = 2;
        /**
         * @attr name com.evnoza:cols
         */
        public static final int Gridlayout_cols = 0;
        /**
         * @attr name com.evnoza:rows
         */
        public static final int Gridlayout_rows = 1;
        /** Attributes that can be used with MapAttrs.
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c,
            0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
            0x7f010083, 0x7f010084
        };
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link com.evnoza.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.evnoza:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
}
