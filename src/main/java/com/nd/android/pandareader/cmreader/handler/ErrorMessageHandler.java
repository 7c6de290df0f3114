/*
 * Turns the result code in a message's arg1 into user feedback. Code 0 sets loaded to true. Each
 * listed failure code shows a toast built from a shared prefix, the code and a code-specific
 * suffix. Codes not listed pass silently. Subclasses call handleMessage first and then read loaded
 * to decide whether to use the message data. Code 2016 also calls noOp on the ObleTecHelper
 * singleton after its toast.
 */
package com.nd.android.pandareader.cmreader.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.common.ToastHelper;

public class ErrorMessageHandler extends Handler {

	/**
	 * Set anew by each message: true for code 0, false for any other code.
	 */
	protected boolean loaded = false;
	
	/**
	 * Prefix for every error toast; the code number follows it, then one suffix string, so code
	 * 2004 reads prefix + "2004" + the illegal-request suffix.
	 */
	private static String errorPrefix = "请求失败，返回码：";
	
	private static String guestAccessDeniedMsg = "，不支持游客访问";
	private static String illegalRequestMsg = "，非法请求";
	private static String invalidParamMsg = "，无效的参数";
	private static String bookNotExistMsg = "，该书籍不存在";
	private static String notSubscribedMsg = "，用户未订购";
	private static String queryDownloadInfoFailMsg = "，查询下载内容信息失败";
	private static String otherServerErrorMsg = "，其他服务器错误";
	private static String chapterInfoMissingMsg = "，获取不到章节信息";
	private static String feedbackRecordFailMsg = "，记录下载反馈话单失败";
	private static String notLoggedInMsg = "，用户尚未登录，操作被禁止";
	
	public ErrorMessageHandler() {
		super();
	}
	
	public ErrorMessageHandler(Looper looper) {
		super(looper);
	}
	
	String subscribePromptMsg = "您还没有订购该内容，点击确定将跳转到订购页面";
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int firstCode = msg.arg1;
		// Reset before the switch so that a failure message arriving after a success does not
		// leave loaded true.
		loaded = false;
		switch (firstCode) {
		// 无任何错误，成功
		case 0:
			loaded = true;
			break;
		// 2004 非法请求
		case 2004:
			ToastHelper.show(errorPrefix + firstCode + illegalRequestMsg);
			break;
		// 2006 无效的参数
		case 2006:
			ToastHelper.show(errorPrefix + firstCode + invalidParamMsg);
			break;
		case 7042:
			ToastHelper.show(errorPrefix + firstCode + feedbackRecordFailMsg);
			break;
		// 2013 该书籍不存在
		case 2013:
			ToastHelper.show(errorPrefix + firstCode + bookNotExistMsg);
			break;
		// 2016 用户未订购
		case 2016:
			ToastHelper.show(errorPrefix + firstCode + notSubscribedMsg);
			ObleTecHelper.getInstance().noOp();
			break;
		// 3115 查询下载内容信息失败
		case 3115:
			ToastHelper.show(errorPrefix + firstCode + queryDownloadInfoFailMsg);
			break;

		// 3999 其他服务器错误
		case 3999:
			ToastHelper.show(errorPrefix + firstCode + otherServerErrorMsg);
			break;
		// 4004 获取不到章节信息
		case 4004:
			ToastHelper.show(errorPrefix + firstCode + chapterInfoMissingMsg);
			break;
		// 9009 用户尚未登录
		case 9009:
			ToastHelper.show(errorPrefix + firstCode + notLoggedInMsg);
			break;
		// 404 不支持游客访问
		case 404:
			ToastHelper.show(errorPrefix + firstCode + guestAccessDeniedMsg);
			break;
		// Any code not listed, including other nonzero codes, shows no toast and leaves loaded
		// false.
		default:
			break;

		}
	}
}
