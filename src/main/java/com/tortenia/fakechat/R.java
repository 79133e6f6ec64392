package com.tortenia.fakechat;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_in_from_b = 2130772016;
        public static int slide_in_from_l = 2130772017;
        public static int slide_in_from_r = 2130772018;

        private anim() {
        }
    }

    public static final class color {
        public static int bg_soft_color = 2131099716;
        public static int blackout_background = 2131099718;
        public static int green = 2131099820;
        public static int ic_launcher_background = 2131099849;
        public static int md_theme_background = 2131100508;
        public static int md_theme_background_highContrast = 2131100509;
        public static int md_theme_background_mediumContrast = 2131100510;
        public static int md_theme_error = 2131100511;
        public static int md_theme_errorContainer = 2131100512;
        public static int md_theme_errorContainer_highContrast = 2131100513;
        public static int md_theme_errorContainer_mediumContrast = 2131100514;
        public static int md_theme_error_highContrast = 2131100515;
        public static int md_theme_error_mediumContrast = 2131100516;
        public static int md_theme_inverseOnSurface = 2131100517;
        public static int md_theme_inverseOnSurface_highContrast = 2131100518;
        public static int md_theme_inverseOnSurface_mediumContrast = 2131100519;
        public static int md_theme_inversePrimary = 2131100520;
        public static int md_theme_inversePrimary_highContrast = 2131100521;
        public static int md_theme_inversePrimary_mediumContrast = 2131100522;
        public static int md_theme_inverseSurface = 2131100523;
        public static int md_theme_inverseSurface_highContrast = 2131100524;
        public static int md_theme_inverseSurface_mediumContrast = 2131100525;
        public static int md_theme_onBackground = 2131100526;
        public static int md_theme_onBackground_highContrast = 2131100527;
        public static int md_theme_onBackground_mediumContrast = 2131100528;
        public static int md_theme_onError = 2131100529;
        public static int md_theme_onErrorContainer = 2131100530;
        public static int md_theme_onErrorContainer_highContrast = 2131100531;
        public static int md_theme_onErrorContainer_mediumContrast = 2131100532;
        public static int md_theme_onError_highContrast = 2131100533;
        public static int md_theme_onError_mediumContrast = 2131100534;
        public static int md_theme_onPrimary = 2131100535;
        public static int md_theme_onPrimaryContainer = 2131100536;
        public static int md_theme_onPrimaryContainer_highContrast = 2131100537;
        public static int md_theme_onPrimaryContainer_mediumContrast = 2131100538;
        public static int md_theme_onPrimaryFixed = 2131100539;
        public static int md_theme_onPrimaryFixedVariant = 2131100540;
        public static int md_theme_onPrimaryFixedVariant_highContrast = 2131100541;
        public static int md_theme_onPrimaryFixedVariant_mediumContrast = 2131100542;
        public static int md_theme_onPrimaryFixed_highContrast = 2131100543;
        public static int md_theme_onPrimaryFixed_mediumContrast = 2131100544;
        public static int md_theme_onPrimary_highContrast = 2131100545;
        public static int md_theme_onPrimary_mediumContrast = 2131100546;
        public static int md_theme_onSecondary = 2131100547;
        public static int md_theme_onSecondaryContainer = 2131100548;
        public static int md_theme_onSecondaryContainer_highContrast = 2131100549;
        public static int md_theme_onSecondaryContainer_mediumContrast = 2131100550;
        public static int md_theme_onSecondaryFixed = 2131100551;
        public static int md_theme_onSecondaryFixedVariant = 2131100552;
        public static int md_theme_onSecondaryFixedVariant_highContrast = 2131100553;
        public static int md_theme_onSecondaryFixedVariant_mediumContrast = 2131100554;
        public static int md_theme_onSecondaryFixed_highContrast = 2131100555;
        public static int md_theme_onSecondaryFixed_mediumContrast = 2131100556;
        public static int md_theme_onSecondary_highContrast = 2131100557;
        public static int md_theme_onSecondary_mediumContrast = 2131100558;
        public static int md_theme_onSurface = 2131100559;
        public static int md_theme_onSurfaceVariant = 2131100560;
        public static int md_theme_onSurfaceVariant_highContrast = 2131100561;
        public static int md_theme_onSurfaceVariant_mediumContrast = 2131100562;
        public static int md_theme_onSurface_highContrast = 2131100563;
        public static int md_theme_onSurface_mediumContrast = 2131100564;
        public static int md_theme_onTertiary = 2131100565;
        public static int md_theme_onTertiaryContainer = 2131100566;
        public static int md_theme_onTertiaryContainer_highContrast = 2131100567;
        public static int md_theme_onTertiaryContainer_mediumContrast = 2131100568;
        public static int md_theme_onTertiaryFixed = 2131100569;
        public static int md_theme_onTertiaryFixedVariant = 2131100570;
        public static int md_theme_onTertiaryFixedVariant_highContrast = 2131100571;
        public static int md_theme_onTertiaryFixedVariant_mediumContrast = 2131100572;
        public static int md_theme_onTertiaryFixed_highContrast = 2131100573;
        public static int md_theme_onTertiaryFixed_mediumContrast = 2131100574;
        public static int md_theme_onTertiary_highContrast = 2131100575;
        public static int md_theme_onTertiary_mediumContrast = 2131100576;
        public static int md_theme_outline = 2131100577;
        public static int md_theme_outlineVariant = 2131100578;
        public static int md_theme_outlineVariant_highContrast = 2131100579;
        public static int md_theme_outlineVariant_mediumContrast = 2131100580;
        public static int md_theme_outline_highContrast = 2131100581;
        public static int md_theme_outline_mediumContrast = 2131100582;
        public static int md_theme_primary = 2131100583;
        public static int md_theme_primaryContainer = 2131100584;
        public static int md_theme_primaryContainer_highContrast = 2131100585;
        public static int md_theme_primaryContainer_mediumContrast = 2131100586;
        public static int md_theme_primaryFixed = 2131100587;
        public static int md_theme_primaryFixedDim = 2131100588;
        public static int md_theme_primaryFixedDim_highContrast = 2131100589;
        public static int md_theme_primaryFixedDim_mediumContrast = 2131100590;
        public static int md_theme_primaryFixed_highContrast = 2131100591;
        public static int md_theme_primaryFixed_mediumContrast = 2131100592;
        public static int md_theme_primary_highContrast = 2131100593;
        public static int md_theme_primary_mediumContrast = 2131100594;
        public static int md_theme_scrim = 2131100595;
        public static int md_theme_scrim_highContrast = 2131100596;
        public static int md_theme_scrim_mediumContrast = 2131100597;
        public static int md_theme_secondary = 2131100598;
        public static int md_theme_secondaryContainer = 2131100599;
        public static int md_theme_secondaryContainer_highContrast = 2131100600;
        public static int md_theme_secondaryContainer_mediumContrast = 2131100601;
        public static int md_theme_secondaryFixed = 2131100602;
        public static int md_theme_secondaryFixedDim = 2131100603;
        public static int md_theme_secondaryFixedDim_highContrast = 2131100604;
        public static int md_theme_secondaryFixedDim_mediumContrast = 2131100605;
        public static int md_theme_secondaryFixed_highContrast = 2131100606;
        public static int md_theme_secondaryFixed_mediumContrast = 2131100607;
        public static int md_theme_secondary_highContrast = 2131100608;
        public static int md_theme_secondary_mediumContrast = 2131100609;
        public static int md_theme_surface = 2131100610;
        public static int md_theme_surfaceBright = 2131100611;
        public static int md_theme_surfaceBright_highContrast = 2131100612;
        public static int md_theme_surfaceBright_mediumContrast = 2131100613;
        public static int md_theme_surfaceContainer = 2131100614;
        public static int md_theme_surfaceContainerHigh = 2131100615;
        public static int md_theme_surfaceContainerHigh_highContrast = 2131100616;
        public static int md_theme_surfaceContainerHigh_mediumContrast = 2131100617;
        public static int md_theme_surfaceContainerHighest = 2131100618;
        public static int md_theme_surfaceContainerHighest_highContrast = 2131100619;
        public static int md_theme_surfaceContainerHighest_mediumContrast = 2131100620;
        public static int md_theme_surfaceContainerLow = 2131100621;
        public static int md_theme_surfaceContainerLow_highContrast = 2131100622;
        public static int md_theme_surfaceContainerLow_mediumContrast = 2131100623;
        public static int md_theme_surfaceContainerLowest = 2131100624;
        public static int md_theme_surfaceContainerLowest_highContrast = 2131100625;
        public static int md_theme_surfaceContainerLowest_mediumContrast = 2131100626;
        public static int md_theme_surfaceContainer_highContrast = 2131100627;
        public static int md_theme_surfaceContainer_mediumContrast = 2131100628;
        public static int md_theme_surfaceDim = 2131100629;
        public static int md_theme_surfaceDim_highContrast = 2131100630;
        public static int md_theme_surfaceDim_mediumContrast = 2131100631;
        public static int md_theme_surfaceVariant = 2131100632;
        public static int md_theme_surfaceVariant_highContrast = 2131100633;
        public static int md_theme_surfaceVariant_mediumContrast = 2131100634;
        public static int md_theme_surface_highContrast = 2131100635;
        public static int md_theme_surface_mediumContrast = 2131100636;
        public static int md_theme_tertiary = 2131100637;
        public static int md_theme_tertiaryContainer = 2131100638;
        public static int md_theme_tertiaryContainer_highContrast = 2131100639;
        public static int md_theme_tertiaryContainer_mediumContrast = 2131100640;
        public static int md_theme_tertiaryFixed = 2131100641;
        public static int md_theme_tertiaryFixedDim = 2131100642;
        public static int md_theme_tertiaryFixedDim_highContrast = 2131100643;
        public static int md_theme_tertiaryFixedDim_mediumContrast = 2131100644;
        public static int md_theme_tertiaryFixed_highContrast = 2131100645;
        public static int md_theme_tertiaryFixed_mediumContrast = 2131100646;
        public static int md_theme_tertiary_highContrast = 2131100647;
        public static int md_theme_tertiary_mediumContrast = 2131100648;
        public static int red = 2131100744;
        public static int white_element_color = 2131100815;

        private color() {
        }
    }

    public static final class drawable {
        public static int app_icon = 2131230899;
        public static int avatar = 2131230984;
        public static int avatar_eight = 2131230985;
        public static int avatar_five = 2131230986;
        public static int avatar_four = 2131230987;
        public static int avatar_nine = 2131230988;
        public static int avatar_one = 2131230989;
        public static int avatar_seven = 2131230990;
        public static int avatar_six = 2131230991;
        public static int avatar_three = 2131230992;
        public static int avatar_two = 2131230993;
        public static int bg = 2131230996;
        public static int bg_base_round_corner = 2131230997;
        public static int bg_bubble_left = 2131230998;
        public static int bg_bubble_right = 2131230999;
        public static int bg_image = 2131231000;
        public static int bg_soft_color_round_corner = 2131231001;
        public static int button_cancel_call = 2131231138;
        public static int button_confirm_call = 2131231139;
        public static int round_back_24 = 2131231673;
        public static int round_bluetooth_24 = 2131231674;
        public static int round_call_add_24 = 2131231675;
        public static int round_chat_24 = 2131231676;
        public static int round_edit_24 = 2131231677;
        public static int round_keyboard_24 = 2131231678;
        public static int round_mic_24 = 2131231679;
        public static int round_pause_24 = 2131231680;
        public static int round_question_mark_24 = 2131231681;
        public static int round_radio_button_checked_24 = 2131231682;
        public static int round_send_24 = 2131231683;
        public static int round_settings_24 = 2131231684;
        public static int round_video_24 = 2131231685;
        public static int theme_1 = 2131231688;
        public static int theme_2 = 2131231689;
        public static int theme_3 = 2131231690;
        public static int theme_4 = 2131231691;
        public static int toggle_bg_sound = 2131231692;
        public static int toggle_bg_sound_small = 2131231693;
        public static int toggle_bg_video = 2131231694;

        private drawable() {
        }
    }

    public static final class id {
        public static int aboutMeFragment = 2131361815;
        public static int action_aboutMeFragment_to_chooseThemeFragment = 2131361854;
        public static int action_aboutMeFragment_to_incommingCallFragment = 2131361855;
        public static int action_aboutMeFragment_to_settingsFragment = 2131361856;
        public static int action_aboutMeFragment_to_waitCallFragment = 2131361857;
        public static int action_callFragment_to_endetCallFragment = 2131361865;
        public static int action_chatFragment_to_settingsFragment = 2131361866;
        public static int action_chooseThemeFragment_to_settingsFragment = 2131361867;
        public static int action_endetCallFragment_to_homeFragment = 2131361871;
        public static int action_homeFragment_to_aboutMeFragment = 2131361872;
        public static int action_homeFragment_to_settingsFragment = 2131361873;
        public static int action_homeFragment_to_userListFragment = 2131361874;
        public static int action_incommingCallFragment_to_callFragment = 2131361876;
        public static int action_incommingCallFragment_to_endetCallFragment = 2131361877;
        public static int action_incommingCallFragment_to_videoCallFragment = 2131361878;
        public static int action_userListFragment_to_chatFragment = 2131361886;
        public static int action_userListFragment_to_incommingCallFragment = 2131361887;
        public static int action_userListFragment_to_settingsFragment = 2131361888;
        public static int action_videoCallFragment_to_endetCallFragment = 2131361889;
        public static int action_waitCallFragment_to_incommingCallFragment = 2131361890;
        public static int app_navigation = 2131361968;
        public static int audio_button = 2131361992;
        public static int avatar_button = 2131361997;
        public static int avatar_image = 2131361998;
        public static int back_button = 2131361999;
        public static int background_image = 2131362001;
        public static int bg_image = 2131362013;
        public static int blink_toggle = 2131362025;
        public static int blocked_button_1 = 2131362026;
        public static int blocked_button_2 = 2131362027;
        public static int blocked_button_4 = 2131362028;
        public static int blocked_button_5 = 2131362029;
        public static int blocked_button_6 = 2131362030;
        public static int callFragment = 2131362064;
        public static int call_button = 2131362066;
        public static int call_type_text = 2131362068;
        public static int camera_toggle = 2131362069;
        public static int camera_view = 2131362070;
        public static int card = 2131362073;
        public static int chatFragment = 2131362116;
        public static int chat_button = 2131362117;
        public static int check_box = 2131362118;
        public static int chooseThemeFragment = 2131362122;
        public static int confirm_button = 2131362148;
        public static int container = 2131362150;
        public static int container_camera_view = 2131362151;
        public static int delete_button = 2131362173;
        public static int edit_message = 2131362229;
        public static int edit_phone_number = 2131362230;
        public static int edit_username = 2131362234;
        public static int endetCallFragment = 2131362245;
        public static int fragmentContainerView = 2131362337;
        public static int header = 2131362350;
        public static int header_bg = 2131362351;
        public static int homeFragment = 2131362358;
        public static int icon2 = 2131362408;
        public static int iconApp = 2131362409;
        public static int incommingCallFragment = 2131362437;
        public static int main = 2131362597;
        public static int mask = 2131362599;
        public static int message_text = 2131362798;
        public static int name_text = 2131362836;
        public static int phone_text = 2131362904;
        public static int rating_bar = 2131362920;
        public static int rating_button = 2131362921;
        public static int recycler_view = 2131362926;
        public static int save_theme = 2131362947;
        public static int send = 2131362969;
        public static int send_rating_button = 2131362970;
        public static int settingsFragment = 2131362971;
        public static int settings_button = 2131362972;
        public static int sound_toggle = 2131362994;
        public static int subtitle = 2131363040;
        public static int subtitle2 = 2131363041;
        public static int tg_10 = 2131363079;
        public static int tg_10m = 2131363080;
        public static int tg_1m = 2131363081;
        public static int tg_30 = 2131363082;
        public static int tg_5 = 2131363083;
        public static int tg_5m = 2131363084;
        public static int tg_now = 2131363085;
        public static int theme_button = 2131363086;
        public static int time_text = 2131363088;
        public static int title = 2131363091;
        public static int toggle_button_group = 2131363095;
        public static int userListFragment = 2131363137;
        public static int vibration_toggle = 2131363144;
        public static int videoCallFragment = 2131363145;
        public static int video_toggle = 2131363151;
        public static int video_view = 2131363152;
        public static int videocall_button = 2131363153;
        public static int waitCallFragment = 2131363163;
        public static int writing_icon = 2131363192;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558429;
        public static int element_avatar = 2131558623;
        public static int element_header = 2131558624;
        public static int fragment_about_me = 2131558636;
        public static int fragment_call = 2131558637;
        public static int fragment_chat = 2131558638;
        public static int fragment_choose_theme = 2131558639;
        public static int fragment_end_call = 2131558640;
        public static int fragment_home = 2131558641;
        public static int fragment_incoming_call = 2131558642;
        public static int fragment_settings = 2131558643;
        public static int fragment_user_list = 2131558644;
        public static int fragment_video_call = 2131558645;
        public static int fragment_wait_call = 2131558646;
        public static int item_message = 2131558662;
        public static int item_theme = 2131558663;
        public static int item_user = 2131558664;
        public static int popup_rating = 2131558818;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int app_navigation = 2131820544;

        private navigation() {
        }
    }

    public static final class raw {
        public static int audio_eight = 2131951619;
        public static int audio_five = 2131951620;
        public static int audio_four = 2131951621;
        public static int audio_nine = 2131951622;
        public static int audio_one = 2131951623;
        public static int audio_seven = 2131951624;
        public static int audio_six = 2131951625;
        public static int audio_three = 2131951626;
        public static int audio_two = 2131951627;
        public static int cas_settings24d = 2131951630;
        public static int phone_call_sound = 2131951634;
        public static int video_1 = 2131951636;
        public static int video_2 = 2131951637;
        public static int video_3 = 2131951638;
        public static int video_4 = 2131951639;
        public static int video_5 = 2131951640;
        public static int video_6 = 2131951641;
        public static int video_7 = 2131951642;
        public static int video_8 = 2131951643;
        public static int video_9 = 2131951644;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2132017242;
        public static int avatar = 2132017258;
        public static int back = 2132017259;
        public static int bg = 2132017260;
        public static int blink = 2132017300;
        public static int bluetooth = 2132017301;
        public static int call = 2132017308;
        public static int call_settings_title = 2132017316;
        public static int cancel = 2132017320;
        public static int change = 2132017329;
        public static int chat = 2132017333;
        public static int comeback = 2132017335;
        public static int confirm = 2132017355;
        public static int delete = 2132017360;
        public static int dumb = 2132017365;
        public static int end_call = 2132017384;
        public static int error_blink = 2132017386;
        public static int error_vibration = 2132017388;
        public static int hint = 2132017459;
        public static int hint_input_name = 2132017460;
        public static int hint_input_phone = 2132017461;
        public static int hint_write_message = 2132017462;
        public static int hold = 2132017463;
        public static int icon_app = 2132017475;
        public static int incoming = 2132017477;
        public static int incoming_call = 2132017478;
        public static int incoming_video_call = 2132017479;
        public static int keyboard = 2132017485;
        public static int min1 = 2132017555;
        public static int min10 = 2132017556;
        public static int min5 = 2132017557;
        public static int name = 2132017649;
        public static int no_answer_in_array = 2132017654;
        public static int now = 2132017660;
        public static int online_state = 2132017670;
        public static int phone_number = 2132017676;
        public static int rating_title = 2132017678;
        public static int record = 2132017679;
        public static int reject = 2132017680;
        public static int save = 2132017688;
        public static int sec10 = 2132017696;
        public static int sec30 = 2132017697;
        public static int sec5 = 2132017698;
        public static int send = 2132017699;
        public static int set_audio = 2132017700;
        public static int set_rating = 2132017701;
        public static int set_theme = 2132017702;
        public static int settings = 2132017703;
        public static int sound = 2132017706;
        public static int speaker = 2132017707;
        public static int start_call = 2132017708;
        public static int theme_name_1 = 2132017712;
        public static int theme_name_2 = 2132017713;
        public static int theme_name_3 = 2132017714;
        public static int theme_name_4 = 2132017715;
        public static int vibration = 2132017869;
        public static int videocall = 2132017870;
        public static int wait_call = 2132017871;
        public static int wait_call_setter = 2132017872;
        public static int wait_time = 2132017873;

        private string() {
        }
    }

    public static final class style {
        public static int BaseButton = 2132083010;
        public static int BaseButton_Icon = 2132083011;
        public static int BaseButton_Outlined = 2132083012;
        public static int BaseButton_Text = 2132083013;
        public static int BaseButton_Tonal = 2132083014;
        public static int BottomRounded = 2132083016;
        public static int CheckBox_Text = 2132083021;
        public static int Circular = 2132083022;
        public static int CornerCut = 2132083024;
        public static int DiamondCut = 2132083032;
        public static int EditTextStyle = 2132083041;
        public static int HeaderTitle = 2132083074;
        public static int IconButton = 2132083075;
        public static int IconButton_Blocked_Text = 2132083076;
        public static int IconButton_Colored = 2132083077;
        public static int IconButton_Colored_Text = 2132083078;
        public static int IconButton_Filled = 2132083079;
        public static int MediumText = 2132083104;
        public static int MediumText_White = 2132083105;
        public static int RatingBar = 2132083135;
        public static int RoundedSquare = 2132083136;
        public static int SmallText = 2132083217;
        public static int SmallText_White = 2132083218;
        public static int SpecificCornerCut = 2132083219;
        public static int SpecificCornerRounded = 2132083220;
        public static int SubTitle = 2132083221;
        public static int SubTitle_White = 2132083222;
        public static int SwitchStyle = 2132083223;
        public static int ThemeOverlay_FakeChat_HighContrast = 2132083467;
        public static int ThemeOverlay_FakeChat_MediumContrast = 2132083468;
        public static int Theme_FakeChat = 2132083378;
        public static int Title = 2132083573;
        public static int Title_White = 2132083574;
        public static int TopRounded = 2132083576;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132213760;
        public static int data_extraction_rules = 2132213761;

        private xml() {
        }
    }
}
