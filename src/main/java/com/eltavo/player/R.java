package com.eltavo.player;

public final class R {
    private R() {}

    public static final class color {
        public static int bg_canvas = 0x7f060021;
        public static int bg_input = 0x7f060022;
        public static int bg_surface = 0x7f060023;
        public static int border = 0x7f060024;
        public static int border_strong = 0x7f060025;
        public static int brand_cobalt = 0x7f060026;
        public static int brand_cobalt_dim = 0x7f060027;
        public static int brand_mint = 0x7f060028;
        public static int ic_launcher_background = 0x7f06006f;
        public static int ic_launcher_foreground = 0x7f060070;
        public static int status_off = 0x7f06030d;
        public static int status_on = 0x7f06030e;
        public static int text_muted = 0x7f060315;
        public static int text_primary = 0x7f060316;
        public static int text_secondary = 0x7f060317;

        private color() {}
    }

    public static final class drawable {
        public static int badge_circle = 0x7f080079;
        public static int button_primary = 0x7f080082;
        public static int card_bg = 0x7f080083;
        public static int ic_dots_vertical = 0x7f0800e1;
        public static int ic_nine_sign = 0x7f0800ea;
        public static int ic_remote_view = 0x7f0800eb;
        public static int input_background = 0x7f0800ed;
        public static int pill_bg = 0x7f080136;

        private drawable() {}
    }

    public static final class id {
        public static int a11yStatusPill = 0x7f0a000e;
        public static int accessibilityStatus = 0x7f0a0010;
        public static int activateBtn = 0x7f0a0048;
        public static int activationCodeInput = 0x7f0a0049;
        public static int activationSection = 0x7f0a004a;
        public static int batteryRow = 0x7f0a005f;
        public static int batteryStatus = 0x7f0a0060;
        public static int connectBtn = 0x7f0a0084;
        public static int continueBtn = 0x7f0a008a;
        public static int enableAccessibilityBtn = 0x7f0a00ba;
        public static int enableBatteryBtn = 0x7f0a00bb;
        public static int enableFullscreenBtn = 0x7f0a00bc;
        public static int enableInstallBtn = 0x7f0a00bd;
        public static int enableLauncherBtn = 0x7f0a00be;
        public static int enableNotificationBtn = 0x7f0a00bf;
        public static int enableOverlayBtn = 0x7f0a00c0;
        public static int enableWriteSettingsBtn = 0x7f0a00c1;
        public static int fullscreenRow = 0x7f0a010e;
        public static int fullscreenStatus = 0x7f0a010f;
        public static int imageView = 0x7f0a0126;
        public static int installStatus = 0x7f0a012b;
        public static int launcherRow = 0x7f0a0134;
        public static int launcherStatus = 0x7f0a0135;
        public static int notificationRow = 0x7f0a018c;
        public static int notificationStatus = 0x7f0a018d;
        public static int openA11yBtn = 0x7f0a0195;
        public static int openAppInfoBtn = 0x7f0a0196;
        public static int overlayRow = 0x7f0a01a7;
        public static int overlayStatus = 0x7f0a01a8;
        public static int pairingCodeText = 0x7f0a01ab;
        public static int pairingSection = 0x7f0a01ac;
        public static int pipLayout = 0x7f0a01b8;
        public static int playerView = 0x7f0a01b9;
        public static int progressBar = 0x7f0a01be;
        public static int rootLayout = 0x7f0a01ca;
        public static int serverSection = 0x7f0a01e4;
        public static int serverUrlInput = 0x7f0a01e5;
        public static int skipText = 0x7f0a01ee;
        public static int statusOverlay = 0x7f0a0209;
        public static int statusText = 0x7f0a020a;
        public static int useLegacyPairingBtn = 0x7f0a0245;
        public static int writeSettingsRow = 0x7f0a0259;
        public static int writeSettingsStatus = 0x7f0a025a;
        public static int youtubeWebView = 0x7f0a025d;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0d001c;
        public static int activity_owner_accessibility = 0x7f0d001d;
        public static int activity_provisioning = 0x7f0d001e;
        public static int activity_setup = 0x7f0d001f;
        public static int zone_player = 0x7f0d0082;

        private layout() {}
    }

    public static final class string {
        public static int accessibility_description = 0x7f10001b;
        public static int app_name = 0x7f10001d;
        public static int device_admin_description = 0x7f100030;
        public static int hw_enroll_constraints = 0x7f10006c;
        public static int hw_enroll_intro = 0x7f10006d;
        public static int hw_managed_note = 0x7f10006e;
        public static int hw_owner_note = 0x7f10006f;
        public static int hw_recheck = 0x7f100070;
        public static int hw_tier_admin = 0x7f100071;
        public static int hw_tier_managed = 0x7f100072;
        public static int hw_tier_none = 0x7f100073;
        public static int hw_tier_owner = 0x7f100074;
        public static int nothing_scheduled = 0x7f1000db;
        public static int settings_change_server = 0x7f1000e5;
        public static int settings_connection_failed = 0x7f1000e6;
        public static int settings_connection_hint = 0x7f1000e7;
        public static int settings_device_info = 0x7f1000e8;
        public static int settings_exit = 0x7f1000e9;
        public static int settings_exit_confirm = 0x7f1000ea;
        public static int settings_exit_title = 0x7f1000eb;
        public static int settings_exit_yes = 0x7f1000ec;
        public static int settings_hardware_control = 0x7f1000ed;
        public static int settings_info_device = 0x7f1000ee;
        public static int settings_perm_accessibility = 0x7f1000ef;
        public static int settings_perm_hint = 0x7f1000f0;
        public static int settings_perm_notifications = 0x7f1000f1;
        public static int settings_perm_open = 0x7f1000f2;
        public static int settings_permissions = 0x7f1000f3;
        public static int settings_pin_hint = 0x7f1000f4;
        public static int settings_pin_title = 0x7f1000f5;
        public static int settings_pin_wrong = 0x7f1000f6;
        public static int settings_reconfigure = 0x7f1000f7;
        public static int settings_save = 0x7f1000f8;
        public static int settings_title = 0x7f1000f9;
        public static int waiting_for_content = 0x7f1000fd;

        private string() {}
    }

    public static final class style {
        public static int Theme_RemoteDisplay = 0x7f110296;
        public static int Theme_RemoteDisplay_Fullscreen = 0x7f110297;

        private style() {}
    }

    public static final class xml {
        public static int accessibility_service_config = 0x7f130000;
        public static int device_admin = 0x7f130001;
        public static int file_paths = 0x7f130002;

        private xml() {}
    }
}
