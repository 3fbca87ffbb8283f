/*
 * Holds static display and preference settings: names of preference files or options, font-size
 * bounds and choices, and default selections.
 */
package com.beldano.config;

public class BeldanoSystemSettingConfig {

	public static int typeSize;

	public static int currentCity = 0;
	
	public static int type_Size = 3;
	
	public static int maxTypeSize = 5;
	
	public static int minTypeSize = 1;
	
	//登录配置文件的选项
	public static String LOGINCONFIG = "loginconfig";
	
	//字体大小配置文件选项
	public static String TYPEFACECONFIG = "typeface";
	
	public static String AUTOLOADMORE = "autoloadmore";
	
	public static String SITEINFO = "siteinfo";
	
	//主界面的类别
	public static String MAINCATORY = "maincatoryapp";
	
	/**
	 * Indexes 0 to 3 run from the largest to the smallest label, matching the typeface_item
	 * values, so its default of 3 selects the smallest.
	 */
	public static final CharSequence[] typeface_items = { "超大", "大", "中", "小" };

	//设置中字体大小项值 
	//0超大；1大；2中；3小；
	public static int typeface_item = 3;
	
	public static int cleanSize = 5;
	
	public static int addSize = 3;
	
	public static int autoloadmore_item = 3; 
}
