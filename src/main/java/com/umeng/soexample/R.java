package com.umeng.soexample;

public final class R {
    public static final class attr {

        /** <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int column = 0x7f01015c;

        /** <p>May be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int title = 0x7f010003;
    }

    public static final class drawable {
        public static final int btnbg = 0x7f02006e;

        /**  大图 
         */
        public static final int datu = 0x7f020073;

        /**  编辑框 
         */
        public static final int edit_view_bg = 0x7f02007d;

        /**  edit框 
         */
        public static final int editbg = 0x7f02007e;

        /**  分享 
         */
        public static final int fenxiang = 0x7f02007f;

        /**  更新 
         */
        public static final int gengxin = 0x7f020084;

        /**  获取 
         */
        public static final int huoqu = 0x7f020089;
        public static final int ic_ab_app = 0x7f02008a;
        public static final int ic_ab_done = 0x7f02008b;
        public static final int info_icon_1 = 0x7f02008f;
        public static final int logo = 0x7f0200a4;

        /**  长首图 
         */
        public static final int longtu = 0x7f0200a5;

        /**  授权 
         */
        public static final int shouquan = 0x7f0200c4;
        public static final int thumb = 0x7f0200cb;
        public static final int umeng = 0x7f0200ce;
        public static final int umeng_app_icon = 0x7f0200cf;
        public static final int umeng_arrow = 0x7f0200d0;
        public static final int umeng_back_icon = 0x7f0200d1;
        public static final int umeng_share_solid_icon = 0x7f0200d2;
        public static final int umeng_share_watermark = 0x7f0200d3;
        public static final int umeng_socialize_back_icon = 0x7f0200d4;
        public static final int umeng_socialize_btn_bg = 0x7f0200d5;
        public static final int umeng_socialize_copy = 0x7f0200d6;
        public static final int umeng_socialize_copyurl = 0x7f0200d7;
        public static final int umeng_socialize_delete = 0x7f0200d8;
        public static final int umeng_socialize_edit_bg = 0x7f0200d9;
        public static final int umeng_socialize_menu_default = 0x7f0200da;
        public static final int umeng_socialize_qq = 0x7f0200db;
        public static final int umeng_socialize_qzone = 0x7f0200dc;
        public static final int umeng_socialize_share_music = 0x7f0200dd;
        public static final int umeng_socialize_share_video = 0x7f0200de;
        public static final int umeng_socialize_share_web = 0x7f0200df;
        public static final int umeng_socialize_sina = 0x7f0200e0;
        public static final int umeng_socialize_wechat = 0x7f0200e1;
        public static final int umeng_socialize_wxcircle = 0x7f0200e2;
        public static final int umsocial_defaultwatermark = 0x7f0200e3;
        public static final int zijian = 0x7f0200e6;
    }

    public static final class dimen {

        /** Action bar heights 
         */
        public static final int actionbar_height = 0x7f090828;
        public static final int actionbar_item_height = 0x7f090829;
        public static final int actionbar_item_width = 0x7f09082a;

        /** The size of the alphabet widget 
         */
        public static final int alphabet_size = 0x7f09082d;

        /**  Layout padding and margins 
         */
        public static final int body_padding_large = 0x7f09082f;
        public static final int body_padding_medium = 0x7f090830;

        /** The padding for an speaker image 
         */
        public static final int speaker_image_padding = 0x7f09087b;

        /** The width and height of an speaker image in their list
of speakers 
         */
        public static final int speaker_image_size = 0x7f09087c;
        public static final int text_size_large = 0x7f09087e;
        public static final int text_size_medium = 0x7f09087f;
        public static final int text_size_small = 0x7f090880;
        public static final int text_size_xlarge = 0x7f090881;

        /** Titlebar height 
         */
        public static final int titlebar = 0x7f090884;

        /**  umeng_socialize_pad窗口宽高配置 
         */
        public static final int umeng_socialize_pad_window_height = 0x7f090885;
        public static final int umeng_socialize_pad_window_width = 0x7f090886;

