package com.umeng;

public final class R {
	public static final class style {
		public static final int Theme_UMDefault = 0x7f110147;
		public static final int umeng_socialize_popup_dialog = 0x7f1101e1;
	}

	public static final class string {
		public static final int app_name = 0x7f100061;
		public static final int umeng_socialize_sharetodouban = 0x7f100480;
		public static final int umeng_socialize_sharetolinkin = 0x7f100481;
		public static final int umeng_socialize_sharetorenren = 0x7f100482;
		public static final int umeng_socialize_sharetosina = 0x7f100483;
		public static final int umeng_socialize_sharetotencent = 0x7f100484;
		public static final int umeng_socialize_sharetotwitter = 0x7f100485;
	}

	public static final class layout {
		public static final int socialize_share_menu_item = 0x7f0b01b5;
		public static final int umeng_socialize_oauth_dialog = 0x7f0b01bb;
		public static final int umeng_socialize_share = 0x7f0b01bc;
	}

	public static final class id {
		public static final int progress_bar_parent = 0x7f0902aa;
		public static final int root = 0x7f090424;
		public static final int socialize_image_view = 0x7f09048d;
		public static final int socialize_text_view = 0x7f09048e;
		public static final int umeng_back = 0x7f090549;
		public static final int umeng_del = 0x7f09054a;
		public static final int umeng_image_edge = 0x7f09054b;
		public static final int umeng_share_btn = 0x7f09054c;
		public static final int umeng_share_icon = 0x7f09054d;
		public static final int umeng_socialize_follow = 0x7f09054e;
		public static final int umeng_socialize_follow_check = 0x7f09054f;
		public static final int umeng_socialize_share_bottom_area = 0x7f090550;
		public static final int umeng_socialize_share_edittext = 0x7f090551;
		public static final int umeng_socialize_share_titlebar = 0x7f090552;
		public static final int umeng_socialize_share_word_num = 0x7f090553;
		public static final int umeng_socialize_titlebar = 0x7f090554;
		public static final int umeng_title = 0x7f090555;
		public static final int umeng_web_title = 0x7f090556;
		public static final int webView = 0x7f09058c;
	}

	public static final class drawable {
		public static final int umeng_socialize_back_icon = 0x7f08046e;
		public static final int umeng_socialize_btn_bg = 0x7f08046f;
		public static final int umeng_socialize_copy = 0x7f080470;
		public static final int umeng_socialize_copyurl = 0x7f080471;
		public static final int umeng_socialize_delete = 0x7f080472;
		public static final int umeng_socialize_edit_bg = 0x7f080473;
		public static final int umeng_socialize_menu_default = 0x7f080475;
		public static final int umeng_socialize_more = 0x7f080476;
		public static final int umeng_socialize_share_music = 0x7f080477;
		public static final int umeng_socialize_share_video = 0x7f080478;
		public static final int umeng_socialize_share_web = 0x7f080479;
	}
}
