/*
 * Defines server endpoint addresses as string constants, each built by concatenation from a
 * scheme, a host, the project segment "/cloud-ws" and module segments such as "/user", "/resource"
 * and "/driving". Module heads (URL_USER_HEAD, URL_CLOUDSTORAGE_HEAD, URL_USER_DRIVING) are joined
 * with short operation suffixes to form the final request addresses. Every value here is a
 * compile-time constant, so the full strings are folded at compile time and copied into each class
 * that reads them, and a change only takes effect once those classes are recompiled. The class
 * also holds non-URL constants: the JSON result key, the duplicate-registration message, fixed
 * login-history fields and the JSON content type.
 */
package com.renvevel.aiproforcloud.data;

/**
 * 存放URL
 * 
 *
 */
public class AiproUrl {
	/** 以HTTP开头的地址头 */
	public static final String URL_HTTP_HEAD = "http://";
	/** 云服务器的域名加端口号 */
	public static final String URL_AIPRO_INTERNET_ADDRESSANDPORT = "www.apicalcloud.com.cn";
	
	/** 请求响应的头model名称 */
	public static final String URL_AIPRO_USER_MODULE = "/user";
	/** 请求响应的头model名称 */
	public static final String URL_AIPRO_CLOUDSTORAGE_MODULE = "/resource";
	/** 行车记录模块名称 */
	public static final String URL_AIPRO_CLOUDSTORAGE_DRIVING = "/driving";
	/** 资源下载文件 */
	public static final String URL_AIPRO_CLOUDSTORAGE_DRIVING_DOWNLOAD = "/download/file";
	/** 分页 */
	public static final String URL_AIPRO_CLOUDSTORAGE_PAGE = "/page";
	/** 类型 */
	public static final String URL_AIPRO_CLOUDSTORAGE_RESOUCETYPE = "/type";
	/** 时间 */
	public static final String URL_AIPRO_CLOUDSTORAGE_DATE = "/date";
	/** 时间加类型 */
	public static final String URL_AIPRO_CLOUDSTORAGE_DATETYPE = "/datype";
	/** 删除行车记录 */
	public static final String URL_AIPRO_DRIVING_DELETE = "/delete";

	/** 项目名称 */
	public static final String URL_AIPRO_PROJECT = "/cloud-ws";
	
	/** 基础目录，除项目外的最基本的目录，包含匹配服务器的操作 */
	public static final String URL_BASE = URL_HTTP_HEAD + URL_AIPRO_INTERNET_ADDRESSANDPORT;
	/** 基础目录+项目目录 */
	public static final String URL_HEAD = URL_HTTP_HEAD + URL_AIPRO_INTERNET_ADDRESSANDPORT + URL_AIPRO_PROJECT;
	/** 用户相关操作的头地址 */
	public static final String URL_USER_HEAD = URL_HTTP_HEAD + URL_AIPRO_INTERNET_ADDRESSANDPORT
						                        			+ URL_AIPRO_PROJECT + URL_AIPRO_USER_MODULE;
	/** 获得资源的头地址*/
	public static final String URL_CLOUDSTORAGE_HEAD = URL_HTTP_HEAD + URL_AIPRO_INTERNET_ADDRESSANDPORT
																				+ URL_AIPRO_PROJECT + URL_AIPRO_CLOUDSTORAGE_MODULE;
	/** 产品头地址 */
	public static final String URL_AIPRO_PRODUCT = "HTTP://"+ URL_AIPRO_INTERNET_ADDRESSANDPORT+ AiproUrl.URL_AIPRO_PRODUCT_TAIL;
	
	/********************** 通过域名+项目名+模块组合的请求地址，里面的包含相应的操作方法 *******************/

	/** 资源模块地址 */
	public static final String URL_USER_RESOURCE = URL_HEAD+URL_AIPRO_CLOUDSTORAGE_MODULE;
	/** 行车记录模块地址 */
	public static final String URL_USER_DRIVING = URL_HEAD + URL_AIPRO_CLOUDSTORAGE_DRIVING;

