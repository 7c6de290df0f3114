/*
 * Creates pages by reflection from their class, attaches the host activity and runs onCreate. The
 * second variant also adds the page's view to a container, stretched to fill it. Both return null
 * when an argument is missing or DensityUtils is not ready. If creation throws, the exception is
 * logged and whatever page was built so far is returned, which may be an instance whose onCreate
 * failed.
 */
package com.nd.android.pandareader.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareaderlib.util.LogUtils;

public final class PageFactory
{
	public static BasePage createPage(Class<? extends BasePage> clazz,
			Activity activity, Bundle savedInstanceState)
	{
		BasePage page = null;
		try
		{
			if (clazz == null | !DensityUtils.isReady() || activity == null)
			{
				return null;
			}
			
			// newInstance needs an accessible no-argument constructor; without one, the exception
			// is logged and null is returned.
			page = clazz.newInstance();
			if (page != null)
			{
				// The activity is assigned before onCreate so the page can use it during creation.
				page.activity = activity;
				page.onCreate(savedInstanceState);
			}
			return page;
		}
		catch (Exception e)
		{
			LogUtils.error(e);
		}
		return page;
	}

	public static BasePage createPageInto(Class<? extends BasePage> clazz,
			Activity activity, Bundle savedInstanceState, ViewGroup into)
	{
		BasePage page = null;
		try
		{
			if (clazz == null | !DensityUtils.isReady() || activity == null
					|| into == null)
			{
				return null;
			}
			
			page = clazz.newInstance();
			if (page != null)
			{
				page.activity = activity;
				page.onCreate(savedInstanceState);
				// A page with no content view is still returned, just not attached to the
				// container.
				if (page.getContentView() != null)
				{
					ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					into.addView(page.getContentView(), layParams);
				}
			}
			return page;
		}
		catch (Exception e)
		{
			LogUtils.error(e);
		}
		return page;
	}
}
