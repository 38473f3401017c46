package com.xz.photo.lib;

public final class R {
    public static final class anim {
        public static final int down_in=0x7f040000;
        public static final int down_out=0x7f040001;
        public static final int intent_in=0x7f040002;
        public static final int intent_out=0x7f040003;
        public static final int slide_in=0x7f040009;
        public static final int slide_out=0x7f04000a;
    }
    public static final class attr {
        public static final int actionSheetBackground=0x7f010004;
        public static final int actionSheetPadding=0x7f01000c;
        public static final int actionSheetStyle=0x7f010010;
        public static final int actionSheetTextSize=0x7f01000f;
        public static final int cancelButtonBackground=0x7f010005;
        public static final int cancelButtonMarginTop=0x7f01000e;
        public static final int cancelButtonTextColor=0x7f01000a;
        public static final int otherButtonBottomBackground=0x7f010008;
        public static final int otherButtonMiddleBackground=0x7f010007;
        public static final int otherButtonSingleBackground=0x7f010009;
        public static final int otherButtonSpacing=0x7f01000d;
        public static final int otherButtonTextColor=0x7f01000b;
        public static final int otherButtonTopBackground=0x7f010006;
    }
    public static final class drawable {
        public static final int action_success=0x7f02003d;
        public static final int actionsheet_bottom_normal=0x7f02003e;
        public static final int actionsheet_bottom_pressed=0x7f02003f;
        public static final int actionsheet_middle_normal=0x7f020040;
        public static final int actionsheet_middle_pressed=0x7f020041;
        public static final int actionsheet_single_normal=0x7f020042;
        public static final int actionsheet_single_pressed=0x7f020043;
        public static final int actionsheet_top_normal=0x7f020044;
        public static final int actionsheet_top_pressed=0x7f020045;
        public static final int arrow_back=0x7f020048;
        public static final int as_bg_ios6=0x7f02004b;
        public static final int as_cancel_bt_bg=0x7f02004c;
        public static final int as_other_bt_bg=0x7f02004d;
        public static final int dir_choose=0x7f0200cb;
        public static final int ic_launcher=0x7f020114;
        public static final int pic_dir=0x7f020170;
        public static final int picture_unselected=0x7f020172;
        public static final int pictures_no=0x7f020173;
        public static final int pictures_selected=0x7f020174;
        public static final int slt_as_ios7_cancel_bt=0x7f0201d4;
        public static final int slt_as_ios7_other_bt_bottom=0x7f0201d5;
        public static final int slt_as_ios7_other_bt_middle=0x7f0201d6;
        public static final int slt_as_ios7_other_bt_single=0x7f0201d7;
        public static final int slt_as_ios7_other_bt_top=0x7f0201d8;
    }
    public static final class id {
        public static final int back=0x7f0a0054;
        public static final int clipview=0x7f0a0057;
        public static final int headLayout=0x7f0a0025;
        public static final int id_bottom_ly=0x7f0a00cf;
        public static final int id_choose_dir=0x7f0a00d0;
        public static final int id_dir_item_count=0x7f0a028f;
        public static final int id_dir_item_image=0x7f0a028d;
        public static final int id_dir_item_name=0x7f0a028e;
        public static final int id_gridView=0x7f0a00ce;
        public static final int id_item_image=0x7f0a0156;
        public static final int id_item_select=0x7f0a0157;
        public static final int id_list_dir=0x7f0a028c;
        public static final int id_total_count=0x7f0a00d1;
        public static final int imageView1=0x7f0a0032;
        public static final int rightTv=0x7f0a00cd;
        public static final int sampletest=0x7f0a0102;
        public static final int src_pic=0x7f0a0056;
        public static final int sure=0x7f0a0055;
        public static final int title=0x7f0a0053;
    }
    public static final class layout {
        public static final int activity_clip=0x7f03000a;
        public static final int activity_image=0x7f030020;
        public static final int activity_photo_sample=0x7f03002e;
        public static final int adapter_image_item=0x7f030040;
        public static final int list_dir=0x7f030099;
        public static final int list_dir_item=0x7f03009a;
    }
    public static final class string {
        public static final int app_name=0x7f0c0007;
        public static final int back=0x7f0c0009;
        public static final int camera=0x7f0c0010;
        public static final int cancel=0x7f0c0011;
        public static final int hello_world=0x7f0c0075;
        public static final int imagelib=0x7f0c0079;
        public static final int prompt_saving_pic=0x7f0c00d6;
        public static final int regist=0x7f0c00f1;
        public static final int sure=0x7f0c0112;
        public static final int vistor=0x7f0c0192;
    }
    public static final class style {
        public static final int ActionSheetStyleIOS6=0x7f070002;
        public static final int ActionSheetStyleIOS7=0x7f070003;
        public static final int AnimalDialogTheme=0x7f070004;
        public static final int AnimalDialogTheme2=0x7f070005;
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070006;
        public static final int TabTexTheme=0x7f07001e;
        public static final int UserDialogTheme=0x7f070023;
        public static final int anim_popup_dir=0x7f070027;
        public static final int dialog=0x7f07002e;
    }
    public static final class styleable {
        public static final int[] ActionSheet = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int ActionSheet_actionSheetBackground = 0;
        public static final int ActionSheet_actionSheetPadding = 8;
        public static final int ActionSheet_actionSheetTextSize = 11;
        public static final int ActionSheet_cancelButtonBackground = 1;
        public static final int ActionSheet_cancelButtonMarginTop = 10;
        public static final int ActionSheet_cancelButtonTextColor = 6;
        public static final int ActionSheet_otherButtonBottomBackground = 4;
        public static final int ActionSheet_otherButtonMiddleBackground = 3;
        public static final int ActionSheet_otherButtonSingleBackground = 5;
        public static final int ActionSheet_otherButtonSpacing = 9;
        public static final int ActionSheet_otherButtonTextColor = 7;
        public static final int ActionSheet_otherButtonTopBackground = 2;
        public static final int[] ActionSheets = {
            0x7f010010
        };
        public static final int ActionSheets_actionSheetStyle = 0;
    };
}
