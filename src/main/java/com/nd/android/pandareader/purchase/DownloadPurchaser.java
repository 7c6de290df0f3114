/*
 * Turns a chapter request into an OrderInfo that records what happened. The chapter is found by
 * order number and then either found on disk, fetched for free, or, if it is charged, bought and
 * then fetched. A charged chapter takes one of three paths: a payment link is prepared for the
 * caller; payChapter runs an order task and then a download task, blocking on a latch until each
 * reports back; or purchaseViaServer sends a purchase request and reads the XML result. The
 * instance keeps a lazily loaded set of bought ids, and every preparation runs under one lock, so
 * calls on the same purchaser are handled one at a time, blocking waits included.
 */
package com.nd.android.pandareader.purchase;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.UrlHelper;
import com.nd.android.pandareader.common.callback.PurchaseCallback;
import com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder;
import com.nd.android.pandareader.download.DownloadMode;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentHandler;
import com.nd.android.pandareader.payment.PaymentRequestTask;
import com.nd.android.pandareader.payment.PaymentTask;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.chapterbuy.ChapterPurchaseManager;
import com.nd.android.pandareader.zone.novelzone.ChapterParser;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareader.zone.novelzone.chaptercache.ChapterLoader;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;
import com.nd.android.pandareaderlib.util.file.FileUtils;
import com.nd.android.pandareader_china_mobile.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DownloadPurchaser
{
	private Activity activity;

	/**
	 * Passed to PaymentRequestTask when the bought set is loaded.
	 */
	private int mode;

	/**
	 * Loaded lazily and then cached. A failed load leaves it null, so the next call tries again.
	 * purchaseViaServer adds to it after a successful purchase.
	 */
	private Set<String> boughtSet;

	/**
	 * A zero-length array used only as a monitor for prepareChapter.
	 */
	private byte[] lock = new byte[0];

	public DownloadPurchaser(Activity activity, int mode)
	{
		super();

		this.activity = activity;
		this.mode = mode;
	}

	/**
	 * The set belongs to the purchaser, not to a book: bookId matters only on the first successful
	 * load, and later calls get the cached set whatever id they pass.
	 */
	private Set<String> laodBoughtSet(String bookId)
	{
		if (boughtSet == null)
		{
			try
			{
				boughtSet = PaymentRequestTask.loadBoughtSet(bookId, mode, false);
			}
			catch (Exception e)
			{
				LogUtils.error(e);
			}
		}
		return boughtSet;
	}

	/**
	 * A chapter counts as bought if the set holds either its chapter id or its item id. A null
	 * chapter or a set that could not be loaded both give false.
	 */
	private boolean isBought(String bookId, NovelChapterItem chapter)
	{
		Set<String> set = laodBoughtSet(bookId);
		return chapter != null
				&& (set != null && (set.contains(chapter.getChapterId())
				 || set.contains(chapter.getItemId())));
	}

	/**
	 * Finds the first chapter whose order equals ordernumber with a linear scan. The array must be
	 * non-null and contain no null elements.
	 */
	public final OrderInfo purchaseAndDownload(NovelChapterCallback callback, NovelChapterItem[] chapters, int ordernumber, boolean downloadPaid, PurchaseCallback logger)
	{
		NovelChapterItem chapter = null;
		for (NovelChapterItem item : chapters)
		{
			if (item.getOrder() == ordernumber)
			{
				chapter = item;
				break;
			}
		}
		if(chapter == null)
		{
			OrderInfo orderInfo = new OrderInfo();
			// no chapter with this order number
			orderInfo.setState(7);
			return orderInfo;
		}
		OrderInfo orderInfo =  prepareChapter(callback,chapter, chapters,downloadPaid, logger);
		return orderInfo;
	}

	private OrderInfo prepareChapter(NovelChapterCallback callback, NovelChapterItem chapter, NovelChapterItem[] chapters,boolean downloadPaid, PurchaseCallback logger)
	{
		String fileName = null;
		OrderInfo orderInfo;
		synchronized (lock)
		{
			orderInfo = new OrderInfo();
			orderInfo.setChapter(chapter);
			// Example: dir name "abc", file name "c1" and extension ".zip" give fullPageFile
			// "/download/abc/c1.zip" and filePath "/download/abc/c1.txt". The existence check uses
			// the .txt form. replace changes every ".zip" in the whole path, directory names
			// included. A ".gif" file name uses the same path for both.
			String dir = "/download/" + chapter.getDirName()
					+ "";
			fileName = chapter.getFileName();
			String filePath;
			String fullPageFile = "";
			if (!fileName.endsWith(".gif"))
			{
				filePath = fileName + chapter.getFileExt();
				fullPageFile = dir + "/" + filePath;
				filePath = fullPageFile.replace(".zip", ".txt");
			}
			else
			{
				fullPageFile = filePath = dir + "/" + fileName;
			}
			String orderId = null;
			if (!TextUtils.isEmpty(chapter.getUrlName()))
			{
				// The one-argument encode uses the platform default charset and turns spaces into
				// "+", which are then rewritten as "%20". For example, "ch 1" becomes "ch%201".
				orderId = URLEncoder.encode(chapter.getUrlName()).replace(
						"+", "%20");
			}
			String urlOfTxt = callback
					.getChapterUrl() + orderId;
			// A file already on disk needs no fetch or purchase: state 6, its file name as the
			// title, and the chapter URL as the order id.
			if(FileUtils.exists(filePath))
			{
				// already downloaded
				orderInfo.setState(6);
				orderInfo.setTitle(FileUtils.getFileName(filePath));
				orderInfo.setOrderId(urlOfTxt);
			}
			else if (!chapter.isCharged())
			{
				// A free chapter is fetched into fullPageFile, so after a successful fetch
				// filePath switches to that path. A title that cannot be parsed means the file is
				// deleted and state 12 is set. A failed fetch sets state 8.
				ResultMessage localResult = ChapterLoader.fetchChapter(chapter, urlOfTxt, fullPageFile);
				if (localResult != null && localResult.getCode() == 0)
				{
					filePath = fullPageFile;
					String path = FileUtils.getAbsolutePath(filePath);
					String bookName = ChapterParser.parseTitle(path, chapter.getFileName());
					if (bookName == null)
					{
						File f = new File(FileUtils.getAbsolutePath(path));
						if (f.exists())
						{
							f.delete();
						}
						orderInfo.setState(12);
					}
					else
					{
						orderInfo.setState(6);
						orderInfo.setTitle(bookName);
						orderInfo.setOrderId(urlOfTxt);
					}
				}
				else
				{
					orderInfo.setState(8);
				}
			}
			else  //payment
			{
				// A fresh OrderInfo replaces the one built above. In this branch the title holds
				// the local chapter path, not a parsed title.
				orderInfo = new OrderInfo();
				orderInfo.setCallback(callback);
				// With no callback, payment is assumed to be needed.
				boolean needPay = callback != null ? callback.isNeedPay() : true;
				orderInfo.setNeedPay(needPay);
				orderInfo.setChapter(chapter);
				orderInfo.setChapters(chapters);
				orderInfo.setTitle(fullPageFile);

				// Without a session nothing is bought, and the caller gets state 13.
				boolean isLogin = SessionManager.getSession() != null;
				if(!isLogin)
				{
					orderInfo.setState(13);
				}
				else
				{
					// Type 0 marks a chapter that is already bought; otherwise the chapter's own
					// charge type is carried.
					if(isBought(chapter.getBookId(), chapter))
					{
						orderInfo.setType(0);
					}
					else
					{
						orderInfo.setType(chapter.getChargeType());
					}
					// On the paid-download path nothing is bought here. The caller gets the
					// payment URL filled from the template, state 1 and enabled set to true, and
					// carries on from there.
					if(DensityUtils.isPaidDownloadEnabled()&&downloadPaid  
							&& !isBought(chapter.getBookId(), chapter))
					{
						String url = PaymentHandler.formatTemplate(callback.getPayTemplate(), chapter.getPayParam());
						if(!TextUtils.isEmpty(url))
						{
							url = url.replaceAll("", "");
						}
						else
						{
							url = "";
						}
						orderInfo.setUrl(url);
						orderInfo.setState(1);
						orderInfo.enabled = true;
					}
					else
					{
						
						OrderInfo result = null;
						String payChannel = chapter.getPayChannel();
						// The chapter's pay channel decides the purchase route: payment channels
						// go through payChapter and all others through the server purchase
						// request.
						if (ObleTecHelper.isPaymentChannel(payChannel))
						{
							result = payChapter(callback, chapter, orderInfo, fullPageFile);
						}
						else
						{
							result = purchaseViaServer(callback, chapter, orderInfo, fullPageFile, logger);
						}
						if (result == null)
						{
							orderInfo.setState(10);
						}
					}
				}
			}
		}

		return orderInfo;
	}

	/**
	 * Orders the chapter through the payment task and then downloads it,
	 * blocking until both tasks have reported back.
	 * 
	 * @return the given order info
	 */
	private OrderInfo payChapter(
			final NovelChapterCallback callback,
			final NovelChapterItem chapter, 
			OrderInfo orderInfo, 
			final String localBook)
	{
		PaymentEntity payEntity = callback.createPaymentEntity(chapter, localBook, 5, false);
		// This latch has a count of one, so the await below returns only after
		// OrderRequestListener counts it down. If it never does, this thread waits forever.
		final CountDownLatch latch = new CountDownLatch(1);
		final String dir = "/download/" + chapter.getDirName();

		try
		{
			// Lets this worker thread host a Looper. On a thread that already has one, prepare
			// throws, and that exception is caught and printed.
			Looper.prepare();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// A BookShopActivity that has its own loading view shows that view. Other hosts show the
		// waiting dialog here only for non-payment channels and never for PurchaseHintActivity.
		if(activity instanceof BookShopActivity && ((BookShopActivity)activity).hasLoadingView())
		{
			((BookShopActivity)activity).showLoadingView();
		}
		else if(!(activity instanceof PurchaseHintActivity) && !ObleTecHelper.isPaymentChannel(chapter.getPayChannel()))
		{
			try
			{
				((BaseActivity)activity).showWaiting(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		PaymentTask task = PaymentRequestTask.createOrderTask(new OrderRequestListener(this, payEntity, latch));
		// The cast needs activity to be a BaseActivity; any other host throws ClassCastException
		// here.
		task.setActivity((BaseActivity) activity);
		task.execute(payEntity);
		try
		{
			// If the wait is interrupted, the stack trace is printed and the download step runs
			// anyway.
			latch.await();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// For payment channels the waiting dialog is shown only after the order step has finished.
		if(ObleTecHelper.isPaymentChannel(chapter.getPayChannel()))
		{
			try
			{
				((BaseActivity)activity).showWaiting(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		final CountDownLatch calLatch = new CountDownLatch(1);
		// The result message starts with code -90 and is handed to the download task.
		// ChapterDownloadListener gets orderInfo to fill in and the second latch to release.
		ResultMessage localResult = new ResultMessage(-90);
		PaymentRequestTask.createDownloadTask(payEntity, dir, new ChapterDownloadListener(this, payEntity, orderInfo, localBook, calLatch)).execute(localResult);
		try
		{
			calLatch.await();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Hidden only for BaseActivity hosts, after the download latch has been released.
		if (activity instanceof BaseActivity)
		{
			((BaseActivity) activity).hideWaiting();
		}

		return orderInfo;
	}

	private OrderInfo purchaseViaServer(
			NovelChapterCallback callback, 
			NovelChapterItem chapter, 
			OrderInfo orderInfo, 
			String downLoadDir,
			PurchaseCallback callBack)
	{
		String orderId = chapter.getItemId();
		// The purchase request is the purchase URL combined with the chapter's item id, fetched as
		// an XML document using GET.
		String downloadUrl = UrlHelper.buildUrl(callback.getPurchaseUrl(), orderId); 
		try
		{
		Document doc = HttpFetcher.getInstance(DownloadMode.get).fetchDocument(downloadUrl);
		if(doc != null)
		{
			Element rsNode = doc.getDocumentElement();
			if(rsNode != null&&rsNode.hasChildNodes())
			{
				// The result code picks the outcome. "0" means bought and fetched; "4" gives state
				// 13; "10" gives a recharge dialog with state 15; anything else gives an error
				// dialog with state 4.
				String result = XmlUtils.getNodeText(rsNode, "resultState/code");
				if("0".equals(result))
				{
					//VIP  buy chapter success and to LOCAL
					String bookId = chapter.getBookId();
					String key = chapter.getChapterId();
					// Recording the chapter id lets later isBought checks see the purchase without
					// reloading the set.
					laodBoughtSet(bookId).add(key);
					String url = XmlUtils.getNodeText(rsNode, "data/item/downloadUrl");
					if(!TextUtils.isEmpty(url))
					{
						// Only the file-name part is re-encoded. For example, ".../dir/my
						// file.txt" becomes ".../dir/my%20file.txt". This needs the last slash to
						// come after index 0 and before the last dot; otherwise the URL is left as
						// it is.
						int start = url.lastIndexOf("/");
						int end = url.lastIndexOf(".");
						if(start > 0 && end > start)
						{
							String fileName = url.substring(start + 1, end);
							fileName = URLEncoder.encode(fileName, "utf-8").replace("+", "%20");
							StringBuilder urlBuilder = new StringBuilder(url.substring(0, start + 1));
							urlBuilder.append(fileName);
							urlBuilder.append(url.substring(end));
							url = urlBuilder.toString();
						}
					}
					if(!TextUtils.isEmpty(url))
					{
						// downLoadDir actually receives fullPageFile from prepareChapter, so the
						// fetched chapter lands at that file path.
						ResultMessage localResult = ChapterLoader.fetchChapter(chapter, url, downLoadDir);
						if (localResult != null && localResult.getCode() == 0)
						{
							String path = downLoadDir;
							String bookName = ChapterParser.parseTitle(path, chapter.getFileName());
							if (bookName == null)
							{
								File f = new File(FileUtils.getAbsolutePath(path));
								if (f.exists())
								{
									f.delete();
								}
								//Bad book info
								orderInfo.setState(12);
							}
							else
							{
								orderInfo.setState(6);
								orderInfo.setTitle(bookName);
								orderInfo.setOrderId(url);
								// result is reused here to carry the server's return message.
								result = XmlUtils.getNodeText(rsNode, "data/item/returnmsg");
								orderInfo.setMessage(result);
							}
						}
						else
						{
							orderInfo.setState(8);
						}
					}
					// If the response had no download URL, the order returns with its state
					// unchanged.
					return orderInfo;
				}
				else if(Integer.toString(4).equals(result))
				{
					orderInfo.setState(13);
					return orderInfo;
				}
				else if(Integer.toString(10).equals(result))
				{
					RechargeListener rechargeL = new RechargeListener(this);
					RechargeErrorListener rechargeError = new RechargeErrorListener(this, orderInfo);
					ResultMessage resultMessage = PaymentRequestTask.parseResult(rsNode,result);
					CommonDialogBuilder dialog2 = ChapterPurchaseManager.getInstance().createRechargeDialog(activity, callBack, resultMessage, rechargeL, rechargeError, false);
					orderInfo.setState(15);
					orderInfo.setDialog(dialog2);
				}
				else
				{
					// The dialog title is the server's description, and the message joins the text
					// of every listed error with no separator.
					String errorMsg = XmlUtils.getNodeText(rsNode, "resultState/description");
					CommonDialogBuilder dialog2 = new CommonDialogBuilder(activity).setTitle(errorMsg);
					orderInfo.setState(4);
					dialog2.setPositiveButton(R.string.common_btn_confirm, new ConfirmListener(this));
					List<Element> errorNodes = XmlUtils.getElements(rsNode, "resultState/errorList/error");
					if (errorNodes != null && !errorNodes.isEmpty())
					{
						StringBuilder builder = new StringBuilder();
						for (Element errNode : errorNodes)
						{
							builder.append(XmlUtils.getText(errNode));
						}
						dialog2.setMessage(builder);
					}
					orderInfo.setDialog(dialog2);
				}	
			}
			// Codes other than "0" and "4" end here. So does an empty response root, which leaves
			// the state unset.
			return orderInfo;
		}
		}
		catch (Exception e)
		{
			LogUtils.error(e);
		}
		
		// A null document and any exception, including failures to fetch or parse, both end with
		// state 10.
		orderInfo.setState(10);
		return orderInfo;
	}
}
