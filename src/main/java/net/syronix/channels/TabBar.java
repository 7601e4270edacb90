/*
 * Shows a row of child views as tabs, keeps one selected index and paints a 2 dp bar in the
 * indicator color under the selected child. Clicks reach onClick because onLayout makes this bar
 * each child's click listener. onClick and setSelected then update the index, flag the matching
 * child as selected, pass that child to the item-selected listener and invalidate so dispatchDraw
 * repaints the bar. Colors and density are read from resources in the constructors.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ScreenUtils;

public class TabBar extends LinearLayout implements View.OnClickListener
	{
	/**
	 * -1 means no tab; initResources moves it to 0, and any index without a matching child draws
	 * no bar.
	 */
	private int             selectedIndex     = -1;
	private OnClickListener itemSelectedListener;
	private static float density = -1;
	
	private void initResources()
		{
		Context context = getContext();
		if (context == null)
			return;
		final Resources resources = context.getResources();
		if (resources == null)
			return;
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (displayMetrics == null)
			return;

		// If any lookup above returned null, the colors stay -1 and no tab is preselected.
		density = displayMetrics.density;
		indicatorColor = resources.getColor(R.color.tab_indicator);
		pressedColor = resources.getColor(R.color.tab_pressed);
		normalColor = resources.getColor(R.color.tab_normal);

		setSelected(0);		// enable initial indicator
		}
		
	protected int indicatorColor = -1;	
	protected int normalColor = -1;    
	protected int pressedColor = -1;	
		
	public TabBar(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		initResources();
		}

	protected void drawIndicator(Canvas canvas, Paint paint)
		{
		if (canvas == null || paint == null)
			return;
		int startX = 0;
		// Sums the widths of the tabs left of the selected one; with widths 100 and 120 and index
		// 2 the bar starts at x = 220.
		for (int i = 0; i < selectedIndex; ++i)
			{
			View child = getChildAt(i);
			startX += child != null ? child.getWidth() : 0;
			}

		// getChildAt gives null for -1 or an out-of-range index, so nothing is drawn then.
		View child = getChildAt(selectedIndex);
		if (child != null)
			{
			paint.setColor(indicatorColor);
			final float height = getMeasuredHeight();
			canvas.drawRect(startX, height - ScreenUtils.dpToPx(2),
					startX + child.getWidth(), height, paint);
			}
		}

	public TabBar(Context context, AttributeSet attrs, int defStyle)
		{
		super(context, attrs, defStyle);
		initResources();
		}

	@Override
	protected void dispatchDraw(Canvas canvas)
		{
		try
			{
			// Children are drawn first so the bar paints over their lower edge; any exception
			// while drawing is printed and swallowed.
			super.dispatchDraw(canvas);
			final Paint paint = new Paint();
			if (selectedIndex >= getChildCount())
				return;
				
			drawIndicator(canvas, paint);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}

	public int getSelected()
		{
		return selectedIndex;
		}

	@Override
	public void onClick(View view)
		{
		// A view that is not a child yields -1, which clears the selection without calling the
		// listener.
		int index = indexOfChild(view);
		if (selectedIndex != index)
			setSelected(index);
		}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
		super.onLayout(changed, left, top, right, bottom);

		for (int i = 0; i < getChildCount(); ++i)
			{
			View child = getChildAt(i);
			if (child != null)
				{
				// Runs on every layout, so children added after construction also get the selected
				// flag and this bar as their click listener.
				child.setSelected(i == selectedIndex);
				child.setOnClickListener(this);
				}
			}
		}

	@Override
	public void setOnClickListener(View.OnClickListener listener)
		{
		// Preventing default behavior
		}

	public void setOnItemSelected(OnClickListener listener)
		{
		itemSelectedListener = listener;
		}

	public void setSelected(int index)
		{
		// Repeating the current index does nothing, so the listener fires only on a change and
		// only for an index that has a child; invalidate lets dispatchDraw move the bar.
		if (selectedIndex != index)
			{
			selectedIndex = index;

			for (int i = 0; i < getChildCount(); ++i)
				{
				View child = getChildAt(i);
				if (child != null)
					{
					child.setSelected(i == selectedIndex);

					if (itemSelectedListener != null
							&& i == selectedIndex)
						itemSelectedListener.onClick(child);
					}
				}
			invalidate();
			}
		}
	}
