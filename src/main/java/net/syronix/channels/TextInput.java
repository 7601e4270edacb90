/*
 * Combines a label TextView and an EditText inflated from a layout and filled from the TextInput
 * XML attributes. Tapping the label focuses the field and asks the input method to show the soft
 * keyboard. The input type is remembered so setEnabled can restore it after disabling, and the
 * typed text survives a state save and restore through SavedState.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextInput extends FrameLayout
	{
	/**
	 * Last input type passed to setInputType; setEnabled(true) puts it back on the field.
	 */
	private int format;
	private TextView leftHint = null;
	private EditText input = null;

	private void applyAttributes(Context context, AttributeSet attrs)
		{
		// Must run after setupUi, since it writes into the label and field found there.
		final TypedArray attrsArray =
				context.obtainStyledAttributes
						(attrs, R.styleable.TextInput, 0, 0);
		try
			{
			final String leftText =
					attrsArray.getString(R.styleable.TextInput_leftHint);
			final String hintText =
					attrsArray.getString(R.styleable.TextInput_rightHint);
			// Defaults to 1 when the attribute is absent.
			final int format =
					attrsArray.getInteger(R.styleable.TextInput_inputType, 1);
			leftHint.setText(leftText);
			input.setHint(hintText);
			setInputType(format);
			}
		finally
			{
			// Recycling in finally releases the TypedArray even if applying a value throws.
			attrsArray.recycle();
			}
		}

	private void setupUi(Context context)
		{
		View.inflate(context, R.layout.text_input, this);
		input = (EditText) findViewById(R.id.value);
		leftHint = (TextView) findViewById(R.id.hint);
		if (leftHint != null)
			leftHint.setOnTouchListener(new View.OnTouchListener()
			{
			@Override
			public boolean onTouch(View v, MotionEvent event)
				{
				// Every event but ACTION_UP is consumed, so only a finished tap focuses the field;
				// the UP event itself returns false.
				if (event.getActionMasked() != MotionEvent.ACTION_UP)
					return true;
				if(input != null)
					{
					input.requestFocus();
					final InputMethodManager imm = (InputMethodManager) leftHint.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm != null)
						imm.showSoftInput(input, 0);
					}
				return false;
				}
			});
		}

	public TextInput(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		setupUi(context);
		applyAttributes(context, attrs);
		}

	public void addTextWatcher(final TextWatcher textWatcher)
		{
		input.addTextChangedListener(textWatcher);
		}

	public CharSequence getText()
		{
		// Returns an empty string when the field was not found in the inflated layout.
		return input != null ? input.getText() : "";
		}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
		{
		// The cast expects the state produced by onSaveInstanceState below.
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState);
		setText(savedState.text);
		}

	@Override
	protected Parcelable onSaveInstanceState()
		{
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState savedState = new SavedState(superState);
		final CharSequence text = getText();
		if (text != null)
			savedState.text = text.toString();
		return savedState;
		}

	@Override
	public void setEnabled(boolean enabled)
		{
		super.setEnabled(enabled);

		if (input != null)
			{
			if (!enabled)
				{
				// TYPE_NULL marks the field as non-editable while disabled; enabling puts back the
				// stored format.
				input.setInputType(InputType.TYPE_NULL);
				input.setEnabled(false);
				} else
				{
				input.setEnabled(true);
				input.setInputType(format);
				}
			}
		}

	public void setFilters(InputFilter[] filters)
		{
		if (input != null)
			input.setFilters(filters);
		}

	public void setInputType(final int format)
		{
		this.format = format;
		if (input != null)
			input.setInputType(format);
		}

	public void setLeftHint(final CharSequence hint)
		{
		if (leftHint != null)
			leftHint.setText(hint);
		}

	public void setMaxLengthFilter(int maxLength)
		{
		// Replaces any filters already set with a single length limit.
		InputFilter FilterArray[] = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		setFilters(FilterArray);
		}

	public void setRightHint(final CharSequence hint)
		{
		input.setHint(hint);
		}

	public void setText(final CharSequence chars)
		{
		if (input != null)
			input.setText(chars);
		}

	public void setValueColor(int color)
		{
		input.setTextColor(color);
		}

	public TextInput(Context context, AttributeSet attrs, int defStyle)
		{
		super(context, attrs, defStyle);
		setupUi(context);
		applyAttributes(context, attrs);
		}

	private static class SavedState extends View.BaseSavedState
		{
		/**
		 * Lets the framework rebuild a SavedState from a Parcel.
		 */
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
		{
		@Override
		public SavedState createFromParcel(Parcel source)
			{
			return new SavedState(source);
			}

		@Override
		public SavedState[] newArray(int size)
			{
			return new SavedState[size];
			}
		};

		String text;

		@Override
		public void writeToParcel(Parcel dest, int flags)
			{
			// The text is written after the parent state, the same order the Parcel constructor
			// reads it back.
			super.writeToParcel(dest, flags);
			dest.writeString(text);
			}

		SavedState(Parcelable source)
			{
			super(source);
			}

		private SavedState(Parcel source)
			{
			super(source);
			text = source.readString();
			}
		}
	}
