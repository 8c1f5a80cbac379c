package com.nr.datalog;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int matProg_barColor = 0x7f040103;
        public static final int matProg_barSpinCycleTime = 0x7f040104;
        public static final int matProg_barWidth = 0x7f040105;
        public static final int matProg_circleRadius = 0x7f040106;
        public static final int matProg_fillRadius = 0x7f040107;
        public static final int matProg_linearProgress = 0x7f040108;
        public static final int matProg_progressIndeterminate = 0x7f040109;
        public static final int matProg_rimColor = 0x7f04010a;
        public static final int matProg_rimWidth = 0x7f04010b;
        public static final int matProg_spinSpeed = 0x7f04010c;
    }

    public static final class drawable {
        private drawable() {}
        public static final int dialog_recharge_radius = 0x7f0800c9;
        public static final int ic_recharge_close = 0x7f0801a8;
        public static final int shape_recharge_common_btn = 0x7f08027a;
        public static final int shape_recharge_load_dialog = 0x7f08027b;
    }

    public static final class id {
        private id() {}
        public static final int button_cancel = 0x7f0a0078;
        public static final int button_click = 0x7f0a0079;
        public static final int loading = 0x7f0a0146;
        public static final int retry_close = 0x7f0a0232;
        public static final int textview_show_tips = 0x7f0a0426;
        public static final int tips_title = 0x7f0a0429;
        public static final int tvStatus = 0x7f0a042f;
    }

    public static final class layout {
        private layout() {}
        public static final int layout_retry_dialog = 0x7f0d0042;
        public static final int layout_status_dialog = 0x7f0d0043;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f120024;
        public static final int facebook_app_id = 0x7f1200b7;
        public static final int facebook_client_token = 0x7f1200b8;
        public static final int fb_login_protocol_scheme = 0x7f1200bd;
        public static final int google_client_id = 0x7f1200c3;
        public static final int loading = 0x7f1200d3;
        public static final int str_aptoide_un_confirm = 0x7f120299;
        public static final int str_check_sku_fail = 0x7f12029a;
        public static final int str_context_fail = 0x7f12029b;
        public static final int str_ebanx_un_confirm = 0x7f12029c;
        public static final int str_exception = 0x7f12029d;
        public static final int str_fail = 0x7f12029e;
        public static final int str_fail_cache = 0x7f12029f;
        public static final int str_fail_chaxun_null = 0x7f1202a0;
        public static final int str_fail_consum = 0x7f1202a1;
        public static final int str_fail_consum_done = 0x7f1202a2;
        public static final int str_fail_context_null = 0x7f1202a3;
        public static final int str_fail_google_cannel = 0x7f1202a4;
        public static final int str_fail_google_exp = 0x7f1202a5;
        public static final int str_fail_google_init = 0x7f1202a6;
        public static final int str_fail_google_msg = 0x7f1202a7;
        public static final int str_fail_google_response = 0x7f1202a8;
        public static final int str_fail_instance_null = 0x7f1202a9;
        public static final int str_fail_notify_server = 0x7f1202aa;
        public static final int str_fail_payload_null = 0x7f1202ab;
        public static final int str_fail_retey = 0x7f1202ac;
        public static final int str_fail_return_null = 0x7f1202ad;
        public static final int str_fast_confirm = 0x7f1202ae;
        public static final int str_google_pay_fail = 0x7f1202af;
        public static final int str_need_restore_null = 0x7f1202b0;
        public static final int str_net_retry = 0x7f1202b1;
        public static final int str_net_try = 0x7f1202b2;
        public static final int str_network_wrong = 0x7f1202b3;
        public static final int str_no_sim = 0x7f1202b4;
        public static final int str_no_sim_retry = 0x7f1202b5;
        public static final int str_not_repeat_order = 0x7f1202b6;
        public static final int str_order_fail = 0x7f1202b7;
        public static final int str_param_no_null = 0x7f1202b8;
        public static final int str_pay_fail = 0x7f1202b9;
        public static final int str_phone_back_cancel = 0x7f1202ba;
        public static final int str_retry = 0x7f1202bb;
        public static final int str_sms_fail = 0x7f1202bc;
        public static final int str_ssl_tips = 0x7f1202bd;
        public static final int str_success = 0x7f1202be;
        public static final int str_sys_back_cancel = 0x7f1202bf;
        public static final int str_unkone_error = 0x7f1202c0;
        public static final int str_wap_ac = 0x7f1202c1;
        public static final int str_warm_tips = 0x7f1202c2;
        public static final int str_warm_tips_aar = 0x7f1202c3;
        public static final int str_yichang_retry = 0x7f1202c4;
        public static final int str_zhifu_order_fail = 0x7f1202c5;
    }

    public static final class style {
        private style() {}
        public static final int dialog_normal = 0x7f1301e4;
        public static final int loginStyle = 0x7f1301f4;
        public static final int myTransparent = 0x7f1301fa;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] CommonLoading = { 0x7f040103, 0x7f040104, 0x7f040105, 0x7f040106, 0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f04010c };
        public static final int CommonLoading_matProg_barColor = 0;
        public static final int CommonLoading_matProg_barSpinCycleTime = 1;
        public static final int CommonLoading_matProg_barWidth = 2;
        public static final int CommonLoading_matProg_circleRadius = 3;
        public static final int CommonLoading_matProg_fillRadius = 4;
        public static final int CommonLoading_matProg_linearProgress = 5;
        public static final int CommonLoading_matProg_progressIndeterminate = 6;
        public static final int CommonLoading_matProg_rimColor = 7;
        public static final int CommonLoading_matProg_rimWidth = 8;
        public static final int CommonLoading_matProg_spinSpeed = 9;
    }
}
