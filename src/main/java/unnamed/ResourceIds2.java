/*
 * Defines int constants, each static final with a literal value, so javac inlines them into
 * callers and they can serve as switch case labels. All share the high half 0x7f0a, and the low
 * half rises by one in declaration order, which is also the ASCII order of the names.
 */
package unnamed;

/**
 * Holds only constants. Because other classes keep inlined copies of the values, a changed value
 * reaches them only when they are recompiled.
 */
public final class ResourceIds2 {

    /**
     * ALT is 0x7f0a0000, which is 2131361792 in decimal. That is below Integer.MAX_VALUE
     * (2147483647), so no constant here is negative: the largest, 0x7f0a019d, is 2131362205.
     */
    public static final int ALT = 0x7f0a0000;

    public static final int CTRL = 0x7f0a0001;

    public static final int ChasingDots = 0x7f0a0002;

    public static final int Circle = 0x7f0a0003;

    public static final int CubeGrid = 0x7f0a0004;

    public static final int DoubleBounce = 0x7f0a0005;

    public static final int FUNCTION = 0x7f0a0006;

    public static final int FadingCircle = 0x7f0a0007;

    public static final int FoldingCube = 0x7f0a0008;

    public static final int META = 0x7f0a0009;

    public static final int MultiplePulse = 0x7f0a000a;

    public static final int MultiplePulseRing = 0x7f0a000b;

    public static final int Pulse = 0x7f0a000c;

    public static final int PulseRing = 0x7f0a000d;

    public static final int RotatingCircle = 0x7f0a000e;

    public static final int RotatingPlane = 0x7f0a000f;

    public static final int SHIFT = 0x7f0a0010;

    public static final int SYM = 0x7f0a0011;

    public static final int ThreeBounce = 0x7f0a0012;

    public static final int WanderingCubes = 0x7f0a0013;

    public static final int Wave = 0x7f0a0014;

    /**
     * aboutContainer at offset 0x0015 begins the lowercase names straight after Wave at 0x0014,
     * because ASCII places every uppercase letter before every lowercase one.
     */
    public static final int aboutContainer = 0x7f0a0015;

    /**
     * action0 comes before action_bar because the digit 0 (48) sorts before the underscore (95).
     */
    public static final int action0 = 0x7f0a0016;

    public static final int action_bar = 0x7f0a0017;

    public static final int action_bar_activity_content = 0x7f0a0018;

    public static final int action_bar_container = 0x7f0a0019;

    public static final int action_bar_root = 0x7f0a001a;

    public static final int action_bar_spinner = 0x7f0a001b;

    public static final int action_bar_subtitle = 0x7f0a001c;

    public static final int action_bar_title = 0x7f0a001d;

    public static final int action_container = 0x7f0a001e;

    public static final int action_context_bar = 0x7f0a001f;

    public static final int action_divider = 0x7f0a0020;

    public static final int action_image = 0x7f0a0021;

    public static final int action_menu_divider = 0x7f0a0022;

    public static final int action_menu_presenter = 0x7f0a0023;

    public static final int action_mode_bar = 0x7f0a0024;

    public static final int action_mode_bar_stub = 0x7f0a0025;

    public static final int action_mode_close_button = 0x7f0a0026;

    public static final int action_text = 0x7f0a0027;

    /**
     * actions follows every action_ name because the underscore (95) sorts before s (115).
     */
    public static final int actions = 0x7f0a0028;

    public static final int activity_chooser_view_content = 0x7f0a0029;

    public static final int ad_advertiser = 0x7f0a002a;

    public static final int ad_app_icon = 0x7f0a002b;

    public static final int ad_body = 0x7f0a002c;

    public static final int ad_call_to_action = 0x7f0a002d;

    public static final int ad_headline = 0x7f0a002e;

    public static final int ad_media = 0x7f0a002f;

    public static final int ad_stars = 0x7f0a0030;

    public static final int ad_view = 0x7f0a0031;

    public static final int add = 0x7f0a0032;

    public static final int adjust_height = 0x7f0a0033;

    public static final int adjust_width = 0x7f0a0034;

    public static final int alertTitle = 0x7f0a0035;

    public static final int all = 0x7f0a0036;

    public static final int always = 0x7f0a0037;

    public static final int animator = 0x7f0a0038;

    public static final int animator_end = 0x7f0a0039;

