/*
 * Recolors views, drawables and text spans using one color matrix and one theme color.
 * setColorMatrix stores the matrix and builds the shared ColorMatrixColorFilter, while
 * getThemeColor runs the resource color through the same matrix by hand in filterColor.
 * applyActivityPreset looks up the SkinPreset class registered for an activity, instantiates it
 * and walks its targets, sending each by its flag bits to a drawable resource, a type-path walk or
 * applyFlags, which picks the specific apply methods. These set or, with noFilter, clear filters,
 * rewrite span and ColorDrawable colors, reach private framework fields by reflection and force a
 * redraw through invalidateDrawn.
 */
package com.elvedor.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ThemeColorizer {
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static ThemeColorizer instance = null;
	/**
	 * Built only by setColorMatrix and null until then, so applying filters before a matrix is set
	 * clears them instead of tinting.
	 */
	private ColorMatrixColorFilter colorFilter;
	/**
	 * filterColor ignores this matrix unless it has exactly 20 entries.
	 */
	private float[] colorMatrix;
	/**
	 * Unfiltered color from resources; getThemeColor filters it anew on each call, so a new matrix
	 * changes the result at once.
	 */
	private int themeColor;

	/**
	 * Cached value of View's DRAWN bit; 0 means it has not been read yet.
	 */
	private static int drawnFlag = 0;

	
	/**
	 * Searches an Activity or a View for the id; any other parent type, a null parent or an id of
	 * 0 or below gives null.
	 */
	private View findView(Object parent, int id) {
		View v = null;

		if (parent != null && id > 0) {
			if (parent instanceof Activity) {
				v = ((Activity)parent).findViewById(id);
			} else if (parent instanceof View) {
				v = ((View)parent).findViewById(id);
			}
		}

		return v;
	}

	/**
	 * With a positive parentId the container is found first and target.id is searched only inside
	 * it, so a view is picked even when the same id appears in other containers; a missing
	 * container yields null.
	 */
	private View findViewByTarget(Object parent, ViewTarget target) {
		View v = null;

		if (parent != null && target != null) {
			if (target.parentId > 0) {
				View container = findView(parent, target.parentId);
				if (container != null) {
					v = container.findViewById(target.id);
				}
			} else {
				v = findView(parent, target.id);
			}
		}

		return v;
	}


	/**
	 * Casts ContextUtil's context to Activity to resolve the color id by name, so the first
	 * getInstance call needs that context to be an Activity.
	 */
	private ThemeColorizer() {
		this.themeColor = ContextUtil.getContext().getResources().getColor(ResourceLookup.getResourceId(((Activity) ContextUtil.getContext()).getApplication(), "color", "i91pay_red"));
	}


	public static ThemeColorizer getInstance() {
		if (instance == null) {
			instance = new ThemeColorizer();
		}

		return instance;
	}

	/**
	 * Sets the DRAWN bit in View's private mPrivateFlags and then invalidates; if the field lookup
	 * or access throws, the exception is ignored and invalidate() is not reached.
	 */
	public static void invalidateDrawn(View v) {
		if (v != null) {
			try {
				Field mPrivateFlags = View.class.getDeclaredField("mPrivateFlags");
				if (mPrivateFlags != null) {
					mPrivateFlags.setAccessible(true);
					int flags = mPrivateFlags.getInt(v);
					flags |= getDrawnFlag();
					mPrivateFlags.setInt(v, flags);
					v.invalidate();
				}
			} catch (Exception e) {

			}
		}
	}


	/**
	 * With noFilter the paint gets null, which removes a filter set earlier; an EditText also gets
	 * the same filter on its private highlight paint, and reflection failures there are ignored.
	 */
	private void applyTextFilter(TextView tv, boolean noFilter) {

		if (tv != null) {

			ColorMatrixColorFilter filter = null;
			if (!noFilter) {
				filter = colorFilter;
			}
			tv.getPaint().setColorFilter(filter);
			if (tv instanceof EditText) {
				try {
					Field mHighlightPaint = TextView.class.getDeclaredField("mHighlightPaint");
					if (mHighlightPaint != null) {
						mHighlightPaint.setAccessible(true);
						Paint p = (Paint) mHighlightPaint.get(tv);
						p.setColorFilter(filter);
					}
				} catch (Exception e) {

				}
			}
		}
	}


	/**
	 * Does nothing off the main thread or without targets; null targets are skipped.
	 */
	private void applyPreset(SkinPreset preset, Object parent, boolean noFilter) {
		if (preset == null || parent == null || ThemeColorizer.isMainThread() == false) {
			return;
		}

		ArrayList<ViewTarget> targets = preset.getTargets();
		if (targets == null || targets.isEmpty()) return;

		for (ViewTarget target : targets) {
			if (target == null) continue;

			// 256：目标为 drawable 资源 id；4096：按类型路径遍历子 view
			if (target.flags == 256) {
				applyDrawableResFilter(target.id, noFilter);
			} else {
				if (BitFlags.hasFlag(target.flags, 4096)) {
					View parentView = findViewByTarget(parent, target);
					Class[] types = preset.getViewTypes(target.id);
					int offset = 0;
					// The type path starts at depth 0 with parentView itself, which must match the
					// first type.
					applyFlagsToTree(parentView, target.flags, noFilter, types, offset);
				} else {
					View v = findViewByTarget(parent, target);
					applyFlags(v, target.flags, noFilter);
				}
			}
		}
	}


	/**
	 * With noFilter the filter is cleared rather than set.
	 */
	private void applyDrawableFilter(Drawable d, boolean noFilter) {
		if (d != null) {
			ColorMatrixColorFilter filter = null;
			if (!noFilter) filter = colorFilter;
			d.setColorFilter(filter);
			if (d instanceof DrawableContainer) {
				DrawableContainer dc = (DrawableContainer) d;
				// Children are reached through the constant state so the drawable for every state
				// is tinted, not just the one currently shown.
				DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) dc.getConstantState();
				Drawable[] ds = dcs.getChildren();
				if (ds != null) {
					for (Drawable cd : ds) {
						if (cd != null) cd.setColorFilter(filter);
					}
				}
			}
		}
	}

	/**
	 * applyPreset and applyActivityPreset compare against this before touching views.
	 */
	public static final boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	/**
	 * Reads the static View.DRAWN once by reflection and caches it; a read of 0 falls back to
	 * 0x20, while an exception leaves the cache at 0, so the next call retries and invalidateDrawn
	 * ORs in nothing.
	 */
	private static int getDrawnFlag() {
		if (drawnFlag == 0) {
			try {
				Field DRAWN = View.class.getDeclaredField("DRAWN");
				if (DRAWN != null) {
					DRAWN.setAccessible(true);
					drawnFlag = DRAWN.getInt(null);
					if (drawnFlag == 0) {
						drawnFlag = 0x00000020;
					}
				}
			} catch (Exception e) {

			}
		}
		return drawnFlag;
	}


	/**
	 * Applies the 4x5 matrix by hand in the same row layout as ColorMatrix, rows 0 to 3 producing
	 * red, green, blue and alpha, each row using r, g, b, a and an offset.
	 */
	public int filterColor(int color) {
		if (this.colorMatrix == null || this.colorMatrix.length != 20) {
			return color;
		}

		final int r = Color.red(color);
		final int g = Color.green(color);
		final int b = Color.blue(color);

		String hex = Integer.toHexString(color);

		// Exactly six hex digits means an alpha byte of 0 with red at least 0x10, as 0x00FF0000
		// gives "ff0000"; such colors count as opaque, while 0x00000080 gives "80" and keeps alpha
		// 0.
		boolean noA = (hex.length() == 6);

		final int a = noA ? 255 : Color.alpha(color);

		int[] argb = new int[4];

		for (int i = 0; i < 20; i+=5) {
			int j = i / 5;
			// Example: the row {1,0,0,0,10} with r=100 gives 110. Results are kept within 0 to 255.
			argb[j] = (int) (colorMatrix[i + 0] * r + colorMatrix[i + 1] * g + colorMatrix[i + 2] * b + colorMatrix[i + 3] * a + colorMatrix[i + 4]);
			if (argb[j] < 0) {
				argb[j] = 0;
			} else if (argb[j] > 255) {
				argb[j] = 255;
			}
		}

		// argb holds the rows in red, green, blue, alpha order, so index 3 is passed first as
		// alpha.
		color = Color.argb(argb[3], argb[0], argb[1], argb[2]);

		return color;
	}

	/**
	 * Ids of 0 or below are ignored; each call fetches the drawable from resources before
	 * filtering it.
	 */
	public void applyDrawableResFilter(int resId, boolean noFilter) {
		if (resId > 0) {
			Drawable d = ContextUtil.getContext().getResources().getDrawable(resId);
			setDrawableFilter(d, noFilter);
		}
	}

	/**
	 * Maps the activity class to a preset class through SkinPreset's registry, creates it with its
	 * no-argument constructor and applies it; any Throwable, including a failed instantiation, is
	 * swallowed and leaves the activity unchanged.
	 */
	public void applyActivityPreset(Activity act, boolean noFilter) {

		if (act == null || ThemeColorizer.isMainThread() == false) {
			return;
		}

		try {
			Class cls = (Class) SkinPreset.getPresetMap().get(SkinPreset.getPresetKey(act.getClass()));
			if (cls != null) {
				SkinPreset preset = (SkinPreset) cls.newInstance();
				applyPreset(preset, act, noFilter);
			}
		} catch (Throwable e) {
		}
	}


	public void setDrawableFilter(Drawable d, boolean noFilter) {
		applyDrawableFilter(d, noFilter);
	}

	/**
	 * Only a SpannableString is handled; every foreground and background color span over the whole
	 * text is given the theme color.
	 */
	public void applySpannableColors(Spannable span) {

		if (span != null && span instanceof SpannableString) {
			SpannableString ss = (SpannableString) span;

			ForegroundColorSpan[] fgcolors = ss.getSpans(0, span.length(), ForegroundColorSpan.class);

			if (fgcolors != null && fgcolors.length > 0) {
				for (ForegroundColorSpan fgcolor : fgcolors) {
					applyStyleColor(fgcolor);
				}
			}

			BackgroundColorSpan[] bgcolors = ss.getSpans(0, span.length(), BackgroundColorSpan.class);

			if (bgcolors != null && bgcolors.length > 0) {
				for (BackgroundColorSpan bgcolor : bgcolors) {
					applyStyleColor(bgcolor);
				}
			}
		}
	}

	/**
	 * Writes the filtered theme color into the mColor field declared on the span's exact runtime
	 * class; a subclass that does not declare mColor itself throws, and the span is silently left
	 * as is.
	 */
	public void applyStyleColor(CharacterStyle tcs) {

		if (tcs != null) {
			try {
				Field mColor = tcs.getClass().getDeclaredField("mColor");
				if (mColor != null) {
					mColor.setAccessible(true);
					mColor.setInt(tcs, getThemeColor());
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Three independent groups each take their first matching bit: text (2 before 8192),
	 * background (8 before 4), and drawables (16, 32, 64, then, unless 128 is set, 1024, 2048,
	 * 512). Flags 26 = 2|8|16 filter text, background and image; 1028 = 4|1024 recolor a solid
	 * background and filter the button drawable.
	 */
	public void applyFlags(View v, int flags, boolean noFilter) {
		if (v != null) {
			if (BitFlags.hasFlag(flags, 2)) {
				applyTextViewFilter(v, noFilter);
			} else if (BitFlags.hasFlag(flags, 8192)) {
				applyTextStyle(v);
			}

			if (BitFlags.hasFlag(flags, 8)) {
				applyBackgroundDrawableFilter(v, noFilter);
			} else if (BitFlags.hasFlag(flags, 4)) {
				applyBackgroundFilter(v, noFilter);
			}

			if (BitFlags.hasFlag(flags, 16)) {
				applyImageFilter(v, noFilter);
			} else if (BitFlags.hasFlag(flags, 32)) {
				applyImageColorFill(v, noFilter);
			} else if (BitFlags.hasFlag(flags, 64)) {
				applyCompoundFilter(v, noFilter);
			} else if (!BitFlags.hasFlag(flags, 128)) {
				// 128 跳过其余 drawable 处理
				if (BitFlags.hasFlag(flags, 1024)) {
					applyButtonFilter(v, noFilter);
				} else if (BitFlags.hasFlag(flags, 2048)) {
					applyProgressFilter(v, noFilter);
				} else if (BitFlags.hasFlag(flags, 512)) {
					applyListSelectorFilter(v, noFilter);
				}
			}
		}
	}

	/**
	 * types is a class path from v downward and offset the current depth; only views matched level
	 * by level down to the last type get applyFlags. With types {LinearLayout, TextView}, starting
	 * at a LinearLayout, its direct TextView children are colored; a non-ViewGroup reached before
	 * the last level ends that branch.
	 */
	public void applyFlagsToTree(View v, int flags, boolean noFilter, Class[] types, int offset) {
		if (v != null && types != null && offset < types.length) {
			if (offset == types.length - 1) {
				if (v != null && types[offset].isInstance(v)) {
					applyFlags(v, flags, noFilter);
				}
				return;
			} else {
				if (types[offset].isInstance(v)) {
					if (!(v instanceof ViewGroup)) return;

					int childCount = ((ViewGroup)v).getChildCount();
					if (childCount > 0) {
						++offset;
						for (int i = 0; i < childCount; i++) {
							View item = ((ViewGroup)v).getChildAt(i);
							// Each child is checked against the next type before recursing, so
							// branches that do not match are never entered.
							if (item != null && types[offset].isInstance(item)) {
								applyFlagsToTree(item, flags, noFilter, types, offset);
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Span colors win: the paint filter is set only when applyTextStyle found no styled text, and
	 * either way the view is marked drawn and invalidated.
	 */
	public void applyTextViewFilter(View v, boolean noFilter) {

		if (v != null && (v instanceof TextView)) {
			if (!applyTextStyle(v)) {
				applyTextFilter((TextView) v, noFilter);
			}
			invalidateDrawn(v);
		}
	}

	/**
	 * Passing null clears both, so later applies remove filters and filterColor returns colors
	 * unchanged.
	 */
	public void setColorMatrix(float[] matrix) {
		this.colorMatrix = matrix;

		if (this.colorMatrix != null) {
			ColorMatrix cm = new ColorMatrix(this.colorMatrix);
			this.colorFilter = new ColorMatrixColorFilter(cm);
		} else {
			this.colorFilter = null;
		}
	}

	public int getThemeColor() {
		return filterColor(themeColor);
	}

	/**
	 * Only a ColorDrawable background is replaced, by the theme color; noFilter is not consulted
	 * here.
	 */
	public void applyBackgroundFilter(View v, boolean noFilter) {

		if (v != null) {
			Drawable d = v.getBackground();
			if (d != null && (d instanceof ColorDrawable)) {
				v.setBackgroundColor(getThemeColor());
			}
			invalidateDrawn(v);
		}
	}


	/**
	 * Returns true when the text is a CharacterStyle or any Spannable, which tells
	 * applyTextViewFilter to skip the paint filter; plain strings and null text return false.
	 */
	public boolean applyTextStyle(View v) {
		if (v != null && v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null) {
				if (text instanceof CharacterStyle) {
					applyStyleColor((CharacterStyle) text);
					return true;
				} else if (text instanceof Spannable) {
					applySpannableColors((Spannable) text);
					return true;
				}
			}
		}

		return false;
	}

	public void applyBackgroundDrawableFilter(View v, boolean noFilter) {
		if (v != null) {
			applyDrawableFilter(v.getBackground(), noFilter);
			invalidateDrawn(v);
		}
	}

	/**
	 * A view that is not an ImageView is only invalidated.
	 */
	public void applyImageFilter(View v, boolean noFilter) {

		if (v != null) {
			if (v instanceof ImageView) {
			applyDrawableFilter(((ImageView) v).getDrawable(), noFilter);
			}
			invalidateDrawn(v);
		}
	}


	/**
	 * Swaps a ColorDrawable image for a new ColorDrawable of the theme color; other drawables stay
	 * as they are, and noFilter is not consulted.
	 */
	public void applyImageColorFill(View v, boolean noFilter) {
		if (v != null) {
			if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
				if (d != null && (d instanceof ColorDrawable)) {
				((ImageView) v).setImageDrawable(new ColorDrawable(getThemeColor()));
				}
			}
			invalidateDrawn(v);
		}
	}


	public void applyCompoundFilter(View v, boolean noFilter) {
		if (v != null && v instanceof TextView) {
			// The array holds left, top, right and bottom in that order; empty slots are null and
			// applyDrawableFilter skips them.
			Drawable[] dds = ((TextView)v).getCompoundDrawables();
			if (dds != null) {
				for (Drawable dd : dds) {
					applyDrawableFilter(dd, noFilter);
				}
			}
			invalidateDrawn(v);
		}
	}

	/**
	 * Unlike the other apply methods, this one does not call invalidateDrawn.
	 */
	public void applyListSelectorFilter(View v, boolean noFilter) {

		if (v != null && (v instanceof AbsListView)) {
			Drawable sd = ((AbsListView)v).getSelector();
			applyDrawableFilter(sd, noFilter);
		}
	}


	/**
	 * Reads the private button drawable of a CompoundButton or the check mark of a
	 * CheckedTextView; other views and reflection failures leave drawables untouched, but
	 * invalidateDrawn still runs because it sits outside the try.
	 */
	public void applyButtonFilter(View v, boolean noFilter) {
		if (v != null) {
			try {
				Field drawableField = null;
				if (v instanceof CompoundButton) {
					drawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
				}
				else if (v instanceof CheckedTextView) {
					drawableField = CheckedTextView.class.getDeclaredField("mCheckMarkDrawable");
				}
				if (drawableField != null) {
					drawableField.setAccessible(true);
					Drawable bd = (Drawable) drawableField.get(v);
					setDrawableFilter(bd, noFilter);
				}
			} catch (Exception e) {

			}
			invalidateDrawn(v);
		}
	}


	/**
	 * A SeekBar is also a ProgressBar, so it has both its progress drawable and its private thumb
	 * filtered.
	 */
	public void applyProgressFilter(View v, boolean noFilter) {
		if (v != null) {
			if (v instanceof ProgressBar) {
				Drawable pd = ((ProgressBar)v).getProgressDrawable();
				setDrawableFilter(pd, noFilter);
			}
			if (v instanceof SeekBar) {
				try {
					Field mThumb = AbsSeekBar.class.getDeclaredField("mThumb");
					if (mThumb != null) {
						mThumb.setAccessible(true);
						Drawable thumb = (Drawable) mThumb.get(v);
						setDrawableFilter(thumb, noFilter);
					}
				} catch (Exception e) {

				}
			}
			invalidateDrawn(v);
		}
	}
}
