package com.meldatia.app.notepadpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The note editor: draws ruled lines under the text and reports every cursor move.
 */
public class LinedEditText extends EditText {

	/**
	 * Told the cursor position on every selection change.
	 */
	public interface OnCursorChangedListener {
		void onCursorChanged(int position);
	}

	public Paint linePaint = new Paint(); // Paint of the ruled lines.

	public boolean ruled = true; // Are the ruled lines drawn?

	public OnCursorChangedListener cursorListener;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRuled(boolean ruled) {
		this.ruled = ruled;

		invalidate();
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);

		invalidate();
	}

	public void setCursorChangedListener(OnCursorChangedListener listener) {
		cursorListener = listener;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// The superclass constructor sets the text before the listener exists.
		if (cursorListener != null) {
			cursorListener.onCursorChanged(selStart);
		}
	}

	/**
	 * A line is drawn under each baseline, carried on below the text to the bottom of the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (ruled) {
			int lineHeight = getLineHeight();

			int baseline = getLineBounds(0, null) + 1;

			for (int y = baseline; y < Math.max(getHeight(), getLineCount() * lineHeight); y += lineHeight) {
				canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
			}
		}

		super.onDraw(canvas);
	}
}
