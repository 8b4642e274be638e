package com.meldatia.app.notepadpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import app.editor.Directions;

/**
 * The search box: its right compound drawable works as a button.
 */
public class CustomEditText extends EditText {

	/**
	 * Told which compound drawable was tapped.
	 */
	public interface DrawableClickListener {
		void onClick(Directions.Direction target);
	}

	public DrawableClickListener drawableClickListener;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		drawableClickListener = listener;
	}

	/**
	 * A touch lifted over the right drawable goes to the listener instead of the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null
				&& getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getCompoundPaddingRight()) {
			drawableClickListener.onClick(Directions.Direction.RIGHT);

			return true;
		}

		return super.onTouchEvent(event);
	}
}
