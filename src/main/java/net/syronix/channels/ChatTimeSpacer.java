/*
 * A header shown between chat messages, holding a date line, a title and a top spacer, with a
 * separator that is visible whenever the date or the title is. Each public method changes
 * visibility and then calls updateSeparator so the separator follows.
 */
package net.syronix.channels;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ChatTimeSpacer extends FrameLayout {
    private long timestamp = -1;

    private TextView dateView;
    private TextView titleView;
    private View separatorView;
    private View spacerView;

    public ChatTimeSpacer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatTimeSpacer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The spacer view plays no part here; only the date and title visibility decide.
     */
    private void updateSeparator() {
        if (dateView.getVisibility() == GONE && titleView.getVisibility() == GONE) {
            separatorView.setVisibility(GONE);
        } else {
            separatorView.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.chat_timespacer, this);

        dateView = findViewById(R.id.spacer_timestamp);
        titleView = findViewById(R.id.spacer_title);
        separatorView = findViewById(R.id.date_separator);
        spacerView = findViewById(R.id.chat_spacer_top);
    }

    public void setTime(long tm) {
        dateView.setVisibility(VISIBLE);
        // Times are compared by whole days since the epoch in UTC: tm 90000000 and 100000000 both
        // give day 1, so the text is kept. A view not yet laid out (width 0) is reformatted
        // anyway, and the text shows the device's local date.
        if ((tm / 86400000 != timestamp / 86400000) || (dateView.getWidth() <= 0)) {
            dateView.setText(DateUtils.formatDateTime(getContext(), tm, DateUtils.FORMAT_SHOW_DATE));
            dateView.requestLayout();
            timestamp = tm;
        }

        updateSeparator();
    }

    public void showSpacer() {
        dateView.setVisibility(GONE);
        spacerView.setVisibility(VISIBLE);
        updateSeparator();
    }

    public void hideAll() {
        dateView.setVisibility(GONE);
        spacerView.setVisibility(GONE);
        updateSeparator();
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
        updateSeparator();
    }
}
