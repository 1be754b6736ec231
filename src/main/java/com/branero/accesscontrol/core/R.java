package com.branero.accesscontrol.core;

/**
 * 资源类
 */
public final class R {
    private R() {}

    public static final class array {
        public static int language_entries = 0x7f030000;
        public static int language_values = 0x7f030001;
        public static int stream_entries = 0x7f030002;
        public static int stream_values = 0x7f030003;
        public static int voicer_cloud_entries = 0x7f030004;
        public static int voicer_cloud_values = 0x7f030005;
        public static int voicer_local_entries = 0x7f030006;
        public static int voicer_local_values = 0x7f030007;
        public static int voicer_xtts_entries = 0x7f030008;
        public static int voicer_xtts_values = 0x7f030009;

        private array() {}
    }

    public static final class attr {
        public static int bgColor = 0x7f040077;
        public static int bgCorner = 0x7f040078;
        public static int bgSize = 0x7f040079;
        public static int divisionLineColor = 0x7f0401ad;
        public static int divisionLineSize = 0x7f0401ae;
        public static int passwordColor = 0x7f0403b2;
        public static int passwordNumber = 0x7f0403b3;
        public static int passwordRadius = 0x7f0403b4;

        private attr() {}
    }

    public static final class color {
        public static int aliceblue = 0x7f060022;
        public static int antiquewhite = 0x7f060025;
        public static int app_main_bg = 0x7f060026;
        public static int aqua = 0x7f060027;
        public static int aquamarine = 0x7f060028;
        public static int azure = 0x7f060029;
        public static int background_pop = 0x7f06002e;
        public static int beige = 0x7f06002f;
        public static int bg_board = 0x7f060030;
        public static int bg_color = 0x7f060031;
        public static int bg_recognition = 0x7f060032;
        public static int bisque = 0x7f060033;
        public static int black = 0x7f060034;
        public static int blanchedalmond = 0x7f060040;
        public static int blue = 0x7f060041;
        public static int blue1 = 0x7f060042;
        public static int blue2 = 0x7f060043;
        public static int blue_bg = 0x7f060044;
        public static int blueviolet = 0x7f060045;
        public static int brown = 0x7f06004c;
        public static int btn_txt_login_focus = 0x7f06004d;
        public static int btn_txt_login_normal = 0x7f06004e;
        public static int burlywood = 0x7f06004f;
        public static int cadetblue = 0x7f060052;
        public static int chart_bg = 0x7f060057;
        public static int chartreuse = 0x7f060058;
        public static int chocolate = 0x7f060059;
        public static int colorAccent = 0x7f06005a;
        public static int com_list_focus = 0x7f060063;
        public static int com_list_normal = 0x7f060064;
        public static int configmainlinebg_focus = 0x7f060065;
        public static int configmainlinebg_normal = 0x7f060066;
        public static int consumerInventory_bg = 0x7f060067;
        public static int contents_text = 0x7f060068;
        public static int coral = 0x7f060069;
        public static int cornflowerblue = 0x7f06006a;
        public static int cornk = 0x7f06006b;
        public static int crimson = 0x7f06006c;
        public static int cyan = 0x7f06006d;
        public static int darkblue = 0x7f06006f;
        public static int darkcyan = 0x7f060070;
        public static int darkgoldenrod = 0x7f060071;
        public static int darkgray = 0x7f060072;
        public static int darkgreen = 0x7f060073;
        public static int darkgrey = 0x7f060074;
        public static int darkkhaki = 0x7f060075;
        public static int darkmagenta = 0x7f060076;
        public static int darkolivegreen = 0x7f060077;
        public static int darkorange = 0x7f060078;
        public static int darkorchid = 0x7f060079;
        public static int darkred = 0x7f06007a;
        public static int darksalmon = 0x7f06007b;
        public static int darkseagreen = 0x7f06007c;
        public static int darkslateblue = 0x7f06007d;
        public static int darkslategray = 0x7f06007e;
        public static int darkslategrey = 0x7f06007f;
        public static int darkturquoise = 0x7f060080;
        public static int darkviolet = 0x7f060081;
        public static int deeppink = 0x7f060082;
        public static int deepskyblue = 0x7f060083;
        public static int dimgray = 0x7f0600b6;
        public static int dimgrey = 0x7f0600b7;
        public static int dodgerblue = 0x7f0600b8;
        public static int encode_view = 0x7f0600ba;
        public static int firebrick = 0x7f0600bd;
        public static int floralwhite = 0x7f0600be;
        public static int forestgreen = 0x7f0600c1;
        public static int fuchsia = 0x7f0600c2;
        public static int gainsboro = 0x7f0600c3;
        public static int ghostwhite = 0x7f0600c4;
        public static int gold = 0x7f0600c5;
        public static int goldenrod = 0x7f0600c6;
        public static int goldyellow = 0x7f0600c7;
        public static int gray = 0x7f0600c8;
        public static int green = 0x7f0600c9;
        public static int green1 = 0x7f0600ca;
        public static int green2 = 0x7f0600cb;
        public static int greenyellow = 0x7f0600cc;
        public static int grey = 0x7f0600cd;
        public static int grey1 = 0x7f0600ce;
        public static int grgray = 0x7f0600cf;
        public static int header = 0x7f0600d0;
        public static int help_button_view = 0x7f0600d1;
        public static int help_view = 0x7f0600d2;
        public static int honeydew = 0x7f0600d5;
        public static int hotpink = 0x7f0600d6;
        public static int indianred = 0x7f0600d7;
        public static int indigo = 0x7f0600d8;
        public static int item_listview_focus = 0x7f0600d9;
        public static int item_listview_normal = 0x7f0600da;
        public static int ivory = 0x7f0600db;
        public static int khaki = 0x7f0600dc;
        public static int lavender = 0x7f0600dd;
        public static int lavenderblush = 0x7f0600de;
        public static int lawngreen = 0x7f0600df;
        public static int lemonchiffon = 0x7f0600e0;
        public static int lightblue = 0x7f0600e1;
        public static int lightcoral = 0x7f0600e2;
        public static int lightcyan = 0x7f0600e3;
        public static int lightgoldenrodyellow = 0x7f0600e4;
        public static int lightgray = 0x7f0600e5;
        public static int lightgreen = 0x7f0600e6;
        public static int lightgrey = 0x7f0600e7;
        public static int lightpink = 0x7f0600e8;
        public static int lightsalmon = 0x7f0600e9;
        public static int lightseagreen = 0x7f0600ea;
        public static int lightskyblue = 0x7f0600eb;
        public static int lightslategray = 0x7f0600ec;
        public static int lightslategrey = 0x7f0600ed;
        public static int lightsred = 0x7f0600ee;
        public static int lightsteelblue = 0x7f0600ef;
        public static int lightyellow = 0x7f0600f0;
        public static int lime = 0x7f0600f1;
        public static int limegreen = 0x7f0600f2;
        public static int line_bg = 0x7f0600f3;
        public static int linen = 0x7f0600f4;
        public static int magenta = 0x7f060292;
        public static int main_bg = 0x7f060293;
        public static int main_textcolor_focus = 0x7f060294;
        public static int main_textcolor_normal = 0x7f060295;
        public static int maroon = 0x7f060296;
        public static int mediumaquamarine = 0x7f060333;
        public static int mediumblue = 0x7f060334;
        public static int mediumorchid = 0x7f060335;
        public static int mediumpurple = 0x7f060336;
        public static int mediumseagreen = 0x7f060337;
        public static int mediumslateblue = 0x7f060338;
        public static int mediumspringgreen = 0x7f060339;
        public static int mediumturquoise = 0x7f06033a;
        public static int mediumvioletred = 0x7f06033b;
        public static int midnightblue = 0x7f06033c;
        public static int mintcream = 0x7f06033d;
        public static int mistyrose = 0x7f06033e;
        public static int moccasin = 0x7f06033f;
        public static int navajowhite = 0x7f060377;
        public static int navy = 0x7f060378;
        public static int ok_bg = 0x7f06037c;
        public static int ok_title_bg = 0x7f06037d;
        public static int oldlace = 0x7f06037e;
        public static int olive = 0x7f06037f;
        public static int olivedrab = 0x7f060380;
        public static int orange = 0x7f060381;
        public static int orangered = 0x7f060382;
        public static int orchid = 0x7f060383;
        public static int overview_child_bg = 0x7f060384;
        public static int palegoldenrod = 0x7f060385;
        public static int palegreen = 0x7f060386;
        public static int paleturquoise = 0x7f060387;
        public static int palevioletred = 0x7f060388;
        public static int papayawhip = 0x7f060389;
        public static int peachpuff = 0x7f06038a;
        public static int peru = 0x7f06038b;
        public static int pink = 0x7f06038c;
        public static int plum = 0x7f06038d;
        public static int possible_result_points = 0x7f06038e;
        public static int powderblue = 0x7f06038f;
        public static int purple = 0x7f060398;
        public static int purple_200 = 0x7f060399;
        public static int purple_500 = 0x7f06039a;
        public static int purple_700 = 0x7f06039b;
        public static int red = 0x7f06039c;
        public static int red1 = 0x7f06039d;
        public static int result_image_border = 0x7f06039e;
        public static int result_minor_text = 0x7f06039f;
        public static int result_points = 0x7f0603a0;
        public static int result_text = 0x7f0603a1;
        public static int result_view = 0x7f0603a2;
        public static int rosybrown = 0x7f0603a5;
        public static int royalblue = 0x7f0603a6;
        public static int saddlebrown = 0x7f0603a7;
        public static int salmon = 0x7f0603a8;
        public static int sandybrown = 0x7f0603a9;
        public static int sbc_header_text = 0x7f0603aa;
        public static int sbc_header_view = 0x7f0603ab;
        public static int sbc_layout_view = 0x7f0603ac;
        public static int sbc_list_item = 0x7f0603ad;
        public static int sbc_page_number_text = 0x7f0603ae;
        public static int sbc_snippet_text = 0x7f0603af;
        public static int seaShell = 0x7f0603b0;
        public static int seagreen = 0x7f0603b1;
        public static int set_bg = 0x7f0603b6;
        public static int setting_param_bg = 0x7f0603b7;
        public static int share_text = 0x7f0603b8;
        public static int share_view = 0x7f0603b9;
        public static int share_view1 = 0x7f0603ba;
        public static int sienna = 0x7f0603bb;
        public static int silver = 0x7f0603bc;
        public static int skyblue = 0x7f0603bd;
        public static int slateblue = 0x7f0603be;
        public static int slategray = 0x7f0603bf;
        public static int slategrey = 0x7f0603c0;
        public static int slideview_merge_holder_bg_normal = 0x7f0603c1;
        public static int slideview_merge_holder_bgl_focus = 0x7f0603c2;
        public static int snow = 0x7f0603c3;
        public static int springgreen = 0x7f0603c4;
        public static int status_text = 0x7f0603c5;
        public static int status_view = 0x7f0603c6;
        public static int steelblue = 0x7f0603c7;
        public static int strok_pop = 0x7f0603c8;
        public static int tan = 0x7f0603cf;
        public static int teal = 0x7f0603d0;
        public static int teal_200 = 0x7f0603d1;
        public static int teal_700 = 0x7f0603d2;
        public static int text1_ConsumptionInfo = 0x7f0603d3;
        public static int text1_color = 0x7f0603d4;
        public static int text_color = 0x7f0603d5;
        public static int thistle = 0x7f0603d6;
        public static int tick_gray = 0x7f0603d7;
        public static int tick_springgreen = 0x7f0603d8;
        public static int tick_white = 0x7f0603d9;
        public static int tick_yellow = 0x7f0603da;
        public static int tomato = 0x7f0603db;
        public static int transparent = 0x7f0603de;
        public static int transparent1 = 0x7f0603df;
        public static int transparent2 = 0x7f0603e0;
        public static int turquoise = 0x7f0603e1;
        public static int viewfinder_frame = 0x7f0603e2;
        public static int viewfinder_laser = 0x7f0603e3;
        public static int viewfinder_mask = 0x7f0603e4;
        public static int violet = 0x7f0603e5;
        public static int wheat = 0x7f0603e6;
        public static int white = 0x7f0603e7;
        public static int whitesmoke = 0x7f0603f3;
        public static int yellow = 0x7f0603f4;