    public static final int appIcon = 0x7f0a003a;

    /**
     * appLimitSum comes before appLimitsCheck because uppercase S (83) sorts before lowercase s
     * (115).
     */
    public static final int appLimitSum = 0x7f0a003b;

    public static final int appLimitsCheck = 0x7f0a003c;

    public static final int appLimitsContainer = 0x7f0a003d;

    public static final int appName = 0x7f0a003e;

    public static final int appUsage = 0x7f0a003f;

    /**
     * app_image follows appUsage because U (85) sorts before the underscore (95).
     */
    public static final int app_image = 0x7f0a0040;

    public static final int app_name = 0x7f0a0041;

    public static final int app_time = 0x7f0a0042;

    public static final int app_usage = 0x7f0a0043;

    public static final int arrow_end = 0x7f0a0044;

    public static final int arrow_start = 0x7f0a0045;

    public static final int async = 0x7f0a0046;

    public static final int auto = 0x7f0a0047;

    public static final int beginning = 0x7f0a0048;

    public static final int blocking = 0x7f0a0049;

    public static final int bottom = 0x7f0a004a;

    public static final int browser_actions_header_text = 0x7f0a004b;

    public static final int browser_actions_menu_item_icon = 0x7f0a004c;

    public static final int browser_actions_menu_item_text = 0x7f0a004d;

    public static final int browser_actions_menu_items = 0x7f0a004e;

    public static final int browser_actions_menu_view = 0x7f0a004f;

    public static final int btn_buy_subscription_free_trial = 0x7f0a0050;

    public static final int btn_buy_subscription_months = 0x7f0a0051;

    public static final int btn_buy_subscription_year = 0x7f0a0052;

    public static final int btn_delete = 0x7f0a0053;

    public static final int btn_eight = 0x7f0a0054;

    public static final int btn_five = 0x7f0a0055;

    public static final int btn_four = 0x7f0a0056;

    public static final int btn_nine = 0x7f0a0057;

    public static final int btn_one = 0x7f0a0058;

    public static final int btn_remove_ad = 0x7f0a0059;

    public static final int btn_restore_purchase = 0x7f0a005a;

    public static final int btn_seven = 0x7f0a005b;

    public static final int btn_six = 0x7f0a005c;

    public static final int btn_three = 0x7f0a005d;

    public static final int btn_two = 0x7f0a005e;

    public static final int btn_zero = 0x7f0a005f;

    public static final int buttonPanel = 0x7f0a0060;

    public static final int buy_a_coffee = 0x7f0a0061;

    public static final int buy_a_coffee_check = 0x7f0a0062;

    public static final int buy_premium = 0x7f0a0063;

    public static final int buy_premium_check = 0x7f0a0064;

    public static final int cancel = 0x7f0a0065;

    public static final int cancel_action = 0x7f0a0066;

    public static final int center = 0x7f0a0067;

    public static final int center_horizontal = 0x7f0a0068;

    public static final int center_vertical = 0x7f0a0069;

    public static final int changePattern = 0x7f0a006a;

    public static final int checkbox = 0x7f0a006b;

    public static final int chronometer = 0x7f0a006c;

    public static final int clip_horizontal = 0x7f0a006d;

    public static final int clip_vertical = 0x7f0a006e;

    public static final int collapseActionView = 0x7f0a006f;

    public static final int container = 0x7f0a0070;

    public static final int content = 0x7f0a0071;

    public static final int contentPanel = 0x7f0a0072;

    public static final int content_label = 0x7f0a0073;

    public static final int coordinator = 0x7f0a0074;

    public static final int cusTitle = 0x7f0a0075;

    public static final int custom = 0x7f0a0076;

    public static final int customPanel = 0x7f0a0077;

    public static final int dark = 0x7f0a0078;

    public static final int date_picker_day = 0x7f0a0079;

    public static final int date_picker_day_end = 0x7f0a007a;

    public static final int date_picker_duration_days = 0x7f0a007b;

    public static final int date_picker_duration_days_et = 0x7f0a007c;

    public static final int date_picker_duration_layout = 0x7f0a007d;

    public static final int date_picker_header = 0x7f0a007e;

    public static final int date_picker_header_end = 0x7f0a007f;

    public static final int date_picker_month = 0x7f0a0080;

    public static final int date_picker_month_and_day = 0x7f0a0081;

