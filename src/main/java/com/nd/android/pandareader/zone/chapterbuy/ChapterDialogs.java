/*
 * Builds the two chapter purchase dialogs. showChapterBuyDialog stacks the hint text, a hidden
 * auto-pay checkbox and cancel and confirm buttons above an optional sale section.
 * showBatchBuyDialog lists three chapter option rows, built from string arrays, inside a scroll
 * view. Both dialogs wire listeners that receive the activity, request object, document id and
 * resource type. saveAutoBuyState, which those listeners can call, posts the checkbox state to the
 * server only when it differs from the state stored in the checkbox's tag.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.widget.dialog.CommonDialog;
import com.nd.android.pandareader.common.widget.dialog.CommonDialogBuilder;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.util.component.ComponentManager;
import com.nd.android.pandareader.zone.ndaction.NdActionHandler;
import com.nd.android.pandareader.zone.style.StyleConfig;
import com.nd.android.pandareader_china_mobile.R;

import java.util.ArrayList;

public final class ChapterDialogs
{
  /**
   * Wraps the given views in one vertical LinearLayout that fills the scroll view's width. The
   * fading edge is switched off so the list has no shaded top or bottom.
   */
  private static void fillScrollView(Activity activity, ScrollView scrollView, ArrayList<View> eList)
  {
    scrollView.setFadingEdgeLength(0);
    LinearLayout group = new LinearLayout(activity);
    group.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(group, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // A null or empty list leaves the scroll view holding only an empty group.
    if (eList != null)
      if (!eList.isEmpty())
      {
        // One LayoutParams object is shared by every child, since all rows use the same
        // full-width, wrap-height rule. Null entries are skipped rather than added.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int i = eList.size();
        for (int j = 0; j < i; j++)
        {
          View child = eList.get(j);
          if (child != null)
            group.addView(child, layoutParams);
        }
      }
  }

  /**
   * Returns an empty list when flag is false. When flag is true, it returns three tappable option
   * rows, with separator views between them.
   */
  private static ArrayList<View> buildChapterItems(Activity activity, boolean flag, View.OnClickListener onClickListener)
  {
    ArrayList<View> itemViews = new ArrayList<View>();
    if (flag)
    {
      // Each of the three string arrays needs at least two entries: index 0 is the row title and
      // index 1 its subtitle.
      int LastArray[] = {R.array.chapter_free, R.array.chapter_charge, R.array.chapter_residual};
        for (int i = 0; i < LastArray.length; i++)
        {
          // The tag carries the row's position, 0, 1 or 2, so a shared click listener can tell the
          // rows apart.
          ChapterItemTag item = new ChapterItemTag(i);
          String[] strings = activity.getResources().getStringArray(LastArray[i]);
          FrameLayout tLayout = new FrameLayout(activity);

          TextView tev = new TextView(activity);
          tev.setIncludeFontPadding(false);
          tev.setGravity(Gravity.LEFT|Gravity.TOP);
          tev.setBackgroundResource(R.drawable.bg_style_item_selector);
          tev.setTextColor(activity.getResources().getColorStateList(R.color.uniform_black_red_selector));
          tev.setTextSize(17.0f);
          tev.setText(strings[0]);
          tev.setPadding(DensityUtils.dipToPx(15.0f), DensityUtils.dipToPx(7.0f), 0, DensityUtils.dipToPx(30.0f));
          tev.setTag(item);
          tev.setOnClickListener(onClickListener);
          ComponentManager.getInstance().applyStyle(tev, 2, false);
          FrameLayout.LayoutParams lParams;
          lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
          // The title view is fixed at 57dp tall, and its 30dp bottom padding keeps the title
          // clear of the subtitle, which is overlaid at the bottom of the same frame.
          lParams.height = DensityUtils.dipToPx(57.0f);
          tLayout.addView(tev, lParams);

          TextView subTev = new TextView(activity);
          subTev.setIncludeFontPadding(false);
          subTev.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
          subTev.setTextSize(11.0f);
          subTev.setText(strings[1]);
          subTev.setPadding(DensityUtils.dipToPx(15.0f), 0, DensityUtils.dipToPx(30.0f), 0);
          lParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          // The subtitle sits bottom-left, 8dp up, inside the title's 57dp area rather than below
          // it.
          lParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
          lParams.bottomMargin = DensityUtils.dipToPx(8.0f);
          tLayout.addView(subTev, lParams);

          TextView indicatorImage = new TextView(activity);
          indicatorImage.setBackgroundResource(R.drawable.right_more_selector);
          // Text size 0 leaves the view sized only by its background drawable, so it serves as the
          // arrow icon.
          indicatorImage.setTextSize(0.0f);
          lParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          lParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
          lParams.rightMargin = DensityUtils.dipToPx(15.0f);
          tLayout.addView(indicatorImage, lParams);

          itemViews.add(tLayout);

          // Separators go only between rows, so three rows yield five views: row, line, row, line,
          // row.
          if (i != LastArray.length - 1)
          {
            LinearLayout lineImage = new LinearLayout(activity);
            lineImage.setBackgroundResource(R.drawable.line_rank_style_repeat);
            itemViews.add(lineImage);
          }
        }
    }
    return itemViews;
  }

  /**
   * Builds the purchase confirmation dialog and shows it if the activity is still running. It
   * returns the dialog either way.
   */
  public static CommonDialog showChapterBuyDialog(Activity activity, String hintInfo, AutoPayCallback autoPayCallback, ConfirmCallback confirmCallback, CancelCallback dialogListener, ActionRequester actionRequester, String docID, int resType)
  {
    CommonDialog dialog = null;
    CommonDialogBuilder builder = new CommonDialogBuilder(activity);
    builder.setTitle(R.string.hite_humoral);
    LinearLayout root = new LinearLayout(activity);
    builder.setView(root);
    // The dialog is created while root is still empty. Everything added to root afterwards appears
    // in the dialog, because root is the dialog's content view.
    dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    ScrollView photoScrollView = null;
    // When ChapterUtil.shouldHideSale returns true, the sale section stays an empty, hidden
    // layout.
    boolean flag = ChapterUtil.shouldHideSale();
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    // The sale section starts hidden even when built.
    layout.setVisibility(View.GONE);
    if (!flag)
    {
      LinearLayout lineImage = new LinearLayout(activity);
      lineImage.setBackgroundResource(R.drawable.dotted_line_repeat);
      layout.addView(lineImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

      LinearLayout inner = new LinearLayout(activity);
      inner.setOrientation(LinearLayout.VERTICAL);
      int N = DensityUtils.dipToPx(10.0f);
      inner.setPadding(N, N, N, 0);
      layout.addView(inner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      photoScrollView = new ScrollView(activity);
      // buildChapterItems is called with flag false here, so the sale scroll view receives an
      // empty list and shows only its bg_sale background.
      ArrayList<View> chapterItems = buildChapterItems(activity, false, null);
      fillScrollView(activity, photoScrollView, chapterItems);
      photoScrollView.setBackgroundResource(R.drawable.bg_sale);
      inner.addView(photoScrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    View optLayout = layout.findViewById(19890713);
    root.setOrientation(LinearLayout.VERTICAL);
    AutoPayClickListener autoPayListener = new AutoPayClickListener(autoPayCallback);
    // The confirm and cancel listeners receive the same optLayout, request object, document id and
    // resource type that saveAutoBuyState takes.
    ConfirmClickListener confirmAction = new ConfirmClickListener(activity, optLayout, actionRequester, docID, resType, confirmCallback);
    CancelClickListener cancelAction = new CancelClickListener(activity, optLayout, actionRequester, docID, resType, dialogListener);
    LinearLayout layout0 = new LinearLayout(activity);
    layout0.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams params;
    TextView tev = new TextView(activity);
    tev.setTextSize(15.0f);
    tev.setTextColor(activity.getResources().getColor(R.color.uniform_black));
    tev.setLineSpacing(DensityUtils.dipToPxExact(6.0f), 1.0f);
    tev.setText(hintInfo);
    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The hint text gets 15dp side margins, 12.5dp above it and 6dp below.
    params.rightMargin = params.leftMargin = DensityUtils.dipToPx(15.0f);
    params.topMargin = DensityUtils.dipToPx(12.5f);
    params.bottomMargin = DensityUtils.dipToPx(6.0f);
    layout0.addView(tev, params);

    TextView tev2 = new TextView(activity);
    tev2.setGravity(Gravity.CENTER_VERTICAL);
    tev2.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.checkbox_2_selector), null, null, null);
    tev2.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
    tev2.setTextSize(14.0f);
    tev2.setText(R.string.syn_check_autopay_and_predownload);
    // The auto-pay checkbox starts selected but hidden. It only counts in saveAutoBuyState when
    // the view holding it is visible.
    tev2.setSelected(true);
    tev2.setOnClickListener(autoPayListener);
    ComponentManager.getInstance().applyStyle(tev2, 64, false);
    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.leftMargin = DensityUtils.dipToPx(15.0f);
    layout0.addView(tev2, params);
    tev2.setVisibility(View.GONE);
    // The option views carry the ids the listeners and saveAutoBuyState look them up by.
    layout0.setId(19890713);
    tev2.setId(19890927);

    LinearLayout btnLayout = new LinearLayout(activity);
    btnLayout.setOrientation(LinearLayout.HORIZONTAL);
    int nBt1 = DensityUtils.dipToPx(9.0f);
    int nBt2 = DensityUtils.dipToPx(15.0f);
    // Padding is 9dp on the sides and 15dp top and bottom.
    btnLayout.setPadding(nBt1, nBt2, nBt1, nBt2);
    layout0.addView(btnLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    nBt1 = DensityUtils.dipToPx(4.5f);
    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Both buttons share these params with weight 1, so they split the row width equally. The
    // outer gap is 9dp padding plus 4.5dp margin, 13.5dp in all, and the gap between the buttons
    // is 4.5dp plus 4.5dp, 9dp.
    params.rightMargin = (params.leftMargin = nBt1);
    params.weight = 1.0f;
    Button button = new Button(activity);
    button.setBackgroundResource(R.drawable.adg_btn_selector);
    button.setGravity(Gravity.CENTER);
    button.setEllipsize(TextUtils.TruncateAt.END);
    button.setSingleLine(true);
    button.setTextSize(17.0f);
    button.setTextColor(activity.getResources().getColor(R.color.common_black));
    button.setText(R.string.cancel);
    button.setOnClickListener(cancelAction);
    btnLayout.addView(button, params);
    button = new Button(activity);
    button.setBackgroundResource(R.drawable.adg_btn_default_selector);
    button.setGravity(Gravity.CENTER);
    button.setEllipsize(TextUtils.TruncateAt.END);
    button.setSingleLine(true);
    button.setTextSize(17.0f);
    button.setTextColor(activity.getResources().getColor(R.color.white));
    button.setText(R.string.common_btn_confirm);
    button.setOnClickListener(confirmAction);
    ComponentManager.getInstance().applyStyle(button, 8, false);
    btnLayout.addView(button, params);
    // Order matters: the hint, checkbox and buttons come first, and the sale section is added
    // below them.
    root.addView(layout0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    root.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    BuyDialogDismissListener ondismiss = new BuyDialogDismissListener(activity, optLayout,
            actionRequester, docID, resType, dialogListener);

    builder.setTitle(R.string.hite_humoral);
    builder.setOnDismissListener(ondismiss);

    // Showing a dialog on a finishing activity is skipped. The caller still gets the dialog back.
    if ((activity != null) && (!activity.isFinishing()))
      dialog.show();
    return dialog;
  }

  /**
   * Builds the batch purchase dialog with a close button and a dismiss listener. Both are given
   * the book's document id and resource type.
   */
  public static CommonDialog showBatchBuyDialog(Activity activity, View.OnClickListener onClickListener, ActionRequester actionRequester, String docID, int resType)
  {
    CommonDialog dialog = null;
    CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(activity);
    dialogBuilder.setTitle(R.string.batch_buy);
    CloseDialogListener closeListener = new CloseDialogListener(activity, actionRequester, docID, resType);
    BatchDialogDismissListener dismissListener = new BatchDialogDismissListener(activity, actionRequester, docID, resType);
    dialogBuilder.setNegativeButton(R.string.close, closeListener);
    dialogBuilder.setOnDismissListener(dismissListener);
    ScrollView scrollView = new ScrollView(activity);
    dialogBuilder.setView(scrollView);
    dialog = dialogBuilder.create();
    // Passing true builds the three option rows, and onClickListener receives their clicks; it can
    // read the ChapterItemTag to find the row.
    ArrayList<View> charpList = buildChapterItems(activity, true, onClickListener);
    fillScrollView(activity, scrollView, charpList);
    if ((activity != null) && (!activity.isFinishing()))
      dialog.show();
    return dialog;
  }

  // sends the auto-buy state to the server when the checkbox differs from the stored state
  static void saveAutoBuyState(Activity activity, View optLayout, ActionRequester actionRequester, String docID, int resType)
  {
    // A visibility of 0 is View.VISIBLE. A null or hidden options view means nothing is sent.
    if ((optLayout != null) && (optLayout.getVisibility() == 0))
    {
      View view = optLayout.findViewById(19890927);
      if (view != null)
      {
        Object localObject = view.getTag();
        // A missing tag, or a tag that is not an AutoBuyTag, counts as auto-buy off.
        boolean autobuy = (localObject != null && localObject instanceof AutoBuyTag) ? ((AutoBuyTag)localObject).autoBuy : false;
        boolean selected = view.isSelected();
        // The XOR is true only when stored and shown states differ. For example, stored false with
        // the box selected sends a request, while false and unselected sends none. A null request
        // object also suppresses the request.
        if ((autobuy ^ selected) && actionRequester != null)
        {
          String url = StyleConfig.resolveUrl(StyleConfig.getConfig("readuserdo", "pandamulitywmlautoactionurl"));
          // With no configured auto-action URL, the change is silently dropped.
          if (!TextUtils.isEmpty(url))
          {
            // For docID "123", resType 2 and a selected box, the query becomes
            // "&id=123&restype=2&statetype=1".
            String strQuery = "&id=" + docID;
            strQuery = strQuery + "&restype=" + resType;
            int state = selected ? 1 : 0;
            NdActionHandler.sendRequest(activity, url, new StringBuilder(strQuery).append("&statetype=" + state).toString(), null, new AutoActionCallback());
          }
        }
      }
    }
  }
}
