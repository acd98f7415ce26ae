package com.dorvivia;

public final class R {
	public static final class drawable {
		public static final int cityhot_edittext_bg = 0x7f020040;
		public static final int icon = 0x7f02006a;
		public static final int item_selector = 0x7f020070;
		public static final int text_selector = 0x7f020120;
		public static final int title_bar_background = 0x7f020121;
		public static final int wb_btn_off_normal = 0x7f02013c;
		public static final int wb_city_search_bg = 0x7f02013d;
		public static final int wb_search_icon = 0x7f02013e;
	}
	public static final class layout {
		public static final int main = 0x7f040081;
		public static final int overlay = 0x7f04008a;
		public static final int list_item = 0x7f040080;
		public static final int recent_city = 0x7f04008f;
		public static final int item_city = 0x7f040071;
		public static final int total_item = 0x7f04009b;
		public static final int frist_list_item = 0x7f04006d;
	}
	
	public static final class id {

		public static final int title=2131492944;
		
		public static final int ll_item=2131493334;
		
		public static final int city=2131493284;
		
		public static final int recent_city=2131493367;
		
		/**
		 * 定位
		 */
		public static final int lng_city=2131493265;
		
		public static final int pbLocate=2131493266;
		
		public static final int locate=2131493263;
		
		
		
		/**
		 * listview
		 */
		public static final int list_view=2131493338;
		
		public static final int name=2131493336;
		
		public static final int alpha=2131493335;
		
		public static final int sh=2131493337;
		
		public static final int tv_noresult=2131493340;
		
		public static final int MyLetterListView01=2131493341;
		
		public static final int search_result=2131493339;
		
		
		public static final int recentHint=2131493366;
		
		public static final int locateHint=2131493264;
		
		
	}

	public static final class string {
		public static final int app_name = 0x7f06008a;
	}
	
}
