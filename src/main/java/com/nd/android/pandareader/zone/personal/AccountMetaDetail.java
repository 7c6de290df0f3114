/*
 * Shows the user's account page. onCreate inflates the layout, picks a request type and asks
 * mMetaDetailPullover to fetch NdAccoundData, with pullListener as the callback. On a result whose
 * resultState is 10000, the listener reveals the scroll content, fills the user id and bound
 * phone, rebuilds the account and points tables, and starts a background fetch of reward-coin
 * fields (request 1011) that is parsed with NetReader. Pull-to-refresh and a resume after pause
 * repeat the same request, and future holds the pending request so refresh and destroy can cancel
 * it. All table builders share one width check that turns a row vertical when it would not fit the
 * screen.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.cmreader.SubscribeActivity;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.view.UrlSpanUtils;
import com.nd.android.pandareader.common.view.HeaderRefreshListener;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.util.component.ComponentManager;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.ndaction.RechargeHelper;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.netprotocol.NdAccoundData;
import com.nd.netprotocol.NdPersonalData;
import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 帐户的页面
 */
public class AccountMetaDetail extends MetaDetail {
	
	/**
	 * Both reward-coin views are shown only when setRewardCoin receives at least two fields;
	 * otherwise both are hidden.
	 */
	LinearLayout panel_reward_coin;
	LinearLayout title_reward_coin;
	
	
	/**
	 * Root view inflated in initView and returned by getView; every other view is looked up inside
	 * it, so initView must run before any view update.
	 */
	protected View panelMetaDetail; // 详情页面的view
	private Button btn_bottom; // 底部按钮(充值）

	ScrollView sv_more;
	// 积分信息
	private LinearLayout account_info_line1;
	// 电话号码
	private LinearLayout account_info_line2;
	private TextView tv_account;
	
	// 资产
	private TextView tv_total; // 总资产（暂时未使用）
	/**
	 * These containers are cleared and rebuilt from their entry lists on each successful pull.
	 */
	private LinearLayout panel_account, panel_point;
	private TextView title_point;

	/**
	 * Last response accepted by onPulled; null until then, so the phone-row click and
	 * updateObleTecPhone do nothing before the first data arrives.
	 */
	NdAccoundData ndAccoundData;
	private ArrayList<NdAccoundData.AccoundEntry> accountEntryList;

	// 实现下拉刷新
	MetaRefreshGroup refreshGroup; // 刷新group
	/**
	 * Set true right before each pull and passed to it; both callbacks set it back to false.
	 */
	boolean isOverdue; // 过期刷新

	/**
	 * Request type sent with every account pull; onCreate sets it to 1002 for the auto templet and
	 * -1 otherwise.
	 */
	int qt = -1; // 取数据类型

	private ArrayList<NdAccoundData.IntegralEntry> pointsEntryList;
	
	/**
	 * Handle of the pending pull: cleared in onPulled, cancelled and cleared by refresh and
	 * destroy.
	 */
	Future<?> future;
	
	/**
	 * Raised by pause and consumed by remuse, so returning to the page reloads the data once.
	 */
	private boolean needRefresh = false;

