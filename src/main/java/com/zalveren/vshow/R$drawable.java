/*
 * Declares one constant int per name, 393 in all, sorted by name and numbered upward from
 * 2130837504 with no gaps, so that zvip at the end holds 2130837896. Every field is public static
 * final with a literal value, so each is a compile-time constant that the Java compiler copies
 * into any class reading it. A changed value therefore reaches those callers only once they are
 * recompiled. The class has no methods, and loading it does nothing beyond assigning these
 * literals.
 */
package com.zalveren.vshow;

/**
 * Holds no state beyond these constants, so a caller only ever reads a field; no two fields share
 * a value, since each is one greater than the field before it.
 */
public final class R$drawable {
    /**
     * The run starts here, and any field's value equals 2130837504 plus its zero-based position in
     * this list, so back_sel, the sixteenth field, is 2130837504 + 15 = 2130837519.
     */
    public static final int add_photo_img_pressed = 2130837504;
    /**
     * Order is by character code rather than by word: adress_ico follows add_photo_img_pressed
     * because at the third character 'r' sorts after 'd', so it takes the next value, 2130837505.
     */
    public static final int adress_ico = 2130837505;
    /**
     * adress_ico_on sorts directly after adress_ico because a string that is a prefix of another
     * comes first, giving 2130837505 and 2130837506.
     */
    public static final int adress_ico_on = 2130837506;
    public static final int alipay = 2130837507;
    public static final int all_navbg_shadow = 2130837508;
    public static final int anchor = 2130837509;
    public static final int atte_btn = 2130837510;
    public static final int auto_reg_bottomsharp = 2130837511;
    public static final int auto_reg_dialogbtn_bg = 2130837512;
    public static final int auto_reg_dialogbtn_color = 2130837513;
    public static final int auto_reg_exit_topsharp = 2130837514;
    public static final int auto_reg_topsharp = 2130837515;
    /**
     * The underscore has code 95, below every lowercase letter (97 to 122), so b_vip_ico precedes
     * back and all the bg_ and black_ names and holds 2130837516.
     */
    public static final int b_vip_ico = 2130837516;
    public static final int back = 2130837517;
    public static final int back_bt = 2130837518;
    public static final int back_sel = 2130837519;
    public static final int bg_areas_shadow = 2130837520;
    public static final int bg_areas_top = 2130837521;
    public static final int bg_home_shadow = 2130837522;
    public static final int bg_home_userinfo = 2130837523;
    public static final int bg_lobby_item_alpha = 2130837524;
    /**
     * bg_login_tips follows bg_lobby_item_alpha because the names first differ at 'b' against 'g',
     * so the two sit at 2130837524 and 2130837525.
     */
    public static final int bg_login_tips = 2130837525;
    public static final int bg_menu_item_sel = 2130837526;
    public static final int bg_none = 2130837527;
    public static final int bg_search = 2130837528;
    public static final int bg_stage = 2130837529;
    public static final int bg_title = 2130837530;
    public static final int black_bg = 2130837531;
    public static final int black_line = 2130837532;
    public static final int black_more = 2130837533;
    public static final int black_vip = 2130837534;
    public static final int bonus_bg = 2130837535;
    public static final int boy_icon = 2130837536;
    public static final int btn_areas_search = 2130837537;
    public static final int btn_background = 2130837538;
    public static final int btn_login_tips = 2130837539;
    public static final int btn_normal = 2130837540;
    public static final int btn_search = 2130837541;
    /**
     * chaoguan precedes chat_bar_bg because at the fourth character 'o' sorts before 't'; both lie
     * after btn_search, which closes the b names at 2130837541.
     */
    public static final int chaoguan = 2130837542;
    public static final int chat_bar_bg = 2130837543;
    public static final int chat_list_bg_normal = 2130837544;
    public static final int chat_list_bg_pressed = 2130837545;
    public static final int check_img = 2130837546;
    public static final int choose_on = 2130837547;
    public static final int choosepsd_input = 2130837548;
    public static final int choosepsd_on = 2130837549;
    public static final int clear_ico = 2130837550;
    public static final int collapse_bt = 2130837551;
    public static final int color_font = 2130837552;
    public static final int copy_btn = 2130837553;
    public static final int copyright_bg = 2130837554;
    public static final int copyright_logo = 2130837555;
    public static final int corners_bg = 2130837556;
    public static final int corners_select_bg = 2130837557;
    public static final int daili = 2130837558;
    public static final int date_bt = 2130837559;
    /**
     * defalt_photo precedes default_avatar_small_men because the fifth character 'l' sorts before
     * 'u', so it holds 2130837560 and the two avatar names follow it.
     */
    public static final int defalt_photo = 2130837560;
    public static final int default_avatar_small_men = 2130837561;
    public static final int default_avatar_small_women = 2130837562;
    public static final int default_pic = 2130837563;
    public static final int desktop = 2130837564;
    public static final int dh_adress_ico = 2130837565;
    public static final int emo_normal = 2130837566;
    public static final int et_bg = 2130837567;
    public static final int face_icon = 2130837568;
    public static final int face_icon_hover = 2130837569;
    public static final int fenxiang_ico = 2130837570;
    public static final int fxico_b = 2130837571;
    public static final int gcard = 2130837572;
    public static final int gcard_ico = 2130837573;
    public static final int gift = 2130837574;
    public static final int gift_bt = 2130837575;
    public static final int gift_green_card = 2130837576;
    public static final int gift_icon = 2130837577;
    public static final int gift_pic1 = 2130837578;
    public static final int gift_pic2 = 2130837579;
    public static final int gift_pic_gold = 2130837580;
    public static final int gift_star = 2130837581;
    public static final int gift_star_right = 2130837582;
    /**
     * girl, girl_icon and girl_on hold 2130837583 to 2130837585; a prefix sorts first, and
     * girl_icon precedes girl_on since 'i' is below 'o'.
     */
    public static final int girl = 2130837583;
    public static final int girl_icon = 2130837584;
    public static final int girl_on = 2130837585;
    public static final int go_room = 2130837586;
    public static final int green_card_radio_button = 2130837587;
    public static final int gx_ico = 2130837588;
    public static final int gx_ico_half = 2130837589;
    public static final int gx_ico_no = 2130837590;
    /**
     * Digits compare one character at a time, so head_girl100 (2130837591) comes before
     * head_girl70 (2130837592): '1' is below '7' regardless of the numeric size of 100 and 70.
     */
    public static final int head_girl100 = 2130837591;
    public static final int head_girl70 = 2130837592;
    public static final int head_man100 = 2130837593;
    public static final int head_man70 = 2130837594;
    public static final int home_ico = 2130837595;
    public static final int home_ico_on = 2130837596;
    public static final int ic_launcher = 2130837597;
    public static final int ic_mic = 2130837598;
    /**
     * info, infoicon and input take 2130837599 to 2130837601: info is a prefix of infoicon, and
     * infoicon precedes input because 'f' is below 'p'.
     */
    public static final int info = 2130837599;
    public static final int infoicon = 2130837600;
    public static final int input = 2130837601;
    public static final int iphone = 2130837602;
    public static final int item_areas_homeshow = 2130837603;
    public static final int item_areas_mmshow = 2130837604;
    public static final int item_areas_tvshow = 2130837605;
    /**
     * Every iv_ name follows item_areas_tvshow because 'v' sorts after 't' at the second
     * character, so iv_arrow starts that group at 2130837606.
     */
    public static final int iv_arrow = 2130837606;
    public static final int iv_default_room_l = 2130837607;
    public static final int iv_default_room_m = 2130837608;
    public static final int iv_giftstar = 2130837609;
    public static final int iv_home_atte = 2130837610;
    public static final int iv_home_chart = 2130837611;
    public static final int iv_home_lobby = 2130837612;
    public static final int iv_home_mall = 2130837613;
    public static final int iv_home_money = 2130837614;
    public static final int iv_home_set = 2130837615;
    public static final int iv_lobby_close = 2130837616;
    public static final int iv_lobby_item_play = 2130837617;
    /**
     * iv_lobbymenu_mic comes after iv_lobby_close and iv_lobby_item_play since '_' is below 'm',
     * giving it 2130837618.
     */
    public static final int iv_lobbymenu_mic = 2130837618;
    public static final int iv_refresh_arrow = 2130837619;
    public static final int iv_refresh_arrow_up = 2130837620;
    public static final int iv_title_lobby = 2130837621;
    public static final int iv_title_menu = 2130837622;
    public static final int kaibo_btn = 2130837623;
    public static final int know_btn = 2130837624;
    public static final int left_line_ico = 2130837625;
    public static final int line = 2130837626;
    public static final int list_ico = 2130837627;
    public static final int list_midd = 2130837628;
    /**
     * loading and loading_png are adjacent at 2130837629 and 2130837630, and long_line follows
     * since 'a' is below 'n' at the third character.
     */
    public static final int loading = 2130837629;
    public static final int loading_png = 2130837630;
    public static final int long_line = 2130837631;
    public static final int looked_ico = 2130837632;
    public static final int looked_ico_on = 2130837633;
    public static final int mammon_vip = 2130837634;
    public static final int man = 2130837635;
    public static final int man_on = 2130837636;
    public static final int mm_rt = 2130837637;
    public static final int more_ico = 2130837638;
    public static final int more_mmpic = 2130837639;
    public static final int more_mmpic2 = 2130837640;
    public static final int msg_icon_error = 2130837641;
    public static final int msg_icon_info = 2130837642;
    public static final int msg_icon_ok = 2130837643;
    public static final int msg_title = 2130837644;
    public static final int name_actor_lv1 = 2130837645;
    public static final int newmm_ico = 2130837646;
    public static final int newmm_ico_on = 2130837647;
    public static final int next_button_pic = 2130837648;
    /**
     * no precedes no_talk and no_video as their shared prefix, and num_round_btn follows them at
     * 2130837652 because 'o' is below 'u'.
     */
    public static final int no = 2130837649;
    public static final int no_talk = 2130837650;
    public static final int no_video = 2130837651;
    public static final int num_round_btn = 2130837652;
    public static final int num_round_btn_no = 2130837653;
    public static final int out_bt = 2130837654;
    public static final int page_indicator_bg = 2130837655;
    public static final int page_indicator_focused = 2130837656;
    public static final int page_indicator_unfocused = 2130837657;
    public static final int panel_bottom = 2130837658;
    public static final int panel_mid = 2130837659;
    /**
     * part1_ico to part6_ico are in numeric order here only because each suffix is a single digit;
     * they run from 2130837660 to 2130837665.
     */
    public static final int part1_ico = 2130837660;
    public static final int part2_ico = 2130837661;
    public static final int part3_ico = 2130837662;
    public static final int part4_ico = 2130837663;
    public static final int part5_ico = 2130837664;
    public static final int part6_ico = 2130837665;
    public static final int pay_card = 2130837666;
    public static final int pay_icon = 2130837667;
    public static final int pay_info_seprate = 2130837668;
    public static final int pay_money_bg = 2130837669;
    public static final int pay_money_radio = 2130837670;
    public static final int pay_money_select_bg = 2130837671;
    /**
     * Forty fields sharing one prefix start here at 2130837672 and end at 2130837711; they sit
     * together only because of the sort, and they follow pay_money_select_bg since '_' (95) sorts
     * before 'e' (101).
     */
    public static final int payeco_camera_clicked = 2130837672;
    public static final int payeco_camera_normal = 2130837673;
    public static final int payeco_camerabtn_background = 2130837674;
    public static final int payeco_keyboard_bg = 2130837675;
    public static final int payeco_keyboard_btn1_background = 2130837676;
    public static final int payeco_keyboard_btn1_default = 2130837677;
    public static final int payeco_keyboard_btn1_on = 2130837678;
    /**
     * Within that block the btn1 names come before the btn_ name because '1' (49) is below '_'
     * (95), so this selector lands at 2130837679 after the three btn1 entries.
     */
    public static final int payeco_keyboard_btn_selector = 2130837679;
    public static final int payeco_keyboard_input_bg = 2130837680;
    public static final int payeco_keyboard_key = 2130837681;
    public static final int payeco_keyboard_letter_a1 = 2130837682;
    public static final int payeco_keyboard_letter_a2 = 2130837683;
    public static final int payeco_keyboard_toast_bg = 2130837684;
    public static final int payeco_pay_input = 2130837685;
    public static final int payeco_plugin_btnleft_selector = 2130837686;
    public static final int payeco_plugin_btnright_selector = 2130837687;
    public static final int payeco_plugin_checkbox_bg = 2130837688;
    public static final int payeco_plugin_checkbox_checked = 2130837689;
    public static final int payeco_plugin_checkbox_normal = 2130837690;
    public static final int payeco_plugin_common_info_bg = 2130837691;
    public static final int payeco_plugin_common_info_bottom = 2130837692;
    public static final int payeco_plugin_common_info_title = 2130837693;
    public static final int payeco_plugin_input_bg = 2130837694;
    public static final int payeco_plugin_input_bg_on = 2130837695;
    public static final int payeco_plugin_listview_selector = 2130837696;
    public static final int payeco_plugin_pop_bg = 2130837697;
    public static final int payeco_plugin_progressbar = 2130837698;
    public static final int payeco_plugin_radiobt_bg = 2130837699;
    public static final int payeco_plugin_radiobt_bg_checked = 2130837700;
    public static final int payeco_plugin_radiobt_selector = 2130837701;
    public static final int payeco_plugin_solidgray = 2130837702;
    public static final int payeco_plugin_solidyellow = 2130837703;
    public static final int payeco_plugin_spinner_bg = 2130837704;
    public static final int payeco_plugin_spinner_bg_on = 2130837705;
    public static final int payeco_plugin_spinner_selector = 2130837706;
    public static final int payeco_plugin_toast_bg = 2130837707;
    public static final int payeco_radiu_dialog = 2130837708;
    public static final int payeco_smallbtn_bg = 2130837709;
    public static final int payeco_takepickture_tips_bg = 2130837710;
    public static final int payeco_unionpay_logo = 2130837711;
    public static final int pb_animate = 2130837712;
    public static final int pb_costum = 2130837713;
    /**
     * phone precedes photo_ico because 'n' is below 't' at the fourth character, and photo_ico
     * precedes photoview_broken_img since '_' is below 'v'.
     */
    public static final int phone = 2130837714;
    public static final int photo_ico = 2130837715;
    public static final int photoview_broken_img = 2130837716;
    public static final int photoview_default_img = 2130837717;
    public static final int pop_close = 2130837718;
    public static final int province_city_select_sel = 2130837719;
    public static final int purple_vip = 2130837720;
    public static final int qiao_popbg = 2130837721;
    public static final int qq = 2130837722;
    /**
     * Numbered names sort as text, not as numbers: r_1 is 2130837723, r_10 follows at 2130837724,
     * and r_2 only comes third at 2130837725, so a caller cannot reach r_n by adding n to r_1.
     */
    public static final int r_1 = 2130837723;
    public static final int r_10 = 2130837724;
    public static final int r_2 = 2130837725;
    public static final int r_3 = 2130837726;
    public static final int r_4 = 2130837727;
    public static final int r_5 = 2130837728;
    public static final int r_6 = 2130837729;
    public static final int r_7 = 2130837730;
    public static final int r_8 = 2130837731;
    public static final int r_9 = 2130837732;
    /**
     * 'y' sorts after every digit, so r_yd01 and r_yd02 close the r_ group after r_9, and
     * radio_sel follows them since '_' is below 'a'.
     */
    public static final int r_yd01 = 2130837733;
    public static final int r_yd02 = 2130837734;
    public static final int radio_sel = 2130837735;
    public static final int radio_unsel = 2130837736;
    public static final int rank_fensi = 2130837737;
    public static final int rank_gift = 2130837738;
    public static final int rank_img_scale = 2130837739;
    public static final int rank_menu_bg = 2130837740;
    public static final int rank_menu_sq_bt = 2130837741;
    public static final int rank_menu_zk_bt = 2130837742;
    public static final int rank_sel_bg_item = 2130837743;
    public static final int rank_sel_bg_pb_item = 2130837744;
    public static final int rank_shape_line = 2130837745;
    public static final int rank_shape_line_menu = 2130837746;
    public static final int rank_tab = 2130837747;
    public static final int rank_triangle = 2130837748;
    public static final int rating_bg = 2130837749;
    public static final int rb_sel = 2130837750;
    public static final int rb_unsel = 2130837751;
    public static final int renwu_btn = 2130837752;
    public static final int res_bt = 2130837753;
    public static final int res_btn = 2130837754;
    public static final int room_color_font_bg = 2130837755;
    public static final int room_gift_star_bg = 2130837756;
    public static final int room_grab_free_normal = 2130837757;
    public static final int room_grab_free_pressed = 2130837758;
    public static final int room_playerlist_item_line = 2130837759;
    /**
     * room_playerlist_item_line precedes roomback_bg because '_' is below 'b'; both still come
     * before round_bg since 'o' is below 'u' at the third character.
     */
    public static final int roomback_bg = 2130837760;
    public static final int round_bg = 2130837761;
    public static final int round_btn = 2130837762;
    public static final int search_bar = 2130837763;
    /**
     * The sel_ names come before select_bt because '_' is below 'e', and send_btn follows since
     * 'l' is below 'n'; sexm_1 then follows send_btn_on at 2130837772.
     */
    public static final int sel_bg_home_menu_item = 2130837764;
    public static final int sel_boy_radiobtn = 2130837765;
    public static final int sel_girl_radiobtn = 2130837766;
    public static final int sel_room_checkbox = 2130837767;
    public static final int sel_showpsd_checkbox = 2130837768;
    public static final int select_bt = 2130837769;
    public static final int send_btn = 2130837770;
    public static final int send_btn_on = 2130837771;
    public static final int sexm_1 = 2130837772;
    public static final int shape_editview = 2130837773;
    public static final int shape_home_online_bg = 2130837774;
    public static final int shape_line_home = 2130837775;
    /**
     * shape_roundconer2 (2130837776) precedes shape_roundcorner4 because the two names first
     * differ at 'n' against 'r'; the trailing digits play no part in the order.
     */
    public static final int shape_roundconer2 = 2130837776;
    public static final int shape_roundcorner4 = 2130837777;
    public static final int shape_vipmall = 2130837778;
    public static final int sina = 2130837779;
    public static final int spinner_black_48 = 2130837780;
    public static final int sqbg = 2130837781;
    public static final int start_guide_1 = 2130837782;
    public static final int start_guide_2 = 2130837783;
    public static final int start_guide_3 = 2130837784;
    public static final int start_home = 2130837785;
    /**
     * talk_bt precedes task because 'l' is below 's' at the third character, and toggle_btn
     * precedes topres_btn since 'g' is below 'p'.
     */
    public static final int talk_bt = 2130837786;
    public static final int task = 2130837787;
    public static final int texiao_ico = 2130837788;
    public static final int toggle_btn = 2130837789;
    public static final int toggle_btn_checked = 2130837790;
    public static final int toggle_btn_unchecked = 2130837791;
    public static final int topres_btn = 2130837792;
    public static final int ts_adress_icon = 2130837793;
    public static final int tuijian = 2130837794;
    public static final int type_sel = 2130837795;
    /**
     * uncheck_img (2130837796) precedes unfold_bt since the names first differ at 'c' against 'f'.
     */
    public static final int uncheck_img = 2130837796;
    public static final int unfold_bt = 2130837797;
    public static final int userinfo_edit_icon = 2130837798;
    public static final int userinfo_pic_bg = 2130837799;
    public static final int userinfo_spacebg = 2130837800;
    /**
     * The v names run from 2130837801 to 2130837829 in text order: v0, v1, then v10 through v19,
     * then v2, v20 through v28, then v3 to v9, so v2 is 2130837813 rather than v0 plus 2.
     */
    public static final int v0 = 2130837801;
    public static final int v1 = 2130837802;
    public static final int v10 = 2130837803;
    public static final int v11 = 2130837804;
    public static final int v12 = 2130837805;
    public static final int v13 = 2130837806;
    public static final int v14 = 2130837807;
    public static final int v15 = 2130837808;
    public static final int v16 = 2130837809;
    public static final int v17 = 2130837810;
    public static final int v18 = 2130837811;
    public static final int v19 = 2130837812;
    public static final int v2 = 2130837813;
    public static final int v20 = 2130837814;
    public static final int v21 = 2130837815;
    public static final int v22 = 2130837816;
    public static final int v23 = 2130837817;
    public static final int v24 = 2130837818;
    public static final int v25 = 2130837819;
    public static final int v26 = 2130837820;
    public static final int v27 = 2130837821;
    public static final int v28 = 2130837822;
    /**
     * With v20 to v28 before it, v3 lands at 2130837823, ten above v2; any lookup that maps a
     * number to one of these fields must go through the names, not arithmetic on v0.
     */
    public static final int v3 = 2130837823;
    public static final int v4 = 2130837824;
    public static final int v5 = 2130837825;
    public static final int v6 = 2130837826;
    public static final int v7 = 2130837827;
    public static final int v8 = 2130837828;
    public static final int v9 = 2130837829;
    /**
     * vip follows v9 because 'i' (105) is above '9' (57), so all of v0 to v28 come first and vip
     * takes 2130837830.
     */
    public static final int vip = 2130837830;
    public static final int vip_gift = 2130837831;
    /**
     * wait_back_new directly follows wait_back as its extension, and wait_line follows both since
     * 'b' is below 'l'.
     */
    public static final int wait_back = 2130837832;
    public static final int wait_back_new = 2130837833;
    public static final int wait_line = 2130837834;
    public static final int weixin_ico = 2130837835;
    public static final int wel_bg = 2130837836;
    public static final int wel_btn = 2130837837;
    /**
     * wel_foot, wel_foot_360 and wel_foot_91 sort as text, so the suffix 360 comes before 91 ('3'
     * below '9'), giving 2130837838, 2130837839 and 2130837840.
     */
    public static final int wel_foot = 2130837838;
    public static final int wel_foot_360 = 2130837839;
    public static final int wel_foot_91 = 2130837840;
    public static final int wel_logo = 2130837841;
    /**
     * welcome_pic sorts after every wel_ name because '_' (95) is below 'c' (99), which places it
     * at 2130837842 rather than next to wel_bg.
     */
    public static final int welcome_pic = 2130837842;
    public static final int wxfriend_ico = 2130837843;
    public static final int xunguan = 2130837844;
    /**
     * y_vip_ico precedes ydpage_01 and yellow_vip by the same underscore rule, at 2130837845.
     */
    public static final int y_vip_ico = 2130837845;
    public static final int ydpage_01 = 2130837846;
    public static final int ydpage_02 = 2130837847;
    public static final int ydpage_03 = 2130837848;
    public static final int ydpage_04 = 2130837849;
    public static final int yellow_vip = 2130837850;
    public static final int yinlian = 2130837851;
    /**
     * The z names follow the same text order as the v names: z0, z1, z10 to z19, z2, z20 to z29,
     * z3, z30 to z39, z4, z40, then z5 to z9, spanning 2130837852 to 2130837892.
     */
    public static final int z0 = 2130837852;
    public static final int z1 = 2130837853;
    public static final int z10 = 2130837854;
    public static final int z11 = 2130837855;
    public static final int z12 = 2130837856;
    public static final int z13 = 2130837857;
    public static final int z14 = 2130837858;
    public static final int z15 = 2130837859;
    public static final int z16 = 2130837860;
    public static final int z17 = 2130837861;
    public static final int z18 = 2130837862;
    public static final int z19 = 2130837863;
    public static final int z2 = 2130837864;
    public static final int z20 = 2130837865;
    public static final int z21 = 2130837866;
    public static final int z22 = 2130837867;
    public static final int z23 = 2130837868;
    public static final int z24 = 2130837869;
    public static final int z25 = 2130837870;
    public static final int z26 = 2130837871;
    public static final int z27 = 2130837872;
    public static final int z28 = 2130837873;
    public static final int z29 = 2130837874;
    public static final int z3 = 2130837875;
    public static final int z30 = 2130837876;
    public static final int z31 = 2130837877;
    public static final int z32 = 2130837878;
    public static final int z33 = 2130837879;
    public static final int z34 = 2130837880;
    public static final int z35 = 2130837881;
    public static final int z36 = 2130837882;
    public static final int z37 = 2130837883;
    public static final int z38 = 2130837884;
    public static final int z39 = 2130837885;
    /**
     * z4 is 2130837886 and z40 follows at 2130837887, while z5 is 2130837888, so z4 to z9 are not
     * evenly spaced.
     */
    public static final int z4 = 2130837886;
    public static final int z40 = 2130837887;
    public static final int z5 = 2130837888;
    public static final int z6 = 2130837889;
    public static final int z7 = 2130837890;
    public static final int z8 = 2130837891;
    public static final int z9 = 2130837892;
    /**
     * z_vip_ico comes after z9 because '_' (95) is above every digit (48 to 57), the reverse of
     * how the underscore sorts against letters; it holds 2130837893.
     */
    public static final int z_vip_ico = 2130837893;
    public static final int zhankai = 2130837894;
    public static final int zhizun_vip = 2130837895;
    /**
     * zvip closes the list at 2130837896, 392 above the first value, so 393 fields use the range;
     * 2147483647 minus this value leaves 16645751 before the int limit, and a literal past that
     * limit would not compile as an int.
     */
    public static final int zvip = 2130837896;
}
