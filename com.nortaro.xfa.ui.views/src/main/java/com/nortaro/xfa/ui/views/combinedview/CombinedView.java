/*
 * Builds the samples view as nested sash forms: a collapsible navigator on the left, and on the
 * right a vertical sash with the sample table above a collapsible problems panel. It observes the
 * navigator and problems models asynchronously. Navigator updates switch between an empty-project
 * message and the content, and problem updates retitle and show or hide the problems panel.
 * Resizes of the right sash or the shell relayout the table. dispose removes the listeners and
 * observers and disposes the child views.
 */
package com.nortaro.xfa.ui.views.combinedview;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.model.sampletable.ProblemsTableModel;
import com.nortaro.xfa.ui.views.CollapsableComposite;
import com.nortaro.xfa.ui.views.IViewPartMenu;
import com.nortaro.xfa.ui.views.LabelledView;
import com.nortaro.xfa.ui.views.navigatorview.SampleNavigator;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;
import com.nortaro.xfa.ui.views.sampletableview.problemsview.ProblemsView;

import java.util.List;
import java.util.Observable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class CombinedView extends LabelledView {
	private SampleTableView sampleTableView;
	private SampleNavigator sampleNavigator;
	private ProblemsView problemsView;
	private SashForm form1;
	private SashForm form2;
	private CollapsableComposite sampleNavigatorHolder;
	private CollapsableComposite problemsViewHolder;
	/**
	 * Used both as the navigator holder's width hint and as the width passed to setSashForm.
	 */
	private int sampleNavigatorWidth = 200;
	/**
	 * One-shot flag: the first NavigatorModel update collapses both panels and clears it, so later
	 * updates leave them as the user set them.
	 */
	private boolean setCollapsedState = true;
	private IViewPartMenu viewPart;
	private Composite sampleViewHolder;
	/**
	 * The same listener instance is added to form2 and the shell, so dispose can remove it from
	 * both.
	 */
	private ControlListener controlListener;
	/**
	 * The shell is kept so its listener can still be removed after form2 is gone.
	 */
	private Shell listenedShell;

	public CombinedView(Composite parent, IViewPartMenu viewPart) {
		super(parent);
		this.viewPart = viewPart;

	}

	/**
	 * Only repaints the tree; it needs createContents to have run, since sampleNavigator is null
	 * before that.
	 */
	public void refreshTree() {
		sampleNavigator.getTreeViewer().getTree().redraw();

	}

	@Override
	public void createContents(Composite parent) {
		GridLayout parentLayout = new GridLayout(1, false);
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parentLayout.verticalSpacing = 0;
		parent.setLayout(parentLayout);
		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		form1 = new SashForm(parent, SWT.NONE);
		form1.setOrientation(SWT.HORIZONTAL);
		GridData formData = new GridData(GridData.FILL_BOTH);
		formData.minimumWidth = 100;
		parent.setLayoutData(formData);
		form1.setLayoutData(new GridData(GridData.FILL_BOTH));

		// sampleNavigator is assigned only inside this callback; the weights 20/80 apply to
		// form1's children in creation order, navigator first and form2 second.
		sampleNavigatorHolder = new CollapsableComposite(form1, SWT.NONE, "Sample Explorer", false, false) {
			@Override
			public void createContents(Composite parent) {
				parent.setLayout(new FillLayout());
				sampleNavigator = new SampleNavigator(parent, SWT.NONE);
				sampleNavigator.createContents();
				sampleNavigator.getTreeViewer().expandAll();
				setControl(sampleNavigator.getTreeViewer().getTree());
				setSashForm(form1, new int[] { 20, 80 }, sampleNavigatorWidth);
			}

		};

		GridData navLayoutData = new GridData(GridData.FILL_VERTICAL);
		navLayoutData.widthHint = sampleNavigatorWidth;
		sampleNavigatorHolder.setLayoutData(navLayoutData);

		// Created after the navigator holder, so form2 is the second sash child and gets the
		// larger weight.
		form2 = new SashForm(form1, SWT.NONE);
		form2.setOrientation(SWT.VERTICAL);
		form2.setLayoutData(new GridData(GridData.FILL_BOTH));
		form2.setLayout(new GridLayout(1, true));
		sampleViewHolder = new Composite(form2, SWT.NONE);
		controlListener = new ControlListener() {

			@Override
			public void controlMoved(final ControlEvent e) {

			}

			@Override
			public void controlResized(final ControlEvent e) {
				refreshSize();
			}
		};

		sampleViewHolder.setLayout(new FillLayout());

		sampleTableView = new SampleTableView(sampleViewHolder);
		sampleTableView.setViewPart(viewPart);
		sampleTableView.createContents();
		// The listener is attached only after the table exists, since refreshSize dereferences
		// sampleTableView.
		form2.addControlListener(controlListener);
		listenedShell = form2.getShell();
		listenedShell.addControlListener(controlListener);

		sampleViewHolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Second child of form2, so weights 60/40 give the sample table the upper 60 and problems
		// the lower 40.
		problemsViewHolder = new CollapsableComposite(form2, SWT.NONE, "Problems", false, false) {
			@Override
			public void createContents(Composite parent) {
				parent.setLayout(new FillLayout());
				problemsView = new ProblemsView(parent);
				problemsView.createContents();
				setControl(problemsView.getTable());
				setSashForm(form2, new int[] { 60, 40 }, 200);
			}

		};
		// The observers are registered after this, once every holder exists, so asyncUpdate never
		// finds problemsViewHolder or problemsView unset.
		problemsViewHolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		((NavigatorModel)UIModelMgr.getInstance().getModel(NavigatorModel.class.getName())).addAsyncObserver(this);
		((ProblemsTableModel)UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getName())).addAsyncObserver(this);
	}

	/**
	 * Lays out form2, widens the table to form2's width while keeping its height (form2 800 wide,
	 * table 600x300 becomes 800x300), relays the holder and the table, then toggles both scroll
	 * bars.
	 */
	public void refreshSize() {
		form2.layout(true);
		sampleTableView.getTable().setSize(form2.getSize().x, sampleTableView.getTable().getSize().y);
		sampleViewHolder.layout(true);
		sampleTableView.layout(true);
		// toggle the scroll bars so they are redrawn for the new size
		sampleTableView.getTable().getHorizontalBar().setVisible(false);
		sampleTableView.getTable().getHorizontalBar().setVisible(true);
		sampleTableView.getTable().getVerticalBar().setVisible(false);
		sampleTableView.getTable().getVerticalBar().setVisible(true);
	}

	public SampleTableView getSampleTableView() {
		return sampleTableView;
	}

	public ProblemsView getProblemsView() {
		return problemsView;
	}

	public SampleNavigator getNavigatorView() {
		return sampleNavigator;
	}

	public void expandNavigator() {
		sampleNavigatorHolder.expand();
	}

	@Override
	public void dispose() {
		// The shell listener is removed whether or not the table is still alive.
		if ((listenedShell != null) && !listenedShell.isDisposed()) {
			listenedShell.removeControlListener(controlListener);
		}
		if ((sampleTableView != null) && !sampleTableView.isDisposed()) {
			sampleTableView.dispose();
		}

		if ((sampleNavigator != null) && !sampleNavigator.isDisposed()) {
			sampleNavigator.dispose();
		}
		if ((problemsView != null) && !problemsView.isDisposed()) {
			problemsView.dispose();
		}
		((NavigatorModel)UIModelMgr.getInstance().getModel(NavigatorModel.class.getName())).deleteObserver(this);
		((ProblemsTableModel)UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getName())).deleteObserver(this);
		// The form2 listener can be removed only while form2 is alive; the shell listener was
		// handled above.
		if (!form2.isDisposed()) {
			form2.removeControlListener(controlListener);
		}

	}

	/**
	 * Example: a ProblemsTableModel update with 3 rows sets a red title " ( 3 ) problem(s) found."
	 * and calls show(0). With 0 rows it sets a black Problems title, collapses and hides. A
	 * NavigatorModel update with an IProject or a List then picks message or content and returns
	 * early.
	 */
	@Override
	public void asyncUpdate(Observable o, Object arg) {
		// The first NavigatorModel update collapses the panels whatever its argument is.
		if (setCollapsedState) {
			if (o instanceof NavigatorModel) {
				problemsViewHolder.collapse();
				sampleNavigatorHolder.collapse();
				setCollapsedState = false;
			}
		}

		if (o instanceof ProblemsTableModel) {
			if (problemsView.getTable().getDataModel().getTableRowCount() > 0) {
				problemsViewHolder.setTitleTextColor(SWT.COLOR_RED);
				problemsViewHolder.setTitleText(" ( " + problemsView.getTable().getDataModel().getTableRowCount() + " ) problem(s) found.");
				problemsViewHolder.show(0);
			} else {
				problemsViewHolder.setTitleTextColor(SWT.COLOR_BLACK);
				problemsViewHolder.setTitleText("Problems");
				problemsViewHolder.collapse();
				problemsViewHolder.hide(0);
			}

		}
		if ((arg instanceof IProject) && (o instanceof NavigatorModel)) {
			// Any count at or below zero shows the message, and refreshSize is skipped because the
			// table is not shown.
			if (((IProject)arg).getSampleCount() <= 0) {
				setMessage("No samples have been added to project.");
				showMessage();
				return;
			} else {
				showContent();
				refreshSize();
				return;
			}

		}
		if ((arg instanceof List) && (o instanceof NavigatorModel)) {
			showContent();
			refreshSize();
			return;
		}

	}

	public void displaySampleLegendView(boolean state) {
		sampleTableView.showLegend(state);
	}

	public void maximizeSampleView() {
		// Maximizing form2 within form1 hides the navigator until resetSampleView passes null.
		form1.setMaximizedControl(form2);
	}

	public void resetSampleView() {
		getSampleTableView().resetColumns();
		form1.setMaximizedControl(null);

	}

	public void collapseNavigator() {
		sampleNavigatorHolder.collapse();
	}

}