        private color() {}
    }

    public static final class dimen {
        public static int RowHeight = 0x7f070000;
        public static int dp_0 = 0x7f070094;
        public static int dp_0_3 = 0x7f070096;
        public static int dp_0_5 = 0x7f070097;
        public static int dp_1 = 0x7f070098;
        public static int dp_10 = 0x7f070099;
        public static int dp_100 = 0x7f07009a;
        public static int dp_120 = 0x7f0700b2;
        public static int dp_130 = 0x7f0700bd;
        public static int dp_15 = 0x7f0700d3;
        public static int dp_150 = 0x7f0700d4;
        public static int dp_16 = 0x7f0700de;
        public static int dp_18 = 0x7f0700f4;
        public static int dp_180 = 0x7f0700f5;
        public static int dp_2 = 0x7f07010c;
        public static int dp_20 = 0x7f07010d;
        public static int dp_200 = 0x7f07010e;
        public static int dp_22 = 0x7f070123;
        public static int dp_25 = 0x7f070144;
        public static int dp_250 = 0x7f070145;
        public static int dp_270 = 0x7f07015b;
        public static int dp_3 = 0x7f07017c;
        public static int dp_30 = 0x7f07017d;
        public static int dp_300 = 0x7f07017e;
        public static int dp_32 = 0x7f070193;
        public static int dp_35 = 0x7f0701b4;
        public static int dp_350 = 0x7f0701b5;
        public static int dp_380 = 0x7f0701c5;
        public static int dp_4 = 0x7f0701c8;
        public static int dp_40 = 0x7f0701c9;
        public static int dp_400 = 0x7f0701ca;
        public static int dp_45 = 0x7f0701d1;
        public static int dp_450 = 0x7f0701d2;
        public static int dp_5 = 0x7f0701d9;
        public static int dp_50 = 0x7f0701da;
        public static int dp_500 = 0x7f0701db;
        public static int dp_55 = 0x7f0701e0;
        public static int dp_56 = 0x7f0701e1;
        public static int dp_60 = 0x7f0701e6;
        public static int dp_70 = 0x7f0701f3;
        public static int dp_72 = 0x7f0701f6;
        public static int dp_8 = 0x7f070200;
        public static int dp_80 = 0x7f070201;
        public static int dp_90 = 0x7f07020d;
        public static int header_footer_left_right_padding = 0x7f070225;
        public static int header_footer_top_bottom_padding = 0x7f070226;
        public static int indicator_corner_radius = 0x7f07022e;
        public static int indicator_internal_padding = 0x7f07022f;
        public static int indicator_right_padding = 0x7f070230;
        public static int sp_1 = 0x7f0704ad;
        public static int sp_10 = 0x7f0704ae;
        public static int sp_100 = 0x7f0704af;
        public static int sp_11 = 0x7f0704b0;
        public static int sp_12 = 0x7f0704b1;
        public static int sp_13 = 0x7f0704b2;
        public static int sp_14 = 0x7f0704b3;
        public static int sp_15 = 0x7f0704b4;
        public static int sp_16 = 0x7f0704b5;
        public static int sp_18 = 0x7f0704b7;
        public static int sp_20 = 0x7f0704b9;
        public static int sp_22 = 0x7f0704bb;
        public static int sp_24 = 0x7f0704bd;
        public static int sp_25 = 0x7f0704be;
        public static int sp_30 = 0x7f0704c0;
        public static int sp_35 = 0x7f0704c3;
        public static int sp_40 = 0x7f0704c6;
        public static int sp_45 = 0x7f0704c8;
        public static int sp_50 = 0x7f0704ca;
        public static int sp_60 = 0x7f0704cc;
        public static int sp_8 = 0x7f0704ce;
        public static int sp_80 = 0x7f0704cf;

