/*
 * Shows a hint and a value in two TextViews inflated from a layout, filled from the ValueField XML
 * attributes or through setHint and setText. Child view state is not restored, and the bottom
 * border loses its background when this view has one of its own.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ValueField extends FrameLayout
	{
	private TextView hintView;
	private TextView valueView;

	public ValueField(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		// initViews must run before applyAttributes, which writes into the views it finds.
		initViews();
		applyAttributes(context, attrs);
		}

	private void applyAttributes(Context context, AttributeSet attrs)
		{
		final TypedArray array = context.obtainStyledAttributes(
				attrs, R.styleable.ValueField, 0, 0);
		try
			{
			final String hint = array.getString(
					R.styleable.ValueField_hint);
			final String text = array.getString(
					R.styleable.ValueField_text);
			// Missing attributes come back null and leave the views empty.
			setHint(hint);
			setText(text);
			} finally
			{
			array.recycle();
			}
		}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
		{
		// Prevents restoring instance state of the child views.
		}

	private void initViews()
		{
		View.inflate(getContext(), R.layout.value_field, this);
		hintView = (TextView) findViewById(
				R.id.hint);
		valueView = (TextView) findViewById(
				R.id.value);
		View bottomBorder = findViewById(R.id.bottom_border);
		// A background from XML is already applied by the super constructor, so it is visible
		// here.
		if (bottomBorder != null && getBackground() != null)
			bottomBorder.setBackground(null);
		}

	public void setHint(CharSequence hint)
		{
		if (hintView != null)
			hintView.setText(hint);
		}

	public void setText(CharSequence text)
		{
		if (valueView != null)
			valueView.setText(text);
		}

	public ValueField(Context context, AttributeSet attrs, int defStyle)
		{
		super(context, attrs, defStyle);
		initViews();
		applyAttributes(context, attrs);
		}
	}
