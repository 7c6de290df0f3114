/*
 * Assigns a distinct integer code to each protocol operation, from accounts and bookmarks to
 * carts, orders and ranks. As fields of an interface the constants are implicitly public, static
 * and final, and a class implementing the interface can use them without qualification. The values
 * run from 1 to 95, each used once, and they follow declaration order rather than any grouping by
 * name. As compile-time constants they are copied into the code that reads them, so a changed
 * value only takes effect there once that code is recompiled.
 */
package com.obletec.sdk.util;

/**
 * 协议定义文件, 定义协议名与协议代码， 以元数据化的方式
 */
public interface MessageDef {
	/**
	 * Numbering starts at 1, so 0, the default value of an int field, matches no operation.
	 */
	public static final int GET_RESOURCES = 1;
	public static final int GET_CHAPTERINFO = 2;
	public static final int GET_PARTCONTENT = 3;
	public static final int ADD_USERBOOKMARK = 4;
	public static final int ADD_SYSTEMBOOKMARK = 5;
	public static final int ADD_FAVORITE = 6;
	public static final int SUBMIT_VOTE = 7;
	public static final int SUBSCRIBE_CONTENT = 8;
	/**
	 * The digit in this name and the next one does not equal the code value: SUBSCRIBE_CONTENT2 is
	 * 9 and SUBSCRIBE_CONTENT4 is 10.
	 */
	public static final int SUBSCRIBE_CONTENT2 = 9;
	public static final int SUBSCRIBE_CONTENT4 = 10;
	public static final int SUBSCRIBE_CATALOG = 11;
	public static final int GET_CONTENTPRODUCTINFO = 12;
	public static final int GET_RELOADCHAPTERINFO = 13;
	public static final int GET_CHAPTERINFO2 = 14;
	public static final int SUBMIT_MONTHLY_TICKET = 15;
	public static final int AUTHENTICATE = 16;
	public static final int GET_USERINFO = 17;
	public static final int GET_TOKEN = 18;
	public static final int BATCH_ADD_SYSTEM_BOOKMARK = 19;
	public static final int DOWNLOAD_CONTENT = 20;
	public static final int GET_CATALOGINFO = 21;
	public static final int GET_CLIENT_WELCOMEINFO3 = 22;

	public static final int GET_FASCICLELIST = 23;
	public static final int SUBSCRIBE_FASCICLE = 24;

	public static final int GET_BLOCKCONTENT = 25;
	
	//绑定新浪微博接口
	public static final int BIND_WEIBO = 26;
	//获取全部个人链接
	public static final int GET_PERSONAL_LINK_LIST = 27;
	public static final int GET_LINK = 28; 
	public static final int GET_DESCRIPTIONS = 29;
	public static final int GET_BOOK_ORDER = 30;
	public static final int GET_BOOK_ORDER_INFO = 31;
	public static final int GET_LOGISTICS_INFO=32;  // 物流信息查询
	public static final int GET_SMSVERIFYCODE= 33;  // 获取验证码
	public static final int BIND_PAYMSISDN=34;      // 绑定支付号码
	
	/**
	 * The modifier order final static differs from the lines above but declares the same kind of
	 * constant.
	 */
	public final static int GET_CPSPECIFIED_RANK = 35;
	public final static int GET_CPRANK = 36;
	
	public static final int GET_NEWBOOKMARK = 37;
	public static final int GET_DELETE_BOOKMARK = 38;
	public static final int GET_DELETE_ALLSYSTEMBOOKMARK = 39;
	
	/** 查询实物书信息 **/
	public static final int GET_PHYSICAL_CONTENT_INFO = 40;
	/** 查询电子书详细描述-实物 **/
	public static final int GET_PHYSICAL_BOOK_DESC = 41;
	
	/** 加入购物车 **/
	public static final int ADD_TO_CART = 42;
	/**
	 * This is a separate code from AUTHENTICATE, which is 16, and the two are not interchangeable.
	 */
	public static final int CHECK_USER_AUTH = 43;
	
