/*
 * Holds fixed int identifiers for views, a layout and strings, grouped by kind into nested
 * classes, plus one attribute array for CircularButton taken from the generated R class. Callers
 * read these fields by name in place of R fields. Only the styleable array is bound to R when the
 * class loads; every int is a literal written here.
 */
package com.cyrilix.lib;

import com.dradador.lockscreen.photo.R;

public final class ResourceIds {

    /**
     * View identifiers. btn_later and btn_rate are written in hex and the other two in decimal,
     * but both notations yield plain int values, so the mix makes no difference to callers.
     */
    public static final class ViewIds {
        /**
         * Each field here is a static final int with a constant initializer, so Java copies its
         * value into every class that reads it at compile time. After a value is edited, those
         * classes must be recompiled or they keep the old number.
         */
        public static final int btn_later = 0x7f0f01f4;
        public static final int btn_rate = 0x7f0f01f3;
        public static final int rating_5_stars = 2131689970;
        public static final int tv_vote = 2131689969;
    }

    public static final class LayoutIds {
        /**
         * A literal rather than a reference to R, so it keeps this value even if the generated
         * resource table gives the layout a different id.
         */
        public static final int rate_dialog_activity = 2130968672;
    }

    /**
     * String identifiers in groups separated by blank lines. Neither within nor between groups are
     * the fields sorted by value, and callers look them up by name, so reordering or regrouping
     * them has no effect on lookups.
     */
    public static final class StringIds {

        /**
         * This first group is written in hex and the later groups in decimal. As with the view
         * ids, the notation does not change the int each name holds.
         */
        public static final int common_dialog_later = 0x7f090048;
        public static final int common_dialog_never = 0x7f090049;
        public static final int common_dialog_rate_us = 0x7f09004a;
        public static final int common_give_5_start_prompt = 0x7f09004b;
        public static final int common_google_play_services_enable_button = 0x7f09004c;
        public static final int common_google_play_services_enable_text = 0x7f09004d;
        public static final int common_google_play_services_enable_title = 0x7f09004e;
        public static final int common_google_play_services_install_button = 0x7f09004f;
        public static final int common_google_play_services_install_title = 0x7f090051;
        public static final int common_google_play_services_unknown_issue = 0x7f090053;
        public static final int common_google_play_services_unsupported_text = 0x7f090054;
        public static final int common_google_play_services_update_button = 0x7f090055;
        public static final int common_google_play_services_update_text = 0x7f090056;
        public static final int common_google_play_services_update_title = 0x7f090057;
        public static final int common_signin_button_text = 0x7f09005b;
        public static final int common_signin_button_text_long = 0x7f09005c;

        /**
         * Callers refer to these fields exactly as spelled, so renaming one means changing every
         * reference to it, and any caller that is not recompiled keeps the inlined number.
         */
        public static final int add_btn_add = 2131296471;
        public static final int add_btn_cancel = 2131296472;
        public static final int add_btn_del = 2131296473;
        public static final int add_check_block_call = 2131296474;
        public static final int add_check_block_notify = 2131296475;
        public static final int add_check_block_sms = 2131296476;
        public static final int add_check_block_sms_call = 2131296544;
        public static final int add_contact_ac_add_from_call_dialog_title = 2131296477;
        public static final int add_contact_ac_add_from_sms_dialog_title = 2131296478;
        public static final int add_contact_ac_dialog_title = 2131296479;
        public static final int add_contact_ac_from_call_log = 2131296480;
        public static final int add_contact_ac_from_contact = 2131296481;
        public static final int add_contact_ac_from_sms_log = 2131296482;
        public static final int add_contact_ac_title = 2131296483;
        public static final int add_content_sms = 2131296484;
        public static final int add_content_title = 2131296485;
        public static final int add_layout_name = 2131296486;
        public static final int add_layout_phone = 2131296487;
        public static final int add_layout_body = 2131296547;
        public static final int all_call_description_disabled = 2131296488;
        public static final int all_call_description_enabled = 2131296489;
        public static final int all_call_enabled = 2131296490;
        public static final int all_call_in_time = 2131296491;
        public static final int all_call_setting_name = 2131296492;
        public static final int all_sms_description_disabled = 2131296493;
        public static final int all_sms_description_enabled = 2131296494;
        public static final int all_sms_enabled = 2131296495;
        public static final int all_sms_in_time = 2131296496;
        public static final int all_sms_setting_name = 2131296497;
        public static final int btn_done = 2131296498;
        public static final int call_setting_ac = 2131296499;
        public static final int edit_pass = 2131296500;
        public static final int history_callBlock = 2131296501;
        public static final int history_callBlock1 = 2131296502;
        public static final int history_smsBlock = 2131296503;
        public static final int home_ac_title_tap_black_list = 2131296504;
        public static final int home_ac_title_tap_block_history = 2131296505;
        public static final int input_pass = 2131296506;
        public static final int pass_btn_save = 2131296507;
        public static final int pass_confirm_pass = 2131296508;
        public static final int pass_input_pass = 2131296509;
        public static final int pass_old_pass = 2131296510;
        public static final int pass_setting_description_disabled = 2131296511;
        public static final int pass_setting_description_enabled = 2131296512;
        public static final int pass_setting_enabled = 2131296513;
        public static final int pass_setting_name = 2131296514;
        public static final int report_description = 2131296515;
        public static final int report_text_call = 2131296516;
        public static final int report_text_sms = 2131296517;
        public static final int sel_dir_dlg_cancel = 2131296632;
        public static final int sel_dir_dlg_ok = 2131296633;
        public static final int service_running = 2131296518;
        public static final int set_time_block_begin = 2131296519;
        public static final int set_time_block_end = 2131296520;
        public static final int setpass_pass = 2131296521;
        public static final int settime_all_call = 2131296522;
        public static final int settime_all_sms = 2131296523;