        private dimen() {}
    }

    public static final class drawable {
        public static int bg_function_button = 0x7f08007a;
        public static int bg_number_button = 0x7f08007b;
        public static int bg_password_dot = 0x7f08007c;
        public static int bg_password_popup = 0x7f08007d;
        public static int chart_background = 0x7f080088;
        public static int chart_title_drawable = 0x7f080089;
        public static int ic_delete = 0x7f080096;
        public static int ic_launcher_background = 0x7f080098;
        public static int ic_launcher_foreground = 0x7f080099;
        public static int list_chart_column_border = 0x7f0800a2;
        public static int overview_child_bg = 0x7f0800eb;
        public static int pwd_back = 0x7f0800ed;
        public static int pwd_bg = 0x7f0800ee;
        public static int pwd_del = 0x7f0800ef;
        public static int toast_yellow_bg = 0x7f08010c;

        private drawable() {}
    }

    public static final class id {
        public static int btn_0 = 0x7f090079;
        public static int btn_1 = 0x7f09007a;
        public static int btn_2 = 0x7f09007b;
        public static int btn_3 = 0x7f09007c;
        public static int btn_4 = 0x7f09007d;
        public static int btn_5 = 0x7f09007e;
        public static int btn_6 = 0x7f09007f;
        public static int btn_7 = 0x7f090080;
        public static int btn_8 = 0x7f090081;
        public static int btn_9 = 0x7f090082;
        public static int btn_back = 0x7f090083;
        public static int btn_delete = 0x7f090084;
        public static int cl_active = 0x7f09009b;
        public static int iv_back = 0x7f090118;
        public static int iv_deviceStatus_qr = 0x7f090119;
        public static int iv_qrcode = 0x7f09011d;
        public static int keyboard = 0x7f090121;
        public static int passwordEdt = 0x7f0901aa;
        public static int password_title = 0x7f0901ab;
        public static int toast_msg = 0x7f090231;
        public static int tv_deviceStatus_deviceNo = 0x7f090245;
        public static int tv_deviceStatus_tips = 0x7f090246;
        public static int tv_device_no = 0x7f090247;
        public static int tv_permission_description_message = 0x7f090258;
        public static int tv_pwd_1 = 0x7f09025c;
        public static int tv_pwd_2 = 0x7f09025d;
        public static int tv_pwd_3 = 0x7f09025e;
        public static int tv_pwd_4 = 0x7f09025f;
        public static int tv_pwd_5 = 0x7f090260;
        public static int tv_pwd_6 = 0x7f090261;
        public static int tv_tips = 0x7f090268;
        public static int tv_title = 0x7f090269;
        public static int txtHiddPwd = 0x7f09026c;