	/** 获取推荐消息列表（如“猜你喜欢”）**/
	public static final int GET_RECOMMEND_MSG_LIST = 44;
	/** 获取收件人信息 */
	public static final int GET_RECEPTER_INFO = 45;
	/** 添加用户收货信息 */
	public static final int ADD_USER_ADDRESS = 46;
	/** 查询收货信息 */
	public static final int GET_USER_ADDRESS_INFO = 47;
	/** 修改用户收货地址 */
	public static final int MODIFY_USER_ADDRESS = 48;
	/** 查询用户收货信息列表 */
	public static final int GET_USER_ADDRESS_LIST = 49;
	/** 删除用户收货地址 */
	public static final int DELETE_USER_ADDRESS = 50;
	/** 设置用户默认收货地址 */
	public static final int SET_DEFAULT_USER_ADDRESS = 51;
	/** 创建订单 */
	public static final int CREATE_ORDER = 52;
	/** 提交订单 */
	public static final int COMMIT_ORDER = 53;
	/** 确认支付 */
	public static final int CONFIRM_ORDER = 54;
	/** 清空购物车 */
	public static final int CLEAR_USER_CART = 55;
	/** 删除购物车物品 */
	public static final int DELETE_CART_ITEM = 56;
	/** 修改购物车商品数量 */
	public static final int MODIFY_CART_INFO = 57;
	/** 获取购物车内商品信息-个人 */
	public static final int GET_BOOKCART_4_GUEST = 58;
	/** 查询购物车详细信息 */
	public static final int GET_BOOK_CART_INFO = 59;
	/** 查询购物车信息 */
	public static final int GET_BOOK_CART = 60;
	/** 查询新预存包月列表 */
	public static final int GET_NEWSUBSCRIPTIONLIST = 61;
	/** 推荐内容 */	
	public static final int RECOMMENDED_CONTENT = 62;
	public static final int RECOMMENDED_SERVICE = 63;
	/**
	 * 微博分享记录
	 */
	public static final int SHARE_CONTENT_WIBO = 64;
	
	/**
	 * 添加评分
	 */
	public static final int SCORING = 65;
	
	public static final int GET_CATALOGCONTENT = 66;    //电子书目录内容查询
	public static final int GET_CHAPTERLIST = 67;
	public static final int GET_CONTENTBOOKMARK = 68; //用户阅读进度同步接口（多媒体）
	public static final int BOOK_UPDATE = 69;
	
	public static final int FEEDBACK = 70;  //用户反馈信息反馈
	
	/**
	 * add phb comment	
	 */
	public static final int ADD_PHBCOMMENT = 71;
	/**
	 * pagelanding message add	
	 */
	public static final int SUBMIT_COMMENT = 72;
	
	public static final int GET_PRESENTBOOKINFO = 73;//查询赠送的书的详细信息

	public static final int PRESENT_BOOK = 74;
	
	public static final int GET_BOOK_RECOMMEND_INFO=75;//详情推荐
	
	/**
	 * GET_CONTENTINFO, at 76, is a different code from GET_CONTENTPRODUCTINFO at 12 and
	 * GET_CHAPTERINFO at 2.
	 */
	public static final int GET_CONTENTINFO=76;
	public static final int BATCH_DOWNLOAD_FASCICLE = 77;
	
	public static final int SEARCH_PHYSICAL_CONTENT = 78;	//按关键字或分类搜索实物书
	public static final int GET_HOT_SEARCHINFO = 79;//热门搜索
	public static final int GET_SECURITY_QUESTION = 80;//安全问题
	public static final int SET_SECURITY_QUESTION = 81;//设置安全问题
	public static final int BATCH_SUBSCRIBE_FASCICLE = 82;//批量期刊预定/批量期刊赠送

	/**
	 * Its counterpart GET_FAVRITE sits at 92, so paired operations do not have adjacent or related
	 * codes.
	 */
	public static final int DELETE_FAVORITE = 83; //删除榜单收藏内容(GET_FAVRITE的反向接口)
	public static final int GET_SPECIFIED_RANK = 84;

	public final static int GET_CATALOG_RANK = 85;
	public final static int GET_RANK_METADATA = 86;
	public static final int UN_BIND_PAYMSISDN = 87;  // 解除绑定支付号码
	public static final int GET_UPDATE_USERNOTE = 88; // 用户笔记修改接口
	public static final int GET_ADD_USERNOTE = 89; // 用户笔记增加接口
	public static final int GET_DELETE_USERNOTE = 90; // 用户笔记删除接口
	public static final int GET_CONTENT_NOTES = 91; // 用户笔记查询接口
	public static final int GET_FAVRITE = 92; // 查询收藏夹
	public final static int GET_PLUGIN_LIST = 93;
	public final static int BATCH_DOWNLOAD_CHAPTER = 94;
	/**
	 * The highest code in use is 95. The compiler does not reject two constants with equal values,
	 * but a switch that lists both as cases fails with a duplicate label, so a new entry needs an
	 * unused number such as 96.
	 */
	public final static int BATCH_SUBSCRIBE_CHAPTER = 95;
}