        /** The width and height of an vendor image in their list
of vendors 
         */
        public static final int vendor_image_size = 0x7f090887;
        public static final int vk_share_dialog_padding = 0x7f090888;
        public static final int vk_share_dialog_padding_top = 0x7f090889;
        public static final int vk_share_dialog_view_padding = 0x7f09088a;
        public static final int vk_share_link_top_margin = 0x7f09088b;
        public static final int vk_share_send_text_size = 0x7f09088c;
        public static final int vk_share_settings_button_min_height = 0x7f09088d;
        public static final int vk_share_title_link_host_size = 0x7f09088e;
        public static final int vk_share_title_link_title_size = 0x7f09088f;
        public static final int vk_share_title_text_size = 0x7f090890;
        public static final int vk_share_top_button_padding_left = 0x7f090891;
        public static final int vk_share_top_button_padding_right = 0x7f090892;
        public static final int vk_share_top_image_margin = 0x7f090893;
        public static final int vk_share_top_line_margin = 0x7f090894;
        public static final int vk_share_top_panel_height = 0x7f090895;
        public static final int vk_share_top_title_margin = 0x7f090896;
    }

    public static final class color {
        public static final int umeng_background = 0x7f0d007b;
        public static final int umeng_black = 0x7f0d007c;
        public static final int umeng_blue = 0x7f0d007d;
        public static final int umeng_divide = 0x7f0d007e;
        public static final int umeng_socialize_color_group = 0x7f0d007f;
        public static final int umeng_socialize_comments_bg = 0x7f0d0080;
        public static final int umeng_socialize_divider = 0x7f0d0081;
        public static final int umeng_socialize_edit_bg = 0x7f0d0082;
        public static final int umeng_socialize_grid_divider_line = 0x7f0d0083;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f0d0084;
        public static final int umeng_socialize_list_item_textcolor = 0x7f0d0085;
        public static final int umeng_socialize_shareactivity = 0x7f0d0086;
        public static final int umeng_socialize_shareactivitydefault = 0x7f0d0087;
        public static final int umeng_socialize_text_friends_list = 0x7f0d0088;
        public static final int umeng_socialize_text_share_content = 0x7f0d0089;
        public static final int umeng_socialize_text_time = 0x7f0d008a;
        public static final int umeng_socialize_text_title = 0x7f0d008b;
        public static final int umeng_socialize_text_ucenter = 0x7f0d008c;
        public static final int umeng_socialize_ucenter_bg = 0x7f0d008d;
        public static final int umeng_socialize_web_bg = 0x7f0d008e;
        public static final int umeng_text_color = 0x7f0d008f;
        public static final int umeng_white = 0x7f0d0090;
        public static final int vk_black = 0x7f0d0094;
        public static final int vk_black_pressed = 0x7f0d0095;
        public static final int vk_clear = 0x7f0d0096;
        public static final int vk_color = 0x7f0d0097;
        public static final int vk_grey_color = 0x7f0d0098;
        public static final int vk_light_color = 0x7f0d0099;
        public static final int vk_share_blue_color = 0x7f0d009a;
        public static final int vk_share_gray_line = 0x7f0d009b;
        public static final int vk_share_link_color = 0x7f0d009c;
        public static final int vk_share_link_title_color = 0x7f0d009d;
        public static final int vk_share_top_blue_color = 0x7f0d009e;
        public static final int vk_white = 0x7f0d009f;
    }

    public static final class id {
        public static final int adapter_image = 0x7f0e00ee;
        public static final int auth = 0x7f0e00d0;
        public static final int auth_button = 0x7f0e00f0;
        public static final int buttongroup = 0x7f0e00cd;
        public static final int check = 0x7f0e00d2;
        public static final int checkalipay = 0x7f0e01c9;
        public static final int checkbtn = 0x7f0e01c5;
        public static final int checkfb = 0x7f0e01cb;
        public static final int checkqq = 0x7f0e01ca;
        public static final int checksign = 0x7f0e01c6;
        public static final int checksina = 0x7f0e01c7;
        public static final int checkvk = 0x7f0e01cc;
        public static final int checkwx = 0x7f0e01c8;
        public static final int divider = 0x7f0e00f1;
        public static final int editcheck = 0x7f0e01c4;
        public static final int getbtn = 0x7f0e015b;
        public static final int getinfo = 0x7f0e00d1;

        /** xml文件及布局文件相关属性id 
         */
        public static final int list = 0x7f0e01bb;
        public static final int li1 = 0x7f0e01cd;
        public static final int name = 0x7f0e00ef;
        public static final int progress_bar_parent = 0x7f0e01d7;
        public static final int result = 0x7f0e015c;
        public static final int root = 0x7f0e01d8;

        /** share详情
         */
        public static final int share = 0x7f0e00ce;
        public static final int socialize_image_view = 0x7f0e01bc;
        public static final int socialize_text_view = 0x7f0e01bd;
        public static final int title_bar = 0x7f0e00cc;
        public static final int umeng_back = 0x7f0e01c3;

        /**  更新提示 
         */
        public static final int update = 0x7f0e00d3;