    /**
     * date_picker_month_and_day1 sits between date_picker_month_and_day and
     * date_picker_month_and_day_end. The shorter prefix sorts first, and the digit 1 (49) sorts
     * before the underscore (95).
     */
    public static final int date_picker_month_and_day1 = 0x7f0a0082;

    public static final int date_picker_month_and_day_end = 0x7f0a0083;

    public static final int date_picker_month_and_day_end1 = 0x7f0a0084;

    public static final int date_picker_month_end = 0x7f0a0085;

    public static final int date_picker_year = 0x7f0a0086;

    public static final int date_picker_year_end = 0x7f0a0087;

    public static final int day_picker_selected_date_layout = 0x7f0a0088;

    public static final int day_picker_selected_date_layout_end = 0x7f0a0089;

    public static final int decor_content_parent = 0x7f0a008a;

    public static final int default_activity_button = 0x7f0a008b;

    public static final int delete = 0x7f0a008c;

    public static final int design_bottom_sheet = 0x7f0a008d;

    public static final int design_menu_item_action_area = 0x7f0a008e;

    public static final int design_menu_item_action_area_stub = 0x7f0a008f;

    public static final int design_menu_item_text = 0x7f0a0090;

    public static final int design_navigation_view = 0x7f0a0091;

    public static final int devPage = 0x7f0a0092;

    public static final int dialog_rating_button_feedback_cancel = 0x7f0a0093;

    public static final int dialog_rating_button_feedback_submit = 0x7f0a0094;

    public static final int dialog_rating_button_positive = 0x7f0a0095;

    public static final int dialog_rating_buttons = 0x7f0a0096;

    public static final int dialog_rating_feedback = 0x7f0a0097;

    public static final int dialog_rating_feedback_buttons = 0x7f0a0098;

    public static final int dialog_rating_feedback_title = 0x7f0a0099;

    public static final int dialog_rating_icon = 0x7f0a009a;

    public static final int dialog_rating_rating_bar = 0x7f0a009b;

    public static final int dialog_rating_title = 0x7f0a009c;

    public static final int dialpad = 0x7f0a009d;

    public static final int disableHome = 0x7f0a009e;

    public static final int divider = 0x7f0a009f;

    public static final int donateContainer = 0x7f0a00a0;

    public static final int donate_divider = 0x7f0a00a1;

    public static final int done_background = 0x7f0a00a2;

    public static final int downTimeSum = 0x7f0a00a3;

    public static final int downtimeCheck = 0x7f0a00a4;

    public static final int downtimeContainer = 0x7f0a00a5;

    public static final int edit_query = 0x7f0a00a6;

    public static final int enable = 0x7f0a00a7;

    public static final int enable_container = 0x7f0a00a8;

    public static final int end = 0x7f0a00a9;

    public static final int end_padder = 0x7f0a00aa;

    public static final int end_time = 0x7f0a00ab;

    public static final int enterAlways = 0x7f0a00ac;

    public static final int enterAlwaysCollapsed = 0x7f0a00ad;

    public static final int exitUntilCollapsed = 0x7f0a00ae;

    public static final int expand_activities_button = 0x7f0a00af;

    public static final int expanded_menu = 0x7f0a00b0;

    public static final int extrasContainer = 0x7f0a00b1;

    public static final int feedback = 0x7f0a00b2;

    public static final int fill = 0x7f0a00b3;

    public static final int fill_horizontal = 0x7f0a00b4;

    public static final int fill_vertical = 0x7f0a00b5;

    public static final int filled = 0x7f0a00b6;

    public static final int fingerprintCheck = 0x7f0a00b7;

    public static final int fingerprintContainer = 0x7f0a00b8;

    public static final int fixed = 0x7f0a00b9;

    public static final int forever = 0x7f0a00ba;

    public static final int ghost_view = 0x7f0a00bb;

    public static final int glide_custom_view_target_tag = 0x7f0a00bc;

    public static final int group_divider = 0x7f0a00bd;

    public static final int header = 0x7f0a00be;

    public static final int hideUninstallCheck = 0x7f0a00bf;

    public static final int hideUninstallContainer = 0x7f0a00c0;

    public static final int home = 0x7f0a00c1;

    public static final int homeAsUp = 0x7f0a00c2;

    public static final int horizontal = 0x7f0a00c3;

    public static final int hyphen = 0x7f0a00c4;

    public static final int icAbout = 0x7f0a00c5;