	private View.OnClickListener onBindPhoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty bound phone opens the bind page and any other value opens the unbind page;
			// clicks before the first response are ignored.
			if (ndAccoundData !=null ) { 
				if (TextUtils.isEmpty(ndAccoundData.obletecBindPhone)) {
					bindPhone(true);
				} else {
					bindPhone(false);
				}
			}
		}
	};
	
	@Override
	public MetaDetail.Meta getMeta() {
		return Meta.accound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData resets state before initView runs, so the updateObleTecPhone call inside
		// initView sees null data and leaves the phone text as the layout has it.
		initData();
		initView();

		// qt must be set before the cache key and URL below are built from it; for example an auto
		// templet gives qt 1002.
		qt = (metaEntry != null && metaEntry.templet == NdPersonalData.Entry.Templet.auto) ? 1002 : -1;

		// Without a pullover nothing is requested and the content area stays hidden.
		if (mMetaDetailPullover != null) {
			// onCreate, remuse and refresh all build the key from the same type, qt and result
			// class, so the three requests share one cache entry.
			final String cacheKey = ActionRequester.getCacheKey(ActionType.QT, qt,
					null, null, NdAccoundData.class);
			
			isOverdue = true;
			if (refreshGroup != null) {
				refreshGroup.showLoadingView(); // 显示加载窗口
			}

			final String url = MetaDetailHelper.getUrl(qt, metaEntry, null);
			future = mMetaDetailPullover.pull(ActionType.QT,
					qt, url, NdAccoundData.class, null, cacheKey,
					pullListener, isOverdue);
		}
	}
	
	@Override
	public void remuse() {
		super.remuse();
		// Reloads only after a pause; unlike onCreate and refresh, no loading view is shown here.
		if (needRefresh) {
			isOverdue = true;
			final String cacheKey = ActionRequester.getCacheKey(ActionType.QT, qt,
					null, null, NdAccoundData.class);
			final String url = MetaDetailHelper.getUrl(qt, metaEntry, null);
			future = mMetaDetailPullover.pull(ActionType.QT,
					qt, url, NdAccoundData.class, null, cacheKey,
					pullListener, isOverdue);
		}
		
		// Cleared whether or not a reload ran, so a second resume without a pause does nothing.
		needRefresh = false;
		
		// 隐藏软键盘
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
	}

	@Override
	public void pause() {
		super.pause();
		
		// Makes the next remuse fetch the account data again.
		needRefresh = true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The pending request is cancelled first, with interruption allowed; then the pullover is
		// cancelled, released and dropped.
		if (future != null && !future.isDone()) {
			future.cancel(true);
			future = null;
		}
		
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.cancel();
			mMetaDetailPullover.release();
			mMetaDetailPullover = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;

	}

	private void initData() {

		ndAccoundData = null;

		accountEntryList = new ArrayList<NdAccoundData.AccoundEntry>();

		isOverdue = false;

		pointsEntryList = new ArrayList<NdAccoundData.IntegralEntry>();

	}

	private void initView() {
		// 从布局填充，生成view
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_1,
				null);

		// Content stays hidden until onPulled accepts a result with resultState 10000.
		sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
		sv_more.setVisibility(View.GONE);

		refreshGroup = (MetaRefreshGroup) panelMetaDetail
				.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorPage();
		refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

		account_info_line1 = (LinearLayout) panelMetaDetail
				.findViewById(R.id.usergrade_my_account_line1);

		account_info_line2 = (LinearLayout) panelMetaDetail
				.findViewById(R.id.usergrade_my_account_line2);
		// The phone row is the only clickable part of the account info.
		account_info_line2.setOnClickListener(onBindPhoneClickListener);
		
		updateObleTecPhone();
		
		tv_account = (TextView) panelMetaDetail.findViewById(R.id.tv_account);
		updateUserId();
		
		tv_total = (TextView) panelMetaDetail.findViewById(R.id.tv_total);
		tv_total.setVisibility(View.GONE);

		panel_account = (LinearLayout) panelMetaDetail
				.findViewById(R.id.panel_account);

		btn_bottom = (Button) panelMetaDetail.findViewById(R.id.btn_bottom);
		btn_bottom.setText(R.string.usergrade_account_btn);
		btn_bottom.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.icon_recharge, 0, 0, 0);
		btn_bottom.setCompoundDrawablePadding(DensityUtils.dipToPx(5.0F));
		// The recharge button is hidden until a successful response and hidden again by
		// showErrorView.
		btn_bottom.setVisibility(View.GONE);
		btn_bottom.setOnClickListener(listener);

		title_point = (TextView) panelMetaDetail.findViewById(R.id.title_point);
		title_point.setText(activity.getString(R.string.usergrade_points_label));
		title_point.setVisibility(View.GONE);

		panel_point = (LinearLayout) panelMetaDetail
				.findViewById(R.id.panel_point);
		
		title_reward_coin = (LinearLayout) panelMetaDetail.findViewById(R.id.title_reward_coin);
		panel_reward_coin = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_reward_coin);
	}
	
	/**
	 * A null or empty user id is shown as an empty string, never as "null".
	 */
	final void updateUserId(){
		if (tv_account != null) {
			String strUserId =  getUserId();
			if (TextUtils.isEmpty(strUserId)) {
				strUserId = "";
			}
			
			tv_account.setText(strUserId);
		}
	}
	
	/**
	 * No-op until data arrives; an empty bound phone shows the unbound label, any other value is
	 * shown as it is.
	 */
	final void updateObleTecPhone(){
		if (ndAccoundData != null) {
			String phone = ndAccoundData.obletecBindPhone;
			TextView tv_bind_phone = (TextView) account_info_line2
					.findViewById(R.id.tv_bind_phone);
			if (TextUtils.isEmpty(phone)) {
				tv_bind_phone.setText(R.string.usergrade_my_account_unbind);
			} else {
				tv_bind_phone.setText(phone);
			}
		}
	}
	
	/**
	 * Picks the bind or unbind URL and its title from isBind. An empty URL shows the matching
	 * failure toast and stops; otherwise SubscribeActivity starts with "url" and "title" extras.
	 */
	final void bindPhone(boolean isBind) {
		String url = null;
		if (isBind) {
			url = ObleTecHelper.getInstance().getBindPhoneUrl();
		} else {
			url = ObleTecHelper.getInstance().getUnbindPhoneUrl();
		}
		
		final String title = isBind ? activity.getString(R.string.obletec_bind_phone) : activity.getString(R.string.obletec_unbind_phone);
		if (TextUtils.isEmpty(url)) {
			if (isBind) {
				ToastHelper.show(R.string.obletec_bind_phone_failed);
			} else {
				ToastHelper.show(R.string.obletec_unbind_phone_failed);
			}
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(activity, SubscribeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		
		activity.startActivity(intent);
	}
	
	private void excuteBindPhone() {
		bindPhone(true);
	}
	
	private void excuteUnbindPhone() {
		bindPhone(false);
	}
	

	/**
	 * 判断范围和平边界是否有错
	 * 
	 * @param iRange
	 *            控件的宽度
	 * @param iMax
	 *            屏幕的宽度
	 * @return true 需要调整边界, false, 不需要调整边界
	 */
	private boolean rangeMarginError(int iRange, int iMax) {

		// Returns true when the estimated row width exceeds the screen width or falls less than 3
		// px below it. Example with a 720 px screen: 721 gives true, 718 (gap 2) gives true, 716
		// (gap 4) gives false.
		if (iRange > iMax) {
			return true;
		}

		if (iRange <= iMax && (iMax - iRange < 3)) { // 当控件宽度比屏幕宽度差不到3个像素的时候
			return true;
		}

		return false;
	}

	/** 用户点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the recharge button is handled; any other id falls through with no effect.
			switch (v.getId()) {
			case R.id.btn_bottom:
				RechargeHelper.with(activity).recharge();
				break;
			default:
				break;

			}

		}
	};

	/** 下拉刷新listener */
	private HeaderRefreshListener onHeaderViewRefreshListener = new HeaderRefreshListener() {

		@Override
		public void onScrollChanged(int currentScrollPos) {

		}

		@Override
		public void onRefresh() {
			// The pending pull is cancelled and the pullover reset before a fresh request, so an
			// older response cannot complete this refresh.
			if (future != null && !future.isDone()) {
				future.cancel(true);
				future = null;
			}
			
			if (mMetaDetailPullover != null) {
				mMetaDetailPullover.reset();
			}

			
			if (mMetaDetailPullover != null) {
				isOverdue = true;
				if (refreshGroup != null) {
					refreshGroup.showLoadingView(); // 显示加载窗口
				}

				final String url = MetaDetailHelper.getUrl(qt, metaEntry, null);
				String cacheKey = ActionRequester.getCacheKey(ActionType.QT, qt, null, null, NdAccoundData.class);
				future = mMetaDetailPullover.pull(ActionType.QT, qt, url, NdAccoundData.class, null, cacheKey, pullListener, isOverdue);
			}
		}

	};

	/**
	 * Clears the container before the empty check, so a null or empty list leaves it empty; a null
	 * container returns at once. Each entry gets one inflated row, and n rows get n-1 one-pixel
	 * dividers between them.
	 */
	private synchronized void createAccountTableLayout(LinearLayout parentLyt,
			ArrayList<NdAccoundData.AccoundEntry> entryList) {
		if (parentLyt != null) {
			parentLyt.removeAllViews();
		} else {
			return;
		}

		if (entryList == null || entryList.isEmpty()) {
			return;
		}

		parentLyt.setBackgroundResource(R.drawable.item_radius_bg);
		final int nSize = entryList.size();
		final LinearLayout.LayoutParams rawlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < nSize; i++) {
			final NdAccoundData.AccoundEntry entry = entryList.get(i);
			final View rawlayout = View.inflate(activity,
					R.layout.meta_account_item, null);
			final TextView name = (TextView) rawlayout.findViewById(R.id.name);
			name.setText(entry.title);
			// A title that contains the gift string gets the gift-coin icon; other rows keep the
			// layout's default image.
			if (entry.title.contains(activity.getString(R.string.usergrade_gift))) {
				final ImageView imgv = (ImageView) rawlayout
						.findViewById(R.id.imgv);
				imgv.setImageResource(R.drawable.gift_coin);
			}
			final TextView needCoin = (TextView) rawlayout
					.findViewById(R.id.coin);
			// The coin value is cast to int before display, so any fractional part is dropped.
			needCoin.setText(Integer.toString((int) entry.coin));
			ComponentManager.getInstance().applyTextStyle(needCoin, false);
			final TextView needUrl = (TextView) rawlayout
					.findViewById(R.id.url);
			if (!TextUtils.isEmpty(entry.url)) {
				if (isNeedToAdapt()) needUrl.setSingleLine(false);
				needUrl.setVisibility(View.VISIBLE);
				// The width estimate sums the fixed gaps, the measured name, coin and link texts,
				// and the coin icon dimension, rounding each part with +0.5 and truncation; when
				// it does not fit, the row's parent switches to vertical so the link wraps below.
				UrlSpanUtils.setUrlSpan(activity, needUrl, entry.url);
				// 估算整行所需宽度（间隔 + 文字 + 图标）
				final boolean bError = rangeMarginError(
						(int) (DensityUtils.applyDimension(1, 5) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (name.getPaint().measureText(name
										.getText().toString()) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (ApplicationInit.applicationContext.getResources()
										.getDimension(R.dimen.size_meta_coin) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (needCoin.getPaint().measureText(
										needCoin.getText().toString()) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (needUrl.getPaint().measureText(
										needUrl.getText().toString()) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 5) + 0.5),
						ApplicationInit.applicationContext.getResources().getDisplayMetrics().widthPixels);
				if (bError) {
					final View parentview = (View) needUrl.getParent();
					if (parentview != null && parentview instanceof LinearLayout) {
						((LinearLayout) parentview)
								.setOrientation(LinearLayout.VERTICAL);
					}
				}
			} else {
				needUrl.setVisibility(View.GONE);
			}
			parentLyt.addView(rawlayout, rawlp);

			// Adds a divider only between rows; for three entries there is one after row 0 and one
			// after row 1.
			if (i < nSize - 1) {
				final LinearLayout line = new LinearLayout(activity);
				line.setBackgroundResource(R.drawable.line_v);
				line.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				parentLyt.addView(line);
			}
		}
	}

	/** 积点 */
	private synchronized void createPointsTableLayout(LinearLayout parentLyt,
			ArrayList<NdAccoundData.IntegralEntry> entryList) {
		// Works like the account table but uses points rows. Each row has one styled text instead
		// of name and coin, and four 10-unit gaps in its width estimate.
		if (parentLyt != null) {
			parentLyt.removeAllViews();
		} else {
			return;
		}

		if (entryList == null || entryList.isEmpty()) {
			return;
		}

		parentLyt.setBackgroundResource(R.drawable.item_radius_bg);
		final int nSize = entryList.size();
		final LinearLayout.LayoutParams rawlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < nSize; i++) {
			final NdAccoundData.IntegralEntry entry = entryList.get(i);
			final View rawlayout = View.inflate(activity,
					R.layout.meta_points_item, null);
			final TextView title = (TextView) rawlayout
					.findViewById(R.id.title);
			final String strTitle = entry.title;
			final String strGrade = entry.grade;
			// The title part is colored dark gray and the grade part black; for title "Level " and
			// grade "3", span 0 to 6 is gray and span 6 to 7 is black.
			final SpannableString ss = new SpannableString(strTitle + strGrade);
			ss.setSpan(
					new ForegroundColorSpan(ApplicationInit.applicationContext.getResources()
							.getColor(R.color.uniform_dark_gray)), 0,
					strTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(
					new ForegroundColorSpan(ApplicationInit.applicationContext.getResources()
							.getColor(R.color.common_black)),
					strTitle.length(), (strTitle + strGrade).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title.setText(ss);

			final TextView needUrl = (TextView) rawlayout
					.findViewById(R.id.url);
			if (!TextUtils.isEmpty(entry.url)) {
				if (isNeedToAdapt()) needUrl.setSingleLine(false);
				needUrl.setVisibility(View.VISIBLE);
				UrlSpanUtils.setUrlSpan(activity, needUrl, entry.url);
				final boolean bError = rangeMarginError(
						(int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (title.getPaint().measureText(title
										.getText().toString()) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5)
								+ (int) (needUrl.getPaint().measureText(
										needUrl.getText().toString()) + 0.5)
								+ (int) (DensityUtils.applyDimension(1, 10) + 0.5),
						ApplicationInit.applicationContext.getResources().getDisplayMetrics().widthPixels);
				if (bError) {
					final View parentview = (View) needUrl.getParent();
					if (parentview != null && parentview instanceof LinearLayout) {
						((LinearLayout) parentview)
								.setOrientation(LinearLayout.VERTICAL);
					}
				}
			} else {
				needUrl.setVisibility(View.GONE);
			}
			parentLyt.addView(rawlayout, rawlp);

			if (i < nSize - 1) {
				final LinearLayout line = new LinearLayout(activity);
				line.setBackgroundResource(R.drawable.line_v);
				line.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				parentLyt.addView(line);
			}
		}
	}

	/**
	 * Hides the content and the recharge button and swaps the loading view for the error page.
	 */
	final void showErrorView() {
		if (sv_more != null) {
			sv_more.setVisibility(View.GONE);
		}
		if (btn_bottom != null) {
			btn_bottom.setVisibility(View.GONE);
		}
		if (refreshGroup != null) {
			refreshGroup.hideLoadingView();
			refreshGroup.showErrorPage();
		}
	}

	/** 异步请求回调函数 */
	PullListener<NdAccoundData> pullListener = new PullListener<NdAccoundData>() {

		// The header refresh is completed first, so the pull indicator ends whatever the outcome.
		@Override
		public void onPulled(int requestType, NdAccoundData data, PullResponse response) {
			
			if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}
			
			// && binds tighter than ||, so data is accepted when it is non-null and either the
			// request type is 1002 or metaEntry has the temp1 templet.
			if ((requestType == 1002 || metaEntry != null
					&& metaEntry.templet == NdPersonalData.Entry.Templet.temp1)
					&& data != null) {

				ndAccoundData = data;

				// Only resultState 10000 counts as success; any other value shows the error page.
				if (ndAccoundData.resultState == 10000) {
					
					if (refreshGroup != null) {
						refreshGroup.hideLoadingView();
						refreshGroup.hideErrorPage();
					}
					
					if (sv_more !=null) {
						sv_more.setVisibility(View.VISIBLE);
					}
					// 初始化用户名和手机号码
					updateUserId();
					updateObleTecPhone();

					// The tables are built from the lists created in initData.
					createAccountTableLayout(panel_account, accountEntryList);
					createPointsTableLayout(panel_point, pointsEntryList);
					// The reward-coin section loads on its own after the main data and may appear
					// later.
					setRewardCoin();
					if (btn_bottom != null) {
						btn_bottom.setVisibility(View.VISIBLE);
					}

				} else {
					showErrorView();
				}

			} else {
				showErrorView();
			}

			isOverdue = false;
			// Only a delivered result clears future; onError leaves the old handle in place.
			future = null;
		}

		@Override
		public void onError(int requestType, int errorCode, PullResponse response) {
			
			if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}
			showErrorView();
			isOverdue = false;
		}
	};
	
	private void setRewardCoin() {
		// The network fetch runs in doInBackground and the view changes run in onPostExecute.
		new AsyncTask<Void, Void, String[]>() {

			@Override
			protected String[] doInBackground(Void... params) {
				return getRewardCoinInfo();
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (title_reward_coin != null && panel_reward_coin != null) {
					// A null result or fewer than two fields hides both the reward-coin title and
					// panel.
					if (result == null || result.length < 2) {
						title_reward_coin.setVisibility(View.GONE);
						panel_reward_coin.setVisibility(View.GONE);
					} else {
						title_reward_coin.setVisibility(View.VISIBLE);
						panel_reward_coin.setVisibility(View.VISIBLE);
						createRewardCoinLayout(panel_reward_coin, result);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Fetches request 1011 with a 60-second timeout. If the header check passes, the result code
	 * is nonzero and the list count is nonzero, the tenth string of the first record is split on
	 * '#'. Any exception is logged and null is returned.
	 */
	final String[] getRewardCoinInfo() {
		String[] list = null;
		
		try {
			final HttpFetcher httpFetcher = HttpFetcher.getInstance();
			byte[] bytes = httpFetcher.fetch(MetaDetailHelper.getUrl(1011, metaEntry, null), 
					60 * 1000);

			NetReader reader = new NetReader(bytes);

			if (reader.headCheck()) {
				final int resultCode = reader.readInt();
				if (resultCode != 0) {
					// Each recordBegin is paired with a recordEnd at the same nesting level, inner
					// record first.
					reader.recordBegin();
					final int listNum = reader.readInt();
					if (listNum != 0) {
						reader.recordBegin();
						// The first nine strings of the record are read only to advance the reader
						// to the tenth.
						reader.readString();
						reader.readString();
						reader.readString();
						reader.readString();
						reader.readString();
						reader.readString();
						reader.readString();
						reader.readString();
						reader.readString();
						String item = reader.readString();
						if (!TextUtils.isEmpty(item)) {
							// For example "Reward#50#link" gives ["Reward", "50", "link"], which
							// becomes name, coin text and an optional link.
							list = item.split("#");
						}
						reader.recordEnd();
					}
					reader.recordEnd();
				}
			}
			
		} catch (Exception e) {
			LogUtils.e(e);
		}		
		
		return list;
	}


    /**
     * Builds a single row: endItems[0] is the name, endItems[1] is the coin text shown as-is, and
     * a non-empty endItems[2] becomes a link. Fewer than two items or a null panel returns without
     * clearing the panel.
     */
    final synchronized void createRewardCoinLayout(LinearLayout panel_reward_coin, String[] endItems) {
    	if (panel_reward_coin != null && endItems !=null && endItems.length >= 2) {
    		panel_reward_coin.removeAllViews();
    	} else {
    		return;
    	}
    	
    	panel_reward_coin.setBackgroundResource(R.drawable.item_radius_bg);
        final LinearLayout.LayoutParams rawlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        final View rawlayout = View.inflate(activity, R.layout.meta_account_item, null);
        final TextView name = (TextView)rawlayout.findViewById(R.id.name);
        name.setText(endItems[0]);
        final ImageView imgv = (ImageView)rawlayout.findViewById(R.id.imgv);
        imgv.setImageResource(R.drawable.gift_coin);
        final TextView needCoin = (TextView)rawlayout.findViewById(R.id.coin);
        needCoin.setText(endItems[1]);
        ComponentManager.getInstance().applyTextStyle(needCoin, false);
        final TextView needUrl = (TextView)rawlayout.findViewById(R.id.url);
        if (endItems.length > 2 && !TextUtils.isEmpty(endItems[2])) {
        	if (isNeedToAdapt()) needUrl.setSingleLine(false);
        	needUrl.setVisibility(View.VISIBLE);
        	// A click on the link goes to metaAction with the clicked URL instead of the default
        	// span handling.
        	UrlSpanUtils.setUrlSpanWithListener(activity, needUrl, endItems[2], new  SimpleUrlSpan.OnUrlClickListener() {
				
				@Override
				public void onClick(String url, View widget) {
					metaAction(activity, url, true);
				}
			});
	        // 估算整行所需宽度（间隔 + 文字 + 图标）
	        final boolean bError = rangeMarginError((int)(DensityUtils.applyDimension(1, 5) +0.5)
	                + (int)(DensityUtils.applyDimension(1, 10) + 0.5)
	                + (int)(name.getPaint().measureText(name.getText().toString()) + 0.5) 
	                + (int)(DensityUtils.applyDimension(1, 10) + 0.5)
	                + (int)(ApplicationInit.applicationContext.getResources().getDimension(R.dimen.size_meta_coin) + 0.5) 
	                + (int)(DensityUtils.applyDimension(1, 10) + 0.5) 
	                + (int)(needCoin.getPaint().measureText(needCoin.getText().toString()) + 0.5)
	                + (int)(DensityUtils.applyDimension(1, 10) + 0.5) 
	                + (int)(needUrl.getPaint().measureText(needUrl.getText().toString()) + 0.5)
	                + (int)(DensityUtils.applyDimension(1, 5) + 0.5)
	                , ApplicationInit.applicationContext.getResources().getDisplayMetrics().widthPixels);
			// Uses the same width estimate and vertical fallback as the account table rows.
			if (bError) {
				final View parentview = (View) needUrl.getParent();
				if (parentview != null && parentview instanceof LinearLayout) {
					((LinearLayout) parentview).setOrientation(LinearLayout.VERTICAL);
				}
			}
        }else {
        	needUrl.setVisibility(View.GONE);
        }
        panel_reward_coin.addView(rawlayout, rawlp);
    }
    
    /**
     * True only when the device model string equals the single literal; on that device the link
     * text may span several lines.
     */
    protected boolean isNeedToAdapt() {
		return "MI 1SC".equals(android.os.Build.MODEL);
	}

}