        /** UMENG分享控件相关控件属性id 
         */
        public static final int umeng_clear = 0x7f0e0159;
        public static final int umeng_copy = 0x7f0e015a;
        public static final int umeng_del = 0x7f0e01e0;
        public static final int umeng_image_edge = 0x7f0e01dd;
        public static final int umeng_menu = 0x7f0e00cf;
        public static final int umeng_menu_bottom = 0x7f0e01ce;
        public static final int umeng_menu_bottom2 = 0x7f0e01d0;
        public static final int umeng_menu_center = 0x7f0e01cf;
        public static final int umeng_menu_center2 = 0x7f0e01d1;

        /** umeng_socialize控件相关属性id 
         */
        public static final int umeng_share_btn = 0x7f0e01d3;
        public static final int umeng_share_icon = 0x7f0e01de;
        public static final int umeng_socialize_follow = 0x7f0e01d4;
        public static final int umeng_socialize_follow_check = 0x7f0e01d5;
        public static final int umeng_socialize_share_bottom_area = 0x7f0e01dc;
        public static final int umeng_socialize_share_edittext = 0x7f0e01da;
        public static final int umeng_socialize_share_titlebar = 0x7f0e01d9;
        public static final int umeng_socialize_share_word_num = 0x7f0e01db;
        public static final int umeng_socialize_titlebar = 0x7f0e01d2;

        /** umeng其他控件相关属性id 
         */
        public static final int umeng_title = 0x7f0e01c2;
        public static final int umeng_web_title = 0x7f0e01df;
        public static final int webView = 0x7f0e01d6;
    }

    public static final class layout {
        public static final int activity_main = 0x7f04002e;
        public static final int app_authadapter = 0x7f04003b;
        public static final int app_shareadapter = 0x7f04003c;
        public static final int app_styleadapter = 0x7f04003d;
        public static final int infodetail = 0x7f040070;
        public static final int share_detail = 0x7f0400a5;
        public static final int titlebar = 0x7f0400ad;
        public static final int umeng_auth = 0x7f0400ae;
        public static final int umeng_check = 0x7f0400af;
        public static final int umeng_menu = 0x7f0400b0;
        public static final int umeng_share = 0x7f0400b1;
        public static final int socialize_share_menu_item = 0x7f0400a6;
        public static final int umeng_socialize_oauth_dialog = 0x7f0400b2;
        public static final int umeng_socialize_share = 0x7f0400b3;
    }

    public static final class string {