	/** 行车记录模块下的资源地址 */
	public static final String URL_USER_DRIVING_RESOURCE = URL_USER_DRIVING+URL_AIPRO_CLOUDSTORAGE_MODULE;

	/** 删除行车记录资源 */
	public static final String URL_USER_DRIVING_DELETE = URL_USER_DRIVING+URL_AIPRO_DRIVING_DELETE;

	/** 下载行车记录资源大图 */
	public static final String URL_USER_DRIVING_RESOURCE_DOWNLOAD_RAWPIC = URL_CLOUDSTORAGE_HEAD+URL_AIPRO_CLOUDSTORAGE_DRIVING_DOWNLOAD;

	/** 下载行车记录资源缩略图 */
	public static final String URL_USER_DRIVING_RESOURCE_DOWNLOAD_THUMB = URL_CLOUDSTORAGE_HEAD+"/download/thumbnail";


	/********************** 以URL结尾的参数信息 ********************/
	/** URL后缀 ".koala" */
	public static final String KOALA = ".koala";
	/** URL拼接分割符号 “/” */
	public static final String URL_INTERVAL = "/";
	/** URL拼接中间的分格符号"," */
	public static final String URL_ITEM_INTERVAL = ",";
	
	// User Module
	/** 登录用户信息 */
	public static final String URL_AIPRO_USER_ACCOUNT = "/account";
	/** 用户基本信息 */
	public static final String URL_AIPRO_USER_BASICINFO = "/basic_info";
	/** 用户的更多信息 */
	public static final String URL_AIPRO_USER_MOREINFO = "/more_info";
	/** 用户获取产品的请求地址 */
	public static final String URL_AIPRO_USER_GETPRODUCT = "/products";
	/** 登陆的操作 */
	public static final String URL_AIPRO_USER_LOGIN = "/login";
	/** 登出的操作 */
	public static final String URL_AIPRO_USER_LOGINOUT = "/logout";
	/** 注册的操作 */
	public static final String URL_AIPRO_USER_REGISTER = "/register";
	/** 获取以往登陆过的信息 */
	public static final String URL_AIPRO_USER_LOGINHISTORY = "/loginRecord";
	/** 保存登陆信息 */
	public static final String URL_AIPRO_USER_SAVALOGINHISTORY = "/save_login_history";
	/** 删除登陆信息 */
	public static final String URL_AIPRO_USER_DELETERECORD = "/loginRecord";
	/** 查询登录信息记录 */
	public static final String URL_AIPRO_USER_QUERYRECORD = "/loginRecords";
	/** 获取登陆信息条数 */
	public static final String URL_AIPRO_USER_LOGINRECORDNUM = "/count/loginRecord";
	/** 对IOT产品进行绑定操作 */
	public static final String URL_AIPRO_USER_BINDINGPRODUCT = "/product/binding";
	/** 对IOT产品进行解除绑定操作 */
	public static final String URL_AIPRO_USER_UNBINDINGPRODUCT = "/product/unBinding";
	/** 改变邮箱地址 */
	public static final String URL_AIPRO_USER_CHANGEEMAIL = "/changeEmail";
	/** 改变绑定的电话号码 */
	public static final String URL_AIPRO_USER_CHANGETELEPHONE = "/changePhone";
	/** 改变用户的密码 */
	public static final String URL_AIPRO_USER_CHANGEPASSWORD = "/changePwd";
	/** 登录记录 */
	public static final String URL_AIPRO_LOGIN_RECORD = "/loginRecord";
	/** 登出记录 */
	public static final String URL_AIPRO_LOGOUT_RECORD = "/loginoutRecord";

	/** 用户登录信息查询 */
	public static final String URL_LOGIN_RECORD = URL_USER_HEAD + URL_AIPRO_USER_LOGINHISTORY;
	/** 用户登出信息查询 */
	public static final String URL_LOGOUT_RECORD = URL_USER_HEAD + URL_AIPRO_LOGOUT_RECORD;

