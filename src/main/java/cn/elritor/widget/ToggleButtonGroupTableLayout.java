package cn.elritor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A table of RadioButtons, one or more to a TableRow, of which one at a time is checked.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

	public ToggleButtonGroupTableLayout(Context context) {
		super(context);
	}

	public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A row's buttons are hooked when the row joins the table.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only RadioButtons already inside the row when it joins the table get this listener;
		// buttons added to a row afterwards are not hooked.
		if (child instanceof TableRow) {
			TableRow row = (TableRow) child;
			for (int i = 0; i < row.getChildCount(); i++)
				if (row.getChildAt(i) instanceof RadioButton)
					row.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by id, so two buttons with the same id are checked and unchecked
		// together.
		check(v.getId());
	}

	/**
	 * Checks the button with this id and unchecks all others.
	 */
	public void check(int id) {
		for (int r = 0; r < getChildCount(); r++) {
			if (!(getChildAt(r) instanceof TableRow))
				continue;
			TableRow row = (TableRow) getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++)
				if (row.getChildAt(i) instanceof RadioButton) {
					RadioButton rb = (RadioButton) row.getChildAt(i);
					// Every button is set, not just the old and the new one, so after a check
					// exactly the buttons with this id are checked.
					rb.setChecked(rb.getId() == id);
				}
		}
	}

	/**
	 * The id of the checked button, or -1 if none is.
	 */
	public int getCheckedRadioButtonId() {
		for (int r = 0; r < getChildCount(); r++) {
			if (!(getChildAt(r) instanceof TableRow))
				continue;
			TableRow row = (TableRow) getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++)
				if (row.getChildAt(i) instanceof RadioButton
						&& ((RadioButton) row.getChildAt(i)).isChecked())
					return row.getChildAt(i).getId();
		}
		// View.NO_ID is -1, the "none" that the doc comment gives.
		return View.NO_ID;
	}
}