    public static final int icAppLimits = 0x7f0a00c6;

    public static final int icDonate = 0x7f0a00c7;

    public static final int icDowntime = 0x7f0a00c8;

    public static final int icSettings = 0x7f0a00c9;

    /**
     * ic_app follows icSettings because S (83) sorts before the underscore (95).
     */
    public static final int ic_app = 0x7f0a00ca;

    public static final int ic_enable = 0x7f0a00cb;

    public static final int ic_indicator = 0x7f0a00cc;

    public static final int ic_navigate = 0x7f0a00cd;

    /**
     * icon follows ic_navigate because the underscore (95) sorts before o (111).
     */
    public static final int icon = 0x7f0a00ce;

    public static final int iconApp = 0x7f0a00cf;

    public static final int icon_group = 0x7f0a00d0;

    public static final int icon_only = 0x7f0a00d1;

    public static final int ifRoom = 0x7f0a00d2;

    public static final int ignoreCheck = 0x7f0a00d3;

    public static final int ignoreContainer = 0x7f0a00d4;

    public static final int ignoreHomeCheck = 0x7f0a00d5;

    public static final int ignoreHomeContainer = 0x7f0a00d6;

    public static final int ignoreLimit = 0x7f0a00d7;

    public static final int image = 0x7f0a00d8;

    public static final int image_view = 0x7f0a00d9;

    public static final int img_1 = 0x7f0a00da;

    public static final int img_2 = 0x7f0a00db;

    public static final int img_3 = 0x7f0a00dc;

    public static final int info = 0x7f0a00dd;

    public static final int italic = 0x7f0a00de;

    public static final int item_touch_helper_previous_elevation = 0x7f0a00df;

    public static final int iv_auto_restore_purchase = 0x7f0a00e0;

    public static final int keepTrackCheck = 0x7f0a00e1;

    public static final int keepTrackContainer = 0x7f0a00e2;

    public static final int labeled = 0x7f0a00e3;

    public static final int languageContainer = 0x7f0a00e4;

    public static final int languageValue = 0x7f0a00e5;

    public static final int largeLabel = 0x7f0a00e6;

    public static final int layout_container = 0x7f0a00e7;

    public static final int left = 0x7f0a00e8;

    public static final int light = 0x7f0a00e9;

    public static final int limitSelectContainer = 0x7f0a00ea;

    public static final int line1 = 0x7f0a00eb;

    public static final int line3 = 0x7f0a00ec;

    public static final int listMode = 0x7f0a00ed;

    public static final int list_item = 0x7f0a00ee;

    public static final int ll_content_prive = 0x7f0a00ef;

    public static final int loading = 0x7f0a00f0;

    public static final int lock_height = 0x7f0a00f1;

    public static final int lock_width = 0x7f0a00f2;

    /**
     * mChart comes before mainDivider because uppercase C (67) sorts before lowercase a (97).
     */
    public static final int mChart = 0x7f0a00f3;

    public static final int mChartContainer = 0x7f0a00f4;

    public static final int mainDivider = 0x7f0a00f5;

    public static final int masked = 0x7f0a00f6;

    public static final int media_actions = 0x7f0a00f7;

    public static final int message = 0x7f0a00f8;

    public static final int middle = 0x7f0a00f9;

    public static final int mini = 0x7f0a00fa;

    public static final int month_text_view = 0x7f0a00fb;

    public static final int mtrl_child_content_container = 0x7f0a00fc;

    public static final int mtrl_internal_children_alpha_tag = 0x7f0a00fd;

    public static final int multiply = 0x7f0a00fe;

    /**
     * name takes offset 0x00ff, the largest value that fits in the low byte.
     */
    public static final int name = 0x7f0a00ff;

    /**
     * navigateLanguage shows the increment carrying into the next hex digit: 0x7f0a00ff + 1 =
     * 0x7f0a0100.
     */
    public static final int navigateLanguage = 0x7f0a0100;

    public static final int navigateSchedule = 0x7f0a0101;

    public static final int navigation_header_container = 0x7f0a0102;

    public static final int never = 0x7f0a0103;

    public static final int none = 0x7f0a0104;

    public static final int normal = 0x7f0a0105;

    public static final int notification_background = 0x7f0a0106;

    public static final int notification_main_column = 0x7f0a0107;

    public static final int notification_main_column_container = 0x7f0a0108;