	// Driving  
	public static final String URL_GET_DRIVINGQUERY = URL_CLOUDSTORAGE_HEAD ;
	/**
	 * Holds the same value as URL_GET_DRIVINGQUERY: scheme, host and "/cloud-ws/resource" with no
	 * operation suffix and no trailing slash, so any caller must append its own path starting with
	 * "/".
	 */
	public static final String URL_GET_PHOTOQUERY = URL_CLOUDSTORAGE_HEAD;

	/** 帐号信息 (相册中用户头像信息) */
	public static final String URL_GET_ACCOUNT = URL_USER_HEAD+URL_AIPRO_USER_ACCOUNT;
	/** 用户登录 */
	public static final String URL_AIPRO_LOGIN = URL_USER_HEAD+URL_AIPRO_USER_LOGIN;		
	/** 用户注册 */
	public static final String URL_AIPRO_REGISTER = URL_USER_HEAD+URL_AIPRO_USER_REGISTER;			
	/** 查询登录历史详细信息 */
	public static final String URL_GET_QUERYRECORD = URL_USER_HEAD+URL_AIPRO_USER_QUERYRECORD;	
	/** 查询登录历史记录名称 */
	public static final String URL_LOGINHISTORY = URL_USER_HEAD+URL_AIPRO_USER_LOGINHISTORY;		
	/** 用户保存登录记录 */
	public static final String URL_SAVALOGINHISTORY = URL_USER_HEAD+URL_AIPRO_LOGIN_RECORD;	
	/** 登录信息记录条数 */
	public static final String URL_GET_LOGINRECORDNUM = URL_USER_HEAD+URL_AIPRO_USER_LOGINRECORDNUM;
	/** 删除登录记录 */
	public static final String URL_GET_DELETERECORD = URL_USER_HEAD+URL_AIPRO_USER_DELETERECORD;
	/** 登陆之后请求产品列表 */
	public static final String URL_GETPRODUCT = URL_USER_HEAD+URL_AIPRO_USER_GETPRODUCT+URL_INTERVAL;
	/** 登出 */
	public static final String URL_LOGINOUT = URL_USER_HEAD+URL_AIPRO_USER_LOGINOUT;
	/** 用户基本信息 */
	public static final String URL_BASICINFO = URL_USER_HEAD+URL_AIPRO_USER_BASICINFO;
	/** 用户个人信息  包含头像等 */
	public static final String URL_MOREINFO = URL_USER_HEAD+URL_AIPRO_USER_MOREINFO;
	/** 用户绑定产品 */
	public static final String URL_BINDINGPRODUCT = URL_USER_HEAD+ URL_AIPRO_USER_BINDINGPRODUCT;
	/** 用户解除绑定产品 */
	public static final String URL_UNBINDING = URL_USER_HEAD + URL_AIPRO_USER_UNBINDINGPRODUCT;
    /** 改变绑定邮箱 */
	public static final String  URL_AIPRO_CHANGEEMAIL = URL_USER_HEAD + URL_AIPRO_USER_CHANGEEMAIL;	
	/** 改变绑定号码 */
	public static final String  URL_AIPRO_CHANGETELEPHONE = URL_USER_HEAD + URL_AIPRO_USER_CHANGETELEPHONE;	
	/** 改变密码 */
	public static final String  URL_AIPRO_CHANGEPASSWORD = URL_USER_HEAD +  URL_AIPRO_USER_CHANGEPASSWORD;	
	/** 找回密码 */
	public static final String  URL_AIPRO_FINDPWD = URL_HEAD+"/user/findPwd";

	
	
