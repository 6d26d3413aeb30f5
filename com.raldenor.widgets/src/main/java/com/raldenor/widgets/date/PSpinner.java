/*
 * A composite holding a text field with a stacked up/down button pair to its right. It forwards
 * button presses to a replaceable ISpinnerAction, which does nothing until setAction supplies one.
 */
package com.raldenor.widgets.date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PSpinner extends Composite {

	private Text text;
	private ISpinnerAction action;

	public PSpinner(Composite parent, int style) {
		super(parent,style);
        FormLayout lyt = new FormLayout();
        lyt.spacing = 0;
		this.setLayout(lyt);

		text = new Text(this,SWT.NONE);

		Composite spinners = new Composite(this,SWT.NONE);
		FormData fd = new FormData();
		// The text's height follows the top and bottom edges of the button column.
		fd.top = new FormAttachment(spinners,0,SWT.TOP);
		fd.bottom = new FormAttachment(spinners,0,SWT.BOTTOM);
		text.setLayoutData(fd);


        FillLayout lytCmp = new FillLayout(SWT.VERTICAL);
        spinners.setLayout(lytCmp);
        Button up = new Button(spinners, SWT.UP | SWT.FILL);
        Button down = new Button(spinners, SWT.DOWN | SWT.FILL);

		fd = new FormData();
		fd.left = new FormAttachment(text,0,SWT.RIGHT);
		// Fixed 17-pixel column that the vertical FillLayout splits evenly between the two
		// buttons.
		fd.height = 17;
		spinners.setLayoutData(fd);

		this.action = new ISpinnerAction() {

			public void increment() {
			}

			public void decrement() {
			}
		};
		// Listeners read the action field at each press, so setAction takes effect without
		// re-registering.
		up.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				PSpinner.this.action.increment();
			}

			// Default selection also increments; the down button reacts only to widgetSelected.
			public void widgetDefaultSelected(SelectionEvent e) {
				PSpinner.this.action.increment();
			}
		});
		down.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				PSpinner.this.action.decrement();
			}
		});
	}

	public Text getText() {
		return text;
	}

	public void setText(Text text) {
		// Only swaps the field; the Text created in the constructor stays in the layout.
		this.text = text;
	}

	public ISpinnerAction getAction() {
		return action;
	}

	public void setAction(ISpinnerAction action) {
		this.action = action;
	}
}
