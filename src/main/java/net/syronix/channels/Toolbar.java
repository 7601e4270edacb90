/*
 * Builds a toolbar from an inflated layout. It has a navigation icon and back button, a title and
 * subtitle, an optional right button and a row of menu items made from an Android Menu. updateMenu
 * fits as many items as the measured width allows, adds icons through addMenuItemView and text
 * through addTextMenuItem, and moves the rest behind an overflow button. That button's popup is
 * shown by the DialogHost given to setPopupManager. Choices from the row or the popup reach the
 * MenuProvider through notifyMenuItem. When the NetworkState2 given to setScreenManager reports
 * dual pane, navigation toggles icon visibility and title sizes are left as they are.
 */
package net.syronix.channels;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;

import unnamed.Fonts;
import unnamed.ScreenUtils;
import unnamed.NetworkState2;
import unnamed.IconCache;
import unnamed.CancelCallback;
import unnamed.DialogHost;
import unnamed.TextStyler;
import unnamed.MenuItemAdapter;

public class Toolbar extends FrameLayout
	{
	private ActionMode      actionMode;
	private View            backButton;
	private ImageView       button;
	private View.OnClickListener backListener;
	private ImageView       iconView;
	private MenuItemAdapter overflowMenu;
	private MenuProvider    menuProvider;
	private DialogHost popupManager;
	private NetworkState2 screenManager;
	private IconCache       iconProvider;
	private View            leftPart;

	public Toolbar(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		init(context);
		}

	public Toolbar(Context context, AttributeSet attrs, int defStyle)
		{
		super(context, attrs, defStyle);
		init(context);
		}

	protected void addMenuItem(Context context, ViewGroup layout, MenuItem item,
			Drawable drawable, int itemId, OnClickListener listener)
		{
		addMenuItemView(context, layout, item, drawable, itemId, listener, R.drawable.menu_item_background);
		}

	/**
	 * Width of one menu slot, 52 times the density, computed once when the class loads.
	 */
	protected static final int itemWidth = (int) (ScreenUtils.density() * 52);

	protected static void addMenuItemView(Context context, ViewGroup layout,
			MenuItem item, Drawable drawable, int itemId, OnClickListener listener, int background)
		{
		// Nothing is added when there is no icon or no target layout.
		if (drawable != null)
			{
			ImageView imageView = new ImageView(context);
			View view = item == null ? null : item.getActionView();
			final RelativeLayout itemLayout = new RelativeLayout(context);
			if (layout != null)
				{
				itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
						itemWidth,
						ViewGroup.LayoutParams.MATCH_PARENT));
				itemLayout.setGravity(Gravity.CENTER);

				// A null item is the overflow button, which is always clickable; disabled items
				// get neither a click listener nor the pressed background.
				if (item == null || item.isEnabled())
					{
					itemLayout.setOnClickListener(listener);
					itemLayout.setBackgroundResource(background);
					}

				// A long press shows the item title in a toast placed at the slot's left edge just
				// below it; a NullPointerException from show is ignored.
				if (item != null)
					itemLayout.setOnLongClickListener(new OnLongClickListener()
					{
					@Override
					public boolean onLongClick(View view)
						{
						final int[] location = new int[2];
						itemLayout.getLocationInWindow(location);
						final Toast toast = Toast.makeText(context, item.getTitle(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP | Gravity.LEFT,
								location[0], location[1] + itemLayout.getHeight());
						try
							{
							toast.show();
							} catch (NullPointerException ignored)
							{
							}
						return true;
						}
					});

				itemLayout.setId(itemId);

				imageView.setImageDrawable(drawable);
				imageView.setEnabled(item == null || item.isEnabled());
				// An action view replaces the icon; it is first detached from any old parent,
				// since a view that has a parent cannot be added elsewhere.
				if (view != null)
					{
					if (view.getParent() instanceof ViewGroup)
						((ViewGroup) view.getParent()).removeView(view);
					itemLayout.addView(view);
					}
				else
					itemLayout.addView(imageView);

				layout.addView(itemLayout);
				}
			}
		}

	protected void addTextMenuItem(MenuItem item, CharSequence title, int itemId, View.OnClickListener listener)
		{
		if (TextUtils.isEmpty(title))
			return;

		ViewGroup layout = getMenuLayout();
		if (layout == null)
			return;

		final TextView view = (TextView) LayoutInflater
				.from(getContext()).inflate(R.layout.toolbar_text_item, null, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Only enabled items get the id and click listener; with a null item the view gets
		// neither.
		if (item != null)
			{
			final boolean enabled = item.isEnabled();
			if (enabled)
				{
				view.setId(itemId);
				view.setOnClickListener(listener);
				}
			view.setEnabled(enabled);
			}

		view.setText(title);
		view.setTypeface(Fonts.get(Typeface.BOLD, getContext()));
		layout.addView(view);
		}

	private int computeVisibleItemCount(int menuItemsCount, int defValue)
		{
		// Before measurement the width is 0 and the default count is used.
		final int layoutWidth = getMeasuredWidth();
		if (layoutWidth == 0)
			return defValue;
		// One slot is kept for the overflow button unless the slots equal the item count. With 104
		// px slots and width 300, 2 slots fit; for 5 items that gives 1, and min(5, 1) = 1.
		final int itemsCount = layoutWidth / itemWidth;
		return Math.min(defValue, itemsCount > 0 && itemsCount != menuItemsCount
				? itemsCount - 1 : itemsCount);
		}

	protected View getCustomView()
		{
		// The view lookups below search this root; a subclass may return a different one.
		return this;
		}

	protected ViewGroup getMenuLayout()
		{
		try
			{
			// A null root from getCustomView yields null here instead of throwing.
			return (ViewGroup) getCustomView().findViewById(R.id.menu_layout);
			}
		catch (NullPointerException unused)
			{
			return null;
			}
		}

	public OnClickListener getOnBackListener()
		{
		return backListener;
		}

	protected TextView getSubTitleView()
		{
		try
			{
			return (TextView) getCustomView().findViewById(R.id.subtitle);
			}
		catch (NullPointerException unused)
			{
			return null;
			}
		}

	protected TextView getTitleView()
		{
		try
			{
			return (TextView) getCustomView().findViewById(R.id.title);
			}
		catch (NullPointerException unused)
			{
			return null;
			}
		}

	private void init(Context context)
		{
		// Inflates the toolbar layout into this view, hides the logo and caches the parts that
		// later methods use.
		final View layout = View.inflate(context, R.layout.toolbar, this);
		final View logoView = layout.findViewById(R.id.logo);
		logoView.setVisibility(GONE);
		leftPart = findViewById(R.id.left_part);
		button = (ImageView) findViewById(R.id.right_button);
		backButton = findViewById(R.id.back_button);
		iconView = (ImageView) findViewById(R.id.nav_icon);
		iconProvider = new IconCache(context);
		setBackgroundResource(R.drawable.toolbar_background);
		}

	private boolean isScreenActive()
		{
		// Without a screen manager the one-pane behavior is used.
		return screenManager == null ? false : screenManager.isDualPane();
		}

	public void hideRightIcon()
		{
		button.setVisibility(View.GONE);
		}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback)
		{
		// Only one action mode is kept; starting a new one finishes the old one.
		if (actionMode != null)
			actionMode.finish();
		actionMode = new ToolbarActionMode(getContext(), this, callback)
		{
		@Override
		public void finish()
			{
			// Clearing the field on finish keeps a later startActionMode from finishing a mode
			// that has already ended.
			actionMode = null;
			super.finish();
			}
		};
		return actionMode;
		}

	private void showPopup(final ListPopupMenu.OnItemChosenListener listener, View v)
		{
		Context context = getContext();
		if (context == null)
			return;
		final ListPopupMenu popup = new ListPopupMenu(context);
		popup.setAdapter(overflowMenu);
		popup.setOnItemChosenListener(listener);
		// The popup is anchored at the overflow button, which updateMenu gives this id.
		View parentLayoutPopup = findViewById(R.id.overflow_button);
		int xOffset = -(int) ScreenUtils.dpToPx(8);
		// The popup is shifted by -dpToPx(8) horizontally and by that value minus the button
		// height vertically; if dpToPx(8) is 16 and the button is 104 px tall, the offsets are -16
		// and -120.
		int yOffset = xOffset - parentLayoutPopup.getHeight();
		// Without a DialogHost the popup is built but never shown.
		if (popupManager != null)
			popupManager.showPopup(popup, parentLayoutPopup, xOffset, yOffset);
		}

	private void notifyMenuItem(MenuItem item)
		{
		// Choices are dropped when no MenuProvider is set.
		if (menuProvider != null)
			menuProvider.onMenuItemSelected(item);
		}

	public boolean isVisible()
		{
		return getVisibility() == View.VISIBLE;
		}

	public void updateMenu(Menu menu, MenuInflater menuInflater)
		{
		final ViewGroup menuLayout = getMenuLayout();
		// Old item views are removed before the null checks, so a null menu leaves the row empty.
		if (menuLayout != null)
			menuLayout.removeAllViewsInLayout();
		if (menu == null || menuLayout == null)
			return;

		menuLayout.setVisibility(menu.size() == 0 ? View.GONE : View.VISIBLE);

		final int visibleItemDefCount = 5;

		final int visibleMenuCount = computeVisibleItemCount(menu.size(), visibleItemDefCount);
		boolean hasIcons = false;
		int visibleCount = -1;
		// Null items, and items with neither icon nor title, are skipped but still use up visible
		// slots.
		for (int i = 0; i < Math.min(visibleMenuCount, menu.size()); ++i)
			{
			final MenuItem item = menu.getItem(i);
			if (item == null)
				continue;
			final Drawable drawable = item.getIcon();
			if (drawable != null)
				{
				addMenuItem(getContext(), getMenuLayout(), item, drawable, item.getItemId(), new OnClickListener()
				{
				@Override
				public void onClick(View view)
					{
					notifyMenuItem(item);
					}
				});
				hasIcons = true;
				}
			else if (item.getTitle() != null)
				{
				// a text item after an icon item goes to the overflow menu
				if (hasIcons)
					{
					// Index i becomes the first overflow item; for items icon, icon, text, icon
					// with 5 slots, the two icons are shown and visibleCount becomes 2.
					visibleCount = i;
					break;
					}
				addTextMenuItem(item, item.getTitle(), item.getItemId(), new OnClickListener()
				{
				@Override
				public void onClick(View view)
					{
					notifyMenuItem(item);
					}
				});
				}
			}

		menuLayout.setVisibility(menu.size() > 0 ? View.VISIBLE : View.GONE);

		// If the loop ran to the end, the overflow starts after the computed slot count.
		if (visibleCount < 0)
			visibleCount = visibleMenuCount;

		// The overflow adapter is reused across calls and receives the menu plus the number of
		// items already shown.
		if (menu.size() > visibleCount)
			{
			if (overflowMenu == null)
				overflowMenu = new MenuItemAdapter(getContext());
			overflowMenu.setMenuItems(menu, visibleCount);

			final ListPopupMenu.OnItemChosenListener listener = new ListPopupMenu.OnItemChosenListener()
			{
			@Override
			public void onItemChosen(int position)
				{
				if (overflowMenu == null)
					return;
				Object item = overflowMenu.getItem(position);
				// Only enabled MenuItems are passed on to the provider.
				if (item instanceof MenuItem && ((MenuItem) item).isEnabled())
					notifyMenuItem((MenuItem) item);
				}
			};

			final Drawable drawable = new IconCache(getContext()).getDrawable(R.drawable.ic_more);
			// Added after the item loop, so the overflow button is the last child of the menu
			// layout.
			addMenuItem(getContext(), getMenuLayout(), null,
					drawable, R.id.overflow_button, new View.OnClickListener()
			{
			@Override
			public void onClick(View view)
				{
				showPopup(listener, view);
				}
			});
			}
		}

	public void updateNavigation(boolean useCloseIcon)
		{
		if (iconView == null)
			return;
		// In the two-pane layout, the icon is shown or hidden and the back button's
		// clickability follows it; otherwise the icon is swapped between close and back.
		if (isScreenActive())
			{
			if (useCloseIcon)
				{
				iconView.setVisibility(GONE);
				backButton.setClickable(false);
				}
			else
				{
				iconView.setVisibility(VISIBLE);
				backButton.setClickable(true);
				}
			} else
			{
			if (useCloseIcon)
				{
				iconView.setImageDrawable(
						iconProvider.getDrawable(R.drawable.ic_close));
				} else
				{
				final Drawable icon = iconProvider.getDrawable(
						R.drawable.ic_back);
				// Auto-mirroring flips the back arrow in right-to-left layouts.
				icon.setAutoMirrored(true);
				iconView.setImageDrawable(icon);
				}
			}
		}

	public void setLeftPartVisible(boolean visible)
		{
		if (leftPart == null)
			return;
		leftPart.setVisibility(visible ? VISIBLE : GONE);
		}

	public void setMenuProvider(MenuProvider provider)
		{
		menuProvider = provider;
		}

	public void setOnBackListener(OnClickListener listener)
		{
		// Kept for getOnBackListener and attached to the back button when that view exists.
		backListener = listener;
		if (backButton != null)
			backButton.setOnClickListener(listener);
		}

	public void setPopupManager(DialogHost popupManager)
		{
		this.popupManager = popupManager;
		}

	public void setScreenManager(NetworkState2 manager)
		{
		this.screenManager = manager;
		}

	@Override
	public void setBackgroundResource(int resid)
		{
		super.setBackgroundResource(resid);
		}

	public void setRightIcon(Drawable icon, final CancelCallback listener)
		{
		// A null icon hides the button; the click handler ignores a null callback.
		if (icon != null)
			{
			button.setVisibility(VISIBLE);
			button.setImageDrawable(icon);
			button.setOnClickListener(view ->
			{
			if (listener != null)
				listener.run();
			});
			} else
			hideRightIcon();
		}

	public void setSubTitle(String subTitle, int dpSize)
		{
		final TextView view = getSubTitleView();
		if (view != null)
			{
			view.setText(subTitle);
			// The size is applied only in the one-pane layout; a null subtitle hides the
			// view.
			if (!isScreenActive())
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
			view.setVisibility(subTitle != null ? VISIBLE : GONE);
			}
		}

	public void setSubTitleColor(int color)
		{
		final TextView view = getSubTitleView();
		// The color argument is a color resource id, resolved against the view's context.
		if (view != null)
			view.setTextColor(ContextCompat.getColor(view.getContext(), color));
		}

	public void setTitle(String title, int dpSize)
		{
		final TextView view = getTitleView();
		if (view != null)
			{
			view.setText(title);
			// dpSize is ignored in dual-pane mode, as it is for the subtitle.
			if (!isScreenActive())
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
			}
		}

	public void setTitleColor(int color)
		{
		final TextView textView = getTitleView();
		if (textView != null)
			textView.setTextColor(ContextCompat.getColor(textView.getContext(), color));
		// The navigation icon is tinted with the same color resource as the title.
		final ImageView imageView = (ImageView) getCustomView().findViewById(R.id.nav_icon);
		if (imageView != null)
			{
			imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), color));
			}
		}

	public void setTitleDrawable(Integer resourceId)
		{
		final TextView view = getTitleView();
		if (view != null)
			TextStyler.setDrawable(view, resourceId);
		}
	}
