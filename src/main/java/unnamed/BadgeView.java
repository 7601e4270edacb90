package unnamed;

import net.syronix.mql5channels.R;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import net.syronix.channels.ViewHolderBase;

public class BadgeView extends ViewHolderBase {
	private CancelCallback clickListener;
	private TextSwitcher countSwitcher;

	private Visibility visibility = Visibility.GONE;
	private int count;
	/**
	 * -1 means there is no pending count.
	 */
	private int pendingCount = -1;

	public BadgeView(Context context, View view) {
		super(context, view);
		bindViews();
	}

	private void bindViews() {
		(countSwitcher = (TextSwitcher) findView(R.id.countSwitcher))
				.setFactory(this::createCountText);
		findView(R.id.badgeButton).setOnClickListener(this::onBadgeClick);
	}

	/**
	 * The colour -1 is opaque white (0xFFFFFFFF).
	 */
	private View createCountText() {
		TextView view = new TextView(context);
		view.setTextColor(-1);
		view.setTextSize(12f);
		view.setIncludeFontPadding(false);
		view.setPadding(4, 4, 4, 4);
		view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private void onBadgeClick(View view) {
		// Clicks are ignored while the badge is hidden.
		if (visibility == Visibility.VISIBLE && clickListener != null) {
			clickListener.run();
		}
	}

	private enum Visibility {
		VISIBLE,
		GONE
	}

	public BadgeView setClickListener(CancelCallback callback) {
		clickListener = callback;
		return this;
	}

	public void setCount(int count) {
		this.count = count;
		updateCount(count);
	}

	public void setVisibleAnimated(boolean visible) {
		Visibility vis = visible ? Visibility.VISIBLE : Visibility.GONE;
		// Requesting the current state does nothing, so the show or hide animation does not
		// replay.
		if (visibility == vis) {
			return;
		}
		if (vis == Visibility.VISIBLE) {
			ViewAnimations.show(contentView);
		} else {
			ViewAnimations.hide(contentView);
		}
		visibility = vis;
	}

	public void clearPendingIfBelow(int value) {
		// Drops the pending count only when value is strictly below it.
		if (pendingCount != -1 && value < pendingCount) {
			pendingCount = -1;
		}
	}

	/**
	 * The count only goes down; a value equal to or above the current count is ignored. Values
	 * over 99 show "99+", and at 0 the switcher is hidden.
	 */
	public void updateCount(int count) {
		if (count >= this.count) {
			return;
		}
		this.count = count;
		countSwitcher.setText(count > 99 ? "99+" : String.valueOf(count));
		setViewVisible(countSwitcher, this.count > 0);
	}

	@Override
	protected int getViewId() {
		return R.id.badgeLayout;
	}

	/**
	 * Returns -1 when nothing is pending; the pending count is always cleared.
	 */
	public int takePendingCount() {
		int res = pendingCount;
		pendingCount = -1;
		return res;
	}

	public int getCount() {
		return count;
	}

	public void setPendingCount(int count) {
		this.pendingCount = count;
	}
}