        private id() {}
    }

    public static final class layout {
        public static int layout_device_active_binding_status = 0x7f0c004d;
        public static int permission_description_popup = 0x7f0c00a0;
        public static int popup_device_active_state = 0x7f0c00a1;
        public static int popup_password_input = 0x7f0c00a2;
        public static int toast_center = 0x7f0c00ab;
        public static int view_password = 0x7f0c00ad;
        public static int view_password_keyboard = 0x7f0c00ae;

        private layout() {}
    }

    public static final class mipmap {
        public static int background = 0x7f0e0000;
        public static int ic_card = 0x7f0e0001;
        public static int ic_launcher = 0x7f0e000d;
        public static int ic_launcher_round = 0x7f0e000f;
        public static int ic_overview_card = 0x7f0e0018;
        public static int ic_overview_data = 0x7f0e0019;
        public static int ic_overview_down = 0x7f0e001a;
        public static int ic_overview_order = 0x7f0e001b;
        public static int ic_overview_text = 0x7f0e001c;
        public static int ic_overview_up = 0x7f0e001d;
        public static int ic_overview_user_add = 0x7f0e001e;
        public static int ic_overview_wallet = 0x7f0e001f;
        public static int ic_overview_wallet1 = 0x7f0e0020;
        public static int ic_overview_wallet2 = 0x7f0e0021;
        public static int img_bg_main = 0x7f0e0030;
        public static int img_chart_bg = 0x7f0e0031;
        public static int img_chart_bg1 = 0x7f0e0032;
        public static int img_chart_title_bg = 0x7f0e0033;
        public static int img_dashboard_bg = 0x7f0e0034;
        public static int img_network_connect = 0x7f0e003a;
        public static int img_network_disconnect = 0x7f0e003b;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int common_permission_access_media_location = 0x7f110032;
        public static int common_permission_activity_recognition_api29 = 0x7f110033;
        public static int common_permission_activity_recognition_api30 = 0x7f110034;
        public static int common_permission_alarms_reminders = 0x7f110035;
        public static int common_permission_alert = 0x7f110036;
        public static int common_permission_all_file_access = 0x7f110037;
        public static int common_permission_allow_notifications = 0x7f110038;
        public static int common_permission_allow_notifications_access = 0x7f110039;
        public static int common_permission_apps_with_usage_access = 0x7f11003a;
        public static int common_permission_background_default_option_label = 0x7f11003b;
        public static int common_permission_background_location_fail_hint = 0x7f11003c;
        public static int common_permission_background_sensors_fail_hint = 0x7f11003d;
        public static int common_permission_body_sensors = 0x7f11003e;
        public static int common_permission_body_sensors_background = 0x7f11003f;
        public static int common_permission_calendar = 0x7f110040;
        public static int common_permission_call_logs = 0x7f110041;
        public static int common_permission_camera = 0x7f110042;
        public static int common_permission_comma = 0x7f110043;
        public static int common_permission_contacts = 0x7f110044;
        public static int common_permission_denied = 0x7f110045;
        public static int common_permission_description = 0x7f110046;
        public static int common_permission_display_over_other_apps = 0x7f110047;
        public static int common_permission_do_not_disturb_access = 0x7f110048;
        public static int common_permission_fail_assign_hint = 0x7f110049;
        public static int common_permission_fail_hint = 0x7f11004a;
        public static int common_permission_get_installed_apps = 0x7f11004b;
        public static int common_permission_goto_setting_page = 0x7f11004c;
        public static int common_permission_granted = 0x7f11004d;
        public static int common_permission_ignore_battery_optimize = 0x7f11004e;
        public static int common_permission_image_and_video = 0x7f11004f;
        public static int common_permission_install_unknown_apps = 0x7f110050;
        public static int common_permission_location = 0x7f110051;
        public static int common_permission_location_background = 0x7f110052;
        public static int common_permission_manual_assign_fail_background_location_hint = 0x7f110053;
        public static int common_permission_manual_assign_fail_background_sensors_hint = 0x7f110054;
        public static int common_permission_manual_assign_fail_hint = 0x7f110055;
        public static int common_permission_manual_fail_hint = 0x7f110056;
        public static int common_permission_media_location_hint_fail = 0x7f110057;
        public static int common_permission_message = 0x7f110058;
        public static int common_permission_microphone = 0x7f110059;
        public static int common_permission_modify_system_settings = 0x7f11005a;
        public static int common_permission_music_and_audio = 0x7f11005b;
        public static int common_permission_nearby_devices = 0x7f11005c;
        public static int common_permission_phone = 0x7f11005d;
        public static int common_permission_picture_in_picture = 0x7f11005e;
        public static int common_permission_post_notifications = 0x7f11005f;
        public static int common_permission_sms = 0x7f110060;
        public static int common_permission_storage = 0x7f110061;
        public static int common_permission_unknown = 0x7f110062;
        public static int common_permission_vpn = 0x7f110063;