        public static final int auth_client_needs_enabling_title = 2131296437;
        public static final int auth_client_needs_installation_title = 2131296438;
        public static final int auth_client_needs_update_title = 2131296439;
        public static final int auth_client_play_services_err_notification_msg = 2131296440;
        public static final int auth_client_requested_by_msg = 2131296441;
        public static final int auth_client_using_bad_version_title = 2131296442;

        public static final int about = 2131296468;

        public static final int ac_lock = 2131296469;
        public static final int ac_messager = 2131296470;

        public static final int common_google_play_services_unsupported_date_text = 2131296457;
        public static final int common_google_play_services_unsupported_title = 2131296458;

        public static final int notification_block_call = 2131296615;

        public static final int common_google_play_services_network_error_title = 2131296454;
        public static final int common_google_play_services_invalid_account_text = 2131296450;
        public static final int common_google_play_services_invalid_account_title = 2131296451;
        public static final int common_google_play_services_install_text_phone = 2131296448;
        public static final int common_google_play_services_install_text_tablet = 2131296449;
        public static final int common_google_play_services_network_error_text = 2131296453;
        public static final int about_update = 2131296540;

        public static final int add_layout_time = 2131296548;
        public static final int about_new_app = 2131296539;
        public static final int add_display_name = 2131296545;

        public static final int app_wall_smile_4_text = 2131296560;
        public static final int app_wall_smile_3_text = 2131296559;
        public static final int app_wall_talk_all_installed = 2131296562;
        public static final int app_wall_smile_2_text = 2131296558;
        public static final int app_wall_smile_1_text = 2131296557;
        public static final int app_wall_title = 2131296563;
        public static final int common_dialog_send_email = 2131296578;
        public static final int common_feedback_prompt = 2131296581;
        public static final int common_dialog_ok = 2131296577;
        public static final int back = 2131296564;
        public static final int common_exit_confirm = 2131296579;
        public static final int common_dialog_exit = 2131296576;
        public static final int common_dialog_cancel = 2131296574;
        public static final int common_dialog_continue = 2131296575;
        public static final int common_share_content = 2131296583;
        public static final int common_share = 2131296582;
        public static final int common_feedback = 2131296580;
        public static final int common_about_content_fmt = 2131296572;
        public static final int common_about = 2131296571;

        public static final int app_wall_talk_1 = 2131296561;
        public static final int notification_stopped_full_store = 2131296619;

        public static final int app_version = 2131296556;
        public static final int all_acll_setting_Discription = 2131296551;
        public static final int all_call_off = 2131296552;
        public static final int all_call_on = 2131296553;
        public static final int add_display_phone_number = 2131296546;
        public static final int block_notification_title = 2131296566;
        public static final int common_about_ok = 2131296573;
        public static final int app_name = 2131296276;
        public static final int app_copyright_year = 2131296555;
        public static final int app_copyright = 2131296554;
    }

    /**
     * Attribute groups of custom views: CircularButton reads index 0 as its shadow colour and
     * index 1 as its button colour.
     */
    public static final class CircularButtonStyleable {
        /**
         * Unlike the int fields, this is not a compile-time constant. When the class initialises,
         * it takes the same array object as R.styleable.CircularButton, so writing to an element
         * here also changes what R holds. Final only stops the field from being pointed at another
         * array.
         */
        public static final int[] CircularButton = R.styleable.CircularButton;
    }
}
