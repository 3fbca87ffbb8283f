/*
 * Holds app-wide static settings: the site and type ids, server and image addresses, a
 * network-change action name and other shared values. siteID feeds the siteid parameter of the
 * request commands.
 */
package com.beldano.config;

/**
 * APP配置类
 */
public class BeldanoMainConfig {

	// 站点Id
	public static String siteID = "1";

	// 类别Id
	public static String typeID = "1";

	public static int maxSize = 10;
	
	// 服务器地址
	public static String serverNotifitionName = "http://portal.example/index.php?";
	
	// 服务器地址
	public static String serverName = "http://portal.example/index.php?m=phone&siteid=1";
	
	// 图片服务器地址
	public static String imageServerName = "http://portal.example/" ;
	
	// WAP服务器地址
	public static String wapServerName = "http://portal.example/index.php?m=wap" ;

	//网络状态
	public static String NET_CHANGE_ACTION = "ta.android.net.conn.CONNECTIVITY_CHANGE";
	
	public static String softFile = "soft";

	//APP下载地址
	public static String appDownurl = "http://portal.example/html/about_phone/";
	
	public static String siteBaseUrl = "http://portal.example/index.php?m=phone&siteid=1";
	
}
