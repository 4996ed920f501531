/*
 * Builds each server endpoint URL as a compile-time string constant by joining one host, a module
 * path segment and an action name ending in .do. The constants are grouped into nested interfaces
 * by module: case, company, common, article, diary, user and stage. Interface fields are
 * implicitly public static final, so callers read them directly, for example ApiUserLinks.LOGIN.
 */
package com.taldario.common.api;

public class ApiLinkConstants {
	private static final String API_HOST_DEBUG = "http://h.mapi.example/homeServer";

	private static final String API_HOST_ONLINE = "";
	/**
	 * Single switch for the host that every endpoint below uses. Because these are constant
	 * expressions, Java inlines them into the classes that read them, so changing the host
	 * requires recompiling those callers too.
	 */
	private static final String API_HOST = API_HOST_DEBUG;

	/**
	 * Each segment starts and ends with a slash, so host + segment + action forms a path with
	 * exactly one separator between parts.
	 */
	private static final String API_CASE = "/case/";
	private static final String API_USER = "/user/";
	private static final String API_STAGE = "/stage/";
	private static final String API_COMMON = "/common/";
	private static final String API_ARTICAL = "/article/";
	private static final String API_COMPANY = "/company/";
	private static final String API_DIARY = "/diary/";

	/**
	 * case api
	 */
	public interface ApiCaseLinks {
		/**
		 * For example, CASE_LIST resolves to the host followed by /case/list.do.
		 */
		public static final String CASE_LIST = API_HOST + API_CASE + "list.do";// 案例列表
		public static final String CASE_DETAIL = API_HOST + API_CASE + "detail.do";// 案例详情
	}

	/**
	 * company api
	 */
	public interface ApiCompanyLinks {
		public static final String COMPANY_LIST = API_HOST + API_COMPANY
				+ "list.do";// 公司列表
	}

	/**
	 * common api
	 */
	public interface ApiCommonLinks {
		public static final String COMMON_INFO = API_HOST + API_COMMON
				+ "commoninfo.do";
		public static final String UPLOAD = API_HOST + API_COMMON
				+ "upload.do";// 上传
	}

	public interface ApiArticalLinks {
		public static final String ARTICAL_LIST = API_HOST + API_ARTICAL
				+ "list.do";// 文章列表
	}

	public interface ApiDiaryLinks {
		public static final String DIARY_LIST = API_HOST + API_DIARY
				+ "list.do";// 日记列表
	}

	/**
	 * user api
	 * 
	 */
	public interface ApiUserLinks {
		public static final String APPLY = API_HOST + API_USER + "apply.do";// 申请
		public static final String SAVE_PROFILE = API_HOST + API_USER
				+ "saveProfile.do";// 保存个人资料
		public static final String USER_INFO = API_HOST + API_USER
				+ "taldarioUserInfo.do";// 个人资料
		public static final String SEND_MODIFY_PHONE_CODE = API_HOST + API_USER
				+ "sendModifyPhoneCode.do";// 发送手机修改验证码
		public static final String VERIFY_MODIFY_PHONE_CODE = API_HOST
				+ API_USER + "verifyModifyPhoneCode.do";// 手机号验证码提交
		public static final String LOGIN = API_HOST + API_USER + "login.do";// 用户登录
		public static final String SEND_LOGIN_CODE = API_HOST + API_USER
				+ "sendLoginCode.do";// 发送登录验证码
		public static final String VERIFY_LOGIN_CODE = API_HOST + API_USER
				+ "verifyLoginCode.do";// 验证码验证
	}

	public interface ApiStageLinks {
		public static final String TIME_SHAFT = API_HOST + API_STAGE
				+ "timeShaft.do";// 时间轴
		public static final String MINE_SCHEDULE = API_HOST + API_STAGE
				+ "myScheduleList.do";// 我的日程
	}
}