        /**  名称 
         */
        public static final int app_name = 0x7f08004f;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f080055;
        public static final int com_facebook_image_download_unknown_error = 0x7f080056;
        public static final int com_facebook_internet_permission_error_message = 0x7f080057;
        public static final int com_facebook_internet_permission_error_title = 0x7f080058;
        public static final int com_facebook_like_button_liked = 0x7f080059;
        public static final int com_facebook_like_button_not_liked = 0x7f08005a;
        public static final int com_facebook_loading = 0x7f08005b;
        public static final int com_facebook_loginview_cancel_action = 0x7f08005c;
        public static final int com_facebook_loginview_log_in_button = 0x7f08005d;
        public static final int com_facebook_loginview_log_in_button_long = 0x7f08005e;
        public static final int com_facebook_loginview_log_out_action = 0x7f08005f;
        public static final int com_facebook_loginview_log_out_button = 0x7f080060;
        public static final int com_facebook_loginview_logged_in_as = 0x7f080061;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f080062;
        public static final int com_facebook_requesterror_password_changed = 0x7f080063;
        public static final int com_facebook_requesterror_permissions = 0x7f080064;
        public static final int com_facebook_requesterror_reconnect = 0x7f080065;
        public static final int com_facebook_send_button_text = 0x7f080066;
        public static final int com_facebook_share_button_text = 0x7f080067;
        public static final int com_facebook_tooltip_default = 0x7f080068;
        public static final int facebook_app_id = 0x7f08006d;
        public static final int flickr_content = 0x7f08006f;
        public static final int flickr_no_client = 0x7f080070;
        public static final int flickr_no_content = 0x7f080071;
        public static final int flickr_showword = 0x7f080072;
        public static final int foursquare_content = 0x7f080073;
        public static final int foursquare_no_client = 0x7f080074;
        public static final int foursquare_showword = 0x7f080075;
        public static final int kakao_content = 0x7f080078;
        public static final int kakao_no_client = 0x7f080079;
        public static final int kakao_no_content = 0x7f08007a;
        public static final int kakao_showword = 0x7f08007b;
        public static final int line_content = 0x7f08007c;
        public static final int line_no_client = 0x7f08007d;
        public static final int line_no_content = 0x7f08007e;
        public static final int line_showword = 0x7f08007f;
        public static final int linkedin_content = 0x7f080080;
        public static final int linkedin_no_client = 0x7f080081;
        public static final int linkedin_showword = 0x7f080082;
        public static final int messenger_send_button_text = 0x7f08008c;
        public static final int pocket_content = 0x7f080096;
        public static final int pocket_no_client = 0x7f080097;
        public static final int pocket_showword = 0x7f080098;
        public static final int tumblr_content = 0x7f0800b3;
        public static final int tumblr_no_client = 0x7f0800b4;
        public static final int tumblr_no_content = 0x7f0800b5;
        public static final int tumblr_showword = 0x7f0800b6;
        public static final int umeng_auth_title = 0x7f0800b7;
        public static final int umeng_check_alipay = 0x7f0800b8;
        public static final int umeng_check_fb = 0x7f0800b9;
        public static final int umeng_check_qq = 0x7f0800ba;
        public static final int umeng_check_sign = 0x7f0800bb;
        public static final int umeng_check_sina = 0x7f0800bc;
        public static final int umeng_check_title = 0x7f0800bd;
        public static final int umeng_check_vk = 0x7f0800be;
        public static final int umeng_check_wx = 0x7f0800bf;
        public static final int umeng_choose_style = 0x7f0800c0;
        public static final int umeng_delauth_title = 0x7f0800c1;
        public static final int umeng_example_home_btn_plus = 0x7f0800c2;
        public static final int umeng_getinfo_title = 0x7f0800c3;
        public static final int umeng_home_title = 0x7f0800c4;
        public static final int umeng_home_update = 0x7f0800c5;
        public static final int umeng_menu_title = 0x7f0800c6;
        public static final int umeng_share_title = 0x7f0800c7;
        public static final int umeng_sharebutton_copy = 0x7f0800c8;
        public static final int umeng_sharebutton_copyurl = 0x7f0800c9;
        public static final int umeng_socialize_cancel_btn_str = 0x7f0800ca;
        public static final int umeng_socialize_content_hint = 0x7f0800cb;
        public static final int umeng_socialize_female = 0x7f0800cc;
        public static final int umeng_socialize_laiwang_default_content = 0x7f0800cd;
        public static final int umeng_socialize_mail = 0x7f0800ce;
        public static final int umeng_socialize_male = 0x7f0800cf;
        public static final int umeng_socialize_send_btn_str = 0x7f0800d0;
        public static final int umeng_socialize_share = 0x7f0800d1;
        public static final int umeng_socialize_sharetodouban = 0x7f0800d2;
        public static final int umeng_socialize_sharetolinkin = 0x7f0800d3;
        public static final int umeng_socialize_sharetorenren = 0x7f0800d4;
        public static final int umeng_socialize_sharetosina = 0x7f0800d5;
        public static final int umeng_socialize_sharetotencent = 0x7f0800d6;
        public static final int umeng_socialize_sharetotwitter = 0x7f0800d7;
        public static final int umeng_socialize_sina = 0x7f0800d8;
        public static final int umeng_socialize_sms = 0x7f0800d9;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0800da;
        public static final int umeng_socialize_text_alipay_key = 0x7f0800db;
        public static final int umeng_socialize_text_dingding_key = 0x7f0800dc;
        public static final int umeng_socialize_text_douban_key = 0x7f0800dd;
        public static final int umeng_socialize_text_dropbox_key = 0x7f0800de;
        public static final int umeng_socialize_text_evernote_key = 0x7f0800df;
        public static final int umeng_socialize_text_facebook_key = 0x7f0800e0;
        public static final int umeng_socialize_text_facebookmessager_key = 0x7f0800e1;
        public static final int umeng_socialize_text_flickr_key = 0x7f0800e2;
        public static final int umeng_socialize_text_foursquare_key = 0x7f0800e3;
        public static final int umeng_socialize_text_googleplus_key = 0x7f0800e4;
        public static final int umeng_socialize_text_instagram_key = 0x7f0800e5;
        public static final int umeng_socialize_text_kakao_key = 0x7f0800e6;
        public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f0800e7;
        public static final int umeng_socialize_text_laiwang_key = 0x7f0800e8;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f0800e9;
        public static final int umeng_socialize_text_line_key = 0x7f0800ea;
        public static final int umeng_socialize_text_linkedin_key = 0x7f0800eb;
        public static final int umeng_socialize_text_more_key = 0x7f0800ec;
        public static final int umeng_socialize_text_pinterest_key = 0x7f0800ed;
        public static final int umeng_socialize_text_pocket_key = 0x7f0800ee;
        public static final int umeng_socialize_text_qq_key = 0x7f0800ef;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0800f0;
        public static final int umeng_socialize_text_renren_key = 0x7f0800f1;
        public static final int umeng_socialize_text_sina_key = 0x7f0800f2;
        public static final int umeng_socialize_text_tencent_key = 0x7f0800f3;
        public static final int umeng_socialize_text_tumblr_key = 0x7f0800f4;
        public static final int umeng_socialize_text_twitter_key = 0x7f0800f5;
        public static final int umeng_socialize_text_vkontakte_key = 0x7f0800f6;
        public static final int umeng_socialize_text_waitting_share = 0x7f0800f7;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0800f8;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7f0800f9;
        public static final int umeng_socialize_text_weixin_key = 0x7f0800fa;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f0800fb;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f0800fc;
        public static final int umeng_socialize_text_ydnote_key = 0x7f0800fd;
        public static final int umeng_socialize_text_yixin_key = 0x7f0800fe;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f0800ff;
        public static final int umeng_update_content = 0x7f080100;
        public static final int update_linkedin_app_cancel = 0x7f080101;
        public static final int update_linkedin_app_download = 0x7f080102;
        public static final int update_linkedin_app_message = 0x7f080103;
        public static final int update_linkedin_app_title = 0x7f080104;
        public static final int vk_enter_captcha_text = 0x7f080106;
        public static final int vk_name = 0x7f080107;
        public static final int vk_new_message_text = 0x7f080108;
        public static final int vk_new_post_settings = 0x7f080109;
        public static final int vk_retry = 0x7f08010a;
        public static final int vk_send = 0x7f08010b;
        public static final int vk_share = 0x7f08010c;
        public static final int whatsapp_content = 0x7f08010d;
        public static final int whatsapp_no_client = 0x7f08010e;
        public static final int whatsapp_no_content = 0x7f08010f;
        public static final int whatsapp_showword = 0x7f080110;
        public static final int ynote_content = 0x7f080111;
        public static final int ynote_no_client = 0x7f080112;
        public static final int ynote_no_content = 0x7f080113;
        public static final int ynote_showword = 0x7f080114;
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f0a00a2;
        public static final int Theme_UMDefault = 0x7f0a0132;
        public static final int Theme_UMDialog = 0x7f0a0133;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0a01a7;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0a01a8;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a01a9;
        public static final int umeng_socialize_divider = 0x7f0a01aa;
        public static final int umeng_socialize_edit_padding = 0x7f0a01ab;
        public static final int umeng_socialize_list_item = 0x7f0a01ac;
        public static final int umeng_socialize_popup_dialog = 0x7f0a01ad;
        public static final int VKAlertDialog = 0x7f0a013c;
        public static final int VK_Transparent = 0x7f0a013b;
    }