        private string() {}
    }

    public static final class style {
        public static int AppText_ConsumptionInfo_sp30 = 0x7f12000c;
        public static int AppText_black_sp100 = 0x7f12000d;
        public static int AppText_black_sp16 = 0x7f12000e;
        public static int AppText_black_sp18 = 0x7f12000f;
        public static int AppText_black_sp20 = 0x7f120010;
        public static int AppText_black_sp22 = 0x7f120011;
        public static int AppText_black_sp24 = 0x7f120012;
        public static int AppText_black_sp30 = 0x7f120013;
        public static int AppText_black_sp40 = 0x7f120014;
        public static int AppText_black_sp45 = 0x7f120015;
        public static int AppText_black_sp50 = 0x7f120016;
        public static int AppText_black_sp60 = 0x7f120017;
        public static int AppText_black_sp80 = 0x7f120018;
        public static int AppText_white_sp20 = 0x7f120019;
        public static int AppText_white_sp30 = 0x7f12001a;
        public static int AppView = 0x7f12001b;
        public static int FullScreenDialog = 0x7f12013a;
        public static int FunctionKeyboardButtonStyle = 0x7f12013b;
        public static int NumberKeyboardButtonStyle = 0x7f120150;
        public static int PasswordDotStyle = 0x7f120151;
        public static int Theme_DashboardApp = 0x7f120244;
        public static int ToggleButtonStyle = 0x7f120307;
        public static int custom_dialog_choosedetectdegree = 0x7f120481;
        public static int custom_dialog_pay = 0x7f120482;
        public static int custom_dialog_progress = 0x7f120483;

        private style() {}
    }

    public static final class styleable {
        public static int PasswordEditText_bgColor;
        public static int PasswordEditText_bgCorner = 0x00000001;
        public static int PasswordEditText_bgSize = 0x00000002;
        public static int PasswordEditText_divisionLineColor = 0x00000003;
        public static int PasswordEditText_divisionLineSize = 0x00000004;
        public static int PasswordEditText_passwordColor = 0x00000005;
        public static int PasswordEditText_passwordNumber = 0x00000006;
        public static int PasswordEditText_passwordRadius = 0x00000007;
        public static int[] PasswordEditText = {
                0x7f040077, 0x7f040078, 0x7f040079, 0x7f0401ad,
                0x7f0401ae, 0x7f0403b2, 0x7f0403b3, 0x7f0403b4
        };

        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        public static int tts_setting = 0x7f140003;

        private xml() {}
    }
}