    public static final int notifications = 0x7f0a0109;

    public static final int notifications_container = 0x7f0a010a;

    public static final int notifications_number = 0x7f0a010b;

    public static final int ok = 0x7f0a010c;

    public static final int outline = 0x7f0a010d;

    public static final int packageNameText = 0x7f0a010e;

    public static final int parallax = 0x7f0a010f;

    public static final int parentPanel = 0x7f0a0110;

    public static final int parent_matrix = 0x7f0a0111;

    public static final int pattern = 0x7f0a0112;

    public static final int patternCheck = 0x7f0a0113;

    public static final int patternContainer = 0x7f0a0114;

    public static final int patternView = 0x7f0a0115;

    public static final int pieChart = 0x7f0a0116;

    public static final int pieChartContainer = 0x7f0a0117;

    public static final int pin = 0x7f0a0118;

    public static final int privacyPolicy = 0x7f0a0119;

    public static final int progressBar = 0x7f0a011a;

    public static final int progress_circular = 0x7f0a011b;

    public static final int progress_horizontal = 0x7f0a011c;

    public static final int progress_loading_price = 0x7f0a011d;

    public static final int radio = 0x7f0a011e;

    public static final int recycler1 = 0x7f0a011f;

    public static final int recyclerView = 0x7f0a0120;

    public static final int recyclerViewAllow = 0x7f0a0121;

    public static final int rela_intercept_1 = 0x7f0a0122;

    public static final int remindLater = 0x7f0a0123;

    public static final int review = 0x7f0a0124;

    public static final int right = 0x7f0a0125;

    public static final int right_icon = 0x7f0a0126;

    public static final int right_side = 0x7f0a0127;

    public static final int save_image_matrix = 0x7f0a0128;

    public static final int save_non_transition_alpha = 0x7f0a0129;

    public static final int save_scale_type = 0x7f0a012a;

    public static final int schedule_container = 0x7f0a012b;

    public static final int schedule_value = 0x7f0a012c;

    public static final int screen = 0x7f0a012d;

    public static final int screenTimeCheck = 0x7f0a012e;

    public static final int screenTimeContainer = 0x7f0a012f;

    public static final int screenTimeDivider = 0x7f0a0130;

    public static final int scroll = 0x7f0a0131;

    public static final int scrollIndicatorDown = 0x7f0a0132;

    public static final int scrollIndicatorUp = 0x7f0a0133;

    public static final int scrollView = 0x7f0a0134;

    public static final int scrollable = 0x7f0a0135;

    public static final int search_badge = 0x7f0a0136;

    public static final int search_bar = 0x7f0a0137;

    public static final int search_button = 0x7f0a0138;

    public static final int search_close_btn = 0x7f0a0139;

    public static final int search_edit_frame = 0x7f0a013a;

    public static final int search_go_btn = 0x7f0a013b;

    public static final int search_mag_icon = 0x7f0a013c;

    public static final int search_plate = 0x7f0a013d;

    public static final int search_src_text = 0x7f0a013e;

    public static final int search_voice_btn = 0x7f0a013f;

    public static final int segmented = 0x7f0a0140;

    public static final int select_dialog_listview = 0x7f0a0141;

    public static final int selected = 0x7f0a0142;

    public static final int settingDivider = 0x7f0a0143;

    public static final int settingsContainer = 0x7f0a0144;

    public static final int settingsDonateAboutContainer = 0x7f0a0145;

    public static final int share = 0x7f0a0146;

    public static final int shortcut = 0x7f0a0147;

    public static final int showCustom = 0x7f0a0148;

    public static final int showHome = 0x7f0a0149;

    public static final int showTitle = 0x7f0a014a;

    public static final int smallLabel = 0x7f0a014b;

    public static final int snackbar_action = 0x7f0a014c;

    public static final int snackbar_text = 0x7f0a014d;

    public static final int snap = 0x7f0a014e;

    public static final int snapMargins = 0x7f0a014f;

    public static final int sort = 0x7f0a0150;

    public static final int spacer = 0x7f0a0151;

    public static final int spinner = 0x7f0a0152;

    public static final int split_action_bar = 0x7f0a0153;

    public static final int square = 0x7f0a0154;

    public static final int src_atop = 0x7f0a0155;

    public static final int src_in = 0x7f0a0156;

    public static final int src_over = 0x7f0a0157;