    public static final class styleable {

        /** Attributes that can be used with a ActionBarLayout.
                   <p>Includes the following attributes:</p>
                   <table>
                   <colgroup align="left" />
                   <colgroup align="left" />
                   <tr><th>Attribute</th><th>Description</th></tr>
                   <tr><td><code>{@link #ActionBar_title com.umeng.soexample:title}</code></td><td> May be a reference to another resource, in the form <code>"@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
            or to a theme attribute in the form <code>"?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</td></tr>
                   </table>
                   
         * @see #ActionBar_title
         */
        public static final int[] ActionBar = { 0x7f010001, 0x7f010003, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010066 };

        /**
          <p>This symbol is the offset where the <code>com.umeng.soexample.title</code>
          attribute's value can be found in the <code>ActionBar</code> array.
          
         */
        public static final int ActionBar_title = 1;

        /** Attributes that can be used with a BoardColumn.
                   <p>Includes the following attributes:</p>
                   <table>
                   <colgroup align="left" />
                   <colgroup align="left" />
                   <tr><th>Attribute</th><th>Description</th></tr>
                   <tr><td><code>{@link #board_column_column com.umeng.soexample:column}</code></td><td> Must be a reference to another resource, in the form <code>"@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
            or to a theme attribute in the form <code>"?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</td></tr>
                   </table>
                   
         * @see #board_column_column
         */
        public static final int[] board_column = { 0x7f01015c };

        /**
          <p>This symbol is the offset where the <code>com.umeng.soexample.column</code>
          attribute's value can be found in the <code>board_column</code> array.
          
         */
        public static final int board_column_column = 0;
    }
}