	/********************** GPS信息相关 ***************************/
	/** 获取GPS信息 */
	public static final String URL_AIPRO_DEVICE_GPSINFO = "/device/gps";
	/**
	 * Worked path: URL_USER_DRIVING is URL_HEAD plus "/driving", and adding "/device/gps" gives
	 * scheme, host, then "/cloud-ws/driving/device/gps". This sits under the driving module, not
	 * under the user or resource heads.
	 */
	public static final String URL_GET_GPSINFOFROMDRIVING =  URL_USER_DRIVING + URL_AIPRO_DEVICE_GPSINFO ;   

	
	/********************** 用户与产品相关 ***************************/	
	/** 获取一个产品 */
	public static final String URL_AIPRO_GET_A_PRODUCT = "/product/productId";
	/** 获取一个产品的信息 */
	public static final String URL_GET_A_PRODUCT = URL_USER_HEAD+URL_AIPRO_GET_A_PRODUCT;
	/** 获取设备详细信息*/
	public static final String URL_AIPRO_PRODUCT_TAIL = "/CLOUD-MOBILE-WEB/BIND";
	/**
	 * Has the same text as URL_AIPRO_PRODUCT_TAIL. URL_AIPRO_PRODUCT, declared higher up, reads
	 * the tail through a qualified name before the tail's own declaration. That only works because
	 * the tail is a constant variable whose value is inlined. If it became a non-constant, it
	 * would still be null at that point of class initialisation and URL_AIPRO_PRODUCT would end in
	 * the text "null".
	 */
	public static final String URL_AIPRO_PRODUCT2 = "/CLOUD-MOBILE-WEB/BIND";
	
	/********************** 用户资源相关 ***************************/	
	/** 从服务器获取照片 */
	public static final String URL_RESOUCE_PIC = URL_HTTP_HEAD+ URL_AIPRO_INTERNET_ADDRESSANDPORT + URL_INTERVAL+"download"+URL_INTERVAL;
	
	
	/**
	 * Resolves to scheme, host, then "/cloud-ws/resource/page", the resource head plus the page
	 * segment.
	 */
	public static final String URL_RESOUCEPAGE = URL_CLOUDSTORAGE_HEAD + URL_AIPRO_CLOUDSTORAGE_PAGE;
	/**
	 * Resolves to scheme, host, then "/cloud-ws/resource/type".
	 */
	public static final String URL_RESOUCETYPE = URL_CLOUDSTORAGE_HEAD + URL_AIPRO_CLOUDSTORAGE_RESOUCETYPE;
	/**
	 * Resolves to scheme, host, then "/cloud-ws/resource/datype". The segment is spelled exactly
	 * as URL_AIPRO_CLOUDSTORAGE_DATETYPE gives it, so it must match the server's path as written.
	 */
	public static final String URL_RESOUCEDATETYPE = URL_CLOUDSTORAGE_HEAD + URL_AIPRO_CLOUDSTORAGE_DATETYPE;
	/**
	 * Resolves to scheme, host, then "/cloud-ws/resource/date", which differs from the previous
	 * address only by the last segment.
	 */
	public static final String URL_RESOUCEDATE= URL_CLOUDSTORAGE_HEAD + URL_AIPRO_CLOUDSTORAGE_DATE;
	/**行车视频+照片*/
	public static final String URL_TYPE_VIDEO = "video";
	/**
	 * These two are plain type words with no leading slash, unlike the path constants above. A
	 * caller that places one inside a URL must supply the separator itself, for example
	 * URL_INTERVAL.
	 */
	public static final String URL_TYPE_PICTURE = "picture";

	
	/************************* 服务器返回相关 ********************************/	
	/** 服务器返回结果 */
	public static final String JSON_MSG = "msg";
	/** 注册账号重复 信息格式*/
	public static final String MSG_ALREADY_REGISTER = "user has been registered";
	
	/************************ 保存历史记录部分****************************/
	/** 保存的操作系统 */
	public static final String SAVE_HISTORY_OS = "android";
	/** 保存的设备 */
	public static final String SAVE_HISTORY_DEVICE = "Phone";
	/** 保存的地理位置  */
	public static final String SAVE_HISTORY_PLACE = "China";
	
	/** Http请求头返回格式 json */
	public final static String  HTTP_CONTENT_TYPE_JSON = "application/json";
	/** Http 删除行车资源头 */
	public static final String URL_AIPRO_DELETE = "/deletion";
}