    public static final int standard = 0x7f0a0158;

    public static final int start = 0x7f0a0159;

    public static final int start_time = 0x7f0a015a;

    public static final int statusDisplay = 0x7f0a015b;

    public static final int statusNotification = 0x7f0a015c;

    public static final int statusPattern = 0x7f0a015d;

    public static final int status_bar_latest_event_content = 0x7f0a015e;

    public static final int stretch = 0x7f0a015f;

    public static final int submenuarrow = 0x7f0a0160;

    public static final int submit_area = 0x7f0a0161;

    public static final int suggestContainer = 0x7f0a0162;

    public static final int support_team = 0x7f0a0163;

    public static final int support_team_check = 0x7f0a0164;

    public static final int swipe_refresh = 0x7f0a0165;

    public static final int tabMode = 0x7f0a0166;

    public static final int tag_transition_group = 0x7f0a0167;

    public static final int tag_unhandled_key_event_manager = 0x7f0a0168;

    public static final int tag_unhandled_key_listeners = 0x7f0a0169;

    public static final int text = 0x7f0a016a;

    /**
     * text2 follows text as its longer extension and precedes textSpacerNoButtons because the
     * digit 2 (50) sorts before S (83).
     */
    public static final int text2 = 0x7f0a016b;

    public static final int textSpacerNoButtons = 0x7f0a016c;

    public static final int textSpacerNoTitle = 0x7f0a016d;

    public static final int textStart = 0x7f0a016e;

    public static final int text_input_password_toggle = 0x7f0a016f;

    public static final int text_timeline_date = 0x7f0a0170;

    public static final int text_timeline_title = 0x7f0a0171;

    /**
     * textinput_counter follows text_input_password_toggle because the underscore (95) sorts
     * before i (105).
     */
    public static final int textinput_counter = 0x7f0a0172;

    public static final int textinput_error = 0x7f0a0173;

    public static final int textinput_helper_text = 0x7f0a0174;

    public static final int time = 0x7f0a0175;

    public static final int timePicker = 0x7f0a0176;

    public static final int time_marker = 0x7f0a0177;

    public static final int time_picker = 0x7f0a0178;

    public static final int time_schedule = 0x7f0a0179;

    public static final int title = 0x7f0a017a;

    public static final int titleDividerNoCustom = 0x7f0a017b;

    public static final int title_label = 0x7f0a017c;

    public static final int title_template = 0x7f0a017d;

    public static final int top = 0x7f0a017e;

    public static final int topPanel = 0x7f0a017f;

    public static final int total_notifications = 0x7f0a0180;

    public static final int touch_outside = 0x7f0a0181;

    public static final int transition_current_scene = 0x7f0a0182;

    public static final int transition_layout_save = 0x7f0a0183;

    public static final int transition_position = 0x7f0a0184;

    public static final int transition_scene_layoutid_cache = 0x7f0a0185;

    public static final int transition_transform = 0x7f0a0186;

    public static final int tvContent = 0x7f0a0187;

    public static final int tv_duration = 0x7f0a0188;

    public static final int tv_duration_day = 0x7f0a0189;

    public static final int tv_price_subscription_months = 0x7f0a018a;

    public static final int tv_price_subscription_yearly = 0x7f0a018b;

    public static final int tv_restore_pro_version = 0x7f0a018c;

    public static final int tv_save_sub_second = 0x7f0a018d;

    public static final int uniform = 0x7f0a018e;

    public static final int unlabeled = 0x7f0a018f;

    public static final int unlockDevice = 0x7f0a0190;

    public static final int unlock_number = 0x7f0a0191;

    public static final int unlocks = 0x7f0a0192;

    public static final int unlocks_container = 0x7f0a0193;

    public static final int up = 0x7f0a0194;

    public static final int usageTime = 0x7f0a0195;

    public static final int useLogo = 0x7f0a0196;

    public static final int version = 0x7f0a0197;

    public static final int vertical = 0x7f0a0198;

    public static final int view_offset_helper = 0x7f0a0199;

    public static final int visible = 0x7f0a019a;

    public static final int wide = 0x7f0a019b;

    public static final int withText = 0x7f0a019c;

    /**
     * wrap_content closes the run at offset 0x019d, which is 413 in decimal. Counting from ALT at
     * 0, that makes 414 constants.
     */
    public static final int wrap_content = 0x7f0a019d;
}
