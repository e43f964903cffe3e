package com.landavo.danielgalvin;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app=0x7f020000;
        public static final int splash=0x7f020001;
        public static final int splash_1280x720=0x7f020002;
        public static final int splash_1920x1080=0x7f020003;
        public static final int splash_480x320=0x7f020004;
        public static final int splash_800x480=0x7f020005;
        public static final int splash_854x480=0x7f020006;
    }
    public static final class id {
        public static final int imageButton=0x7f080000;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
    public static final class xml {
        public static final int config=0x7f040000;
        public static final int sharing_paths=0x7f040001;
    }
}
