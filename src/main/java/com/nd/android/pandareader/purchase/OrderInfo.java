/*
 * Mutable result that DownloadPurchaser fills while it prepares a chapter and then returns to its
 * caller. state holds the outcome code. The other fields carry what the caller needs next: a
 * dialog to show, a payment URL, a title or local path, the order id, and the chapter context
 * needed to retry a purchase. Setters do no checking, and unset fields keep Java defaults of 0,
 * false or null.
 */
package com.nd.android.pandareader.purchase;

import com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder;
import com.nd.android.pandareader.common.widget.dialog.HintDialog;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

public final class OrderInfo
{
	private boolean paid;

	private String name;

	/**
	 * Depending on the branch, this holds a parsed chapter title, a file name, or the local
	 * chapter path.
	 */
	private String title;

	private String url;

	private String message;

	/**
	 * Set for recharge results (state 15) and server error results (state 4).
	 */
	private CommonDialogBuilder dialog;

	private HintDialog hintDialog;

	private NovelChapterCallback callback;

	private NovelChapterItem[] chapters;

	private NovelChapterItem chapter;

	/**
	 * DownloadPurchaser sets 1 for a prepared payment link and 6 for a chapter ready on disk. It
	 * sets 8 for a failed fetch, 12 for an unparsable title and 13 when not logged in or on server
	 * code 4. It also sets 7, 10, 15 and 4 on other paths. The default is 0.
	 */
	private int state;

	/**
	 * 0 when the chapter is already bought, otherwise the chapter's charge type.
	 */
	private int type;

	private boolean needPay;

	/**
	 * The purchaser stores the chapter or download URL here.
	 */
	private String orderId;
	
	/**
	 * Public and writable directly. The purchaser sets it to true only when it prepares a
	 * paid-download link.
	 */
	public boolean enabled = false;

	public final boolean isPaid()
	{
		return paid;
	}

	public final void setPaid(boolean paid)
	{
		this.paid = paid;
	}

	public final CommonDialogBuilder getDialog()
	{
		return dialog;
	}

	public final void setDialog(CommonDialogBuilder dialog)
	{
		this.dialog = dialog;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final NovelChapterItem getChapter()
	{
		return chapter;
	}

	public final void setChapter(NovelChapterItem chapter)
	{
		this.chapter = chapter;
	}

	public final NovelChapterItem[] getChapters()
	{
		return chapters;
	}

	public final void setChapters(NovelChapterItem[] chapters)
	{
		this.chapters = chapters;
	}

	public final NovelChapterCallback getCallback()
	{
		return callback;
	}

	public final void setCallback(NovelChapterCallback callback)
	{
		this.callback = callback;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final int getState()
	{
		return state;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final HintDialog getHintDialog()
	{
		return hintDialog;
	}

	public final void setHintDialog(HintDialog hintDialog)
	{
		this.hintDialog = hintDialog;
	}

	public final String getOrderId()
	{
		return orderId;
	}

	public final void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public final String getUrl()
	{
		return url;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final boolean isNeedPay()
	{
		return needPay;
	}

	public final void setNeedPay(boolean needPay)
	{
		this.needPay = needPay;
	}

	public final String getMessage()
	{
		return message;
	}

	public final void setMessage(String message)
	{
		this.message = message;
	}
}
