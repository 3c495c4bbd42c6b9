/*
 * Builds a vertical layout: a rounded row (left icon, stretching single-line EditText, right icon)
 * above a 2 dp accent line that starts hidden. The constructor wires the EditText's focus and text
 * events and the right icon's clicks to one optional listener. Each event reads the listener field
 * when it fires, so the listener can be set or replaced at any time. The filter methods append to
 * the EditText's existing input filters, so they combine with each other and with filters already
 * present.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Input row: left icon, text field, right (clear) icon, with a focus line below. Focus and
 * right-icon events report this view; text events report the inner EditText. While focused,
 * the right icon follows whether the field holds text.
 */
public class RightEventEditText extends LinearLayout {
	private final ImageView leftImg, rightImg;
	private final EditText editText;
	private final View focusView;
	/**
	 * Null until setRightEventEditTextListener is called. Every forwarding path checks it, so
	 * events before then are dropped.
	 */
	private RightEventEditTextListener listener;

	public RightEventEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Icons are 24 dp square with 8 dp side padding on the row. The row's corner radius is
		// half the padding, which is 4 dp.
		int size = NoticeDialog.dp(context, 24), pad = NoticeDialog.dp(context, 8);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, 0, pad, 0);
		row.setBackground(NoticeDialog.round(0xFFF2F3F5, pad / 2f));
		leftImg = new ImageView(context);
		editText = new EditText(context);
		editText.setSingleLine();
		editText.setBackground(null);
		editText.setTextColor(NoticeDialog.TEXT);
		editText.setHintTextColor(NoticeDialog.SUB);
		rightImg = new ImageView(context);
		row.addView(leftImg, size, size);
		// Width 0 with weight 1 lets the field take all the space between the two fixed icons.
		row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.addView(rightImg, size, size);
		addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		focusView = new View(context);
		focusView.setBackgroundColor(NoticeDialog.ACCENT);
		focusView.setVisibility(GONE);
		addView(focusView, LayoutParams.MATCH_PARENT, NoticeDialog.dp(context, 2));

		// A focus change does not update the right icon. The icon changes only on later text edits
		// while focused, or through showRightIcon and hideRightIcon.
		editText.setOnFocusChangeListener((v, hasFocus) -> {
			if (listener != null) {
				listener.onFocusChange(this, hasFocus);
			}
		});
		rightImg.setOnClickListener(v -> {
			if (listener != null) {
				listener.onRightIconClick(this);
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (listener != null) {
					listener.beforeTextChanged(editText, s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Edits made while unfocused, such as setText from code, leave the right icon's
				// visibility as it was.
				if (editText.hasFocus()) {
					rightImg.setVisibility(s.length() > 0 ? VISIBLE : GONE);
				}
				if (listener != null) {
					listener.onTextChanged(editText, s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.afterTextChanged(editText, s);
				}
			}
		});
	}

	public EditText getInputEditText() {
		return editText;
	}

	/** The line under the field; the caller shows it while focused. */
	public View getFocusView() {
		return focusView;
	}

	public ImageView getLeftReetImg() {
		return leftImg;
	}

	public ImageView getRightReetImg() {
		return rightImg;
	}

	public void showRightIcon() {
		rightImg.setVisibility(VISIBLE);
	}

	public void hideRightIcon() {
		rightImg.setVisibility(GONE);
	}

	/** Accepts only digits and X/x. */
	public void applyIdNumberFilter() {
		addFilter((source, start, end, dest, dstart, dend) -> {
			// Only the inserted range from start to end is scanned, so text already in the field
			// is never rechecked.
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
					kept.append(c);
				}
			}
			// Returning null makes the framework accept the source unchanged; otherwise only the
			// kept characters are inserted. For example, pasting "12a3X" keeps "123X", which is 4
			// of 5 characters, so the builder is returned.
			return kept.length() == end - start ? null : kept;
		});
	}

	/** At most 18 characters. */
	public void applyIdNumberLength() {
		addFilter(new InputFilter.LengthFilter(18));
	}

	private void addFilter(InputFilter filter) {
		// The current filters are copied into an array one slot longer, so earlier filters such as
		// a length limit stay in force. Calling an apply method twice adds its filter twice.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}

	public void setRightEventEditTextListener(RightEventEditTextListener listener) {
		this.listener = listener;
	}

	public interface RightEventEditTextListener {
		void onFocusChange(View view, boolean hasFocus);

		void beforeTextChanged(View view, CharSequence s, int start, int count, int after);

		void onTextChanged(View view, CharSequence s, int start, int before, int count);

		void afterTextChanged(View view, Editable editable);

		void onRightIconClick(View view);
	}
}
