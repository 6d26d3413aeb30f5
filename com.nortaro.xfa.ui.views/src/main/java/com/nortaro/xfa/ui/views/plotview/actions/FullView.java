/*
 * Provides a toolbar button that, when pressed, sets the plot scaling setting's x-axis view mode
 * to 1. It then pushes that mode, together with the current range start and end, to the shared
 * plot preference model. Model notifications reach update, which queues an AsyncObserverTask on
 * the UI thread. The button image is created when the item is built and is disposed along with it.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;

import java.util.Observable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class FullView extends ButtonControlContributionItem implements IPlotActionUpdateListener, AsyncObserver, ISelectionListener {
	PlotPreferenceModel preferenceModel;
	/**
	 * The image is created once per item and owned by it, so dispose must release it.
	 */
	Image selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/viewFormat(16).png").createImage();

	public FullView() {
		super("full view", IAction.AS_PUSH_BUTTON, "", true);
		// The preference model is fetched by class-name key from UIModelMgr.
		preferenceModel = (PlotPreferenceModel) UIModelMgr.
				getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		//leave blank
	}

	@Override
	public void actionInvoked(Object object, Object setting) {
		if (object instanceof FullView)
			return;
	}

	public void update(Observable o, Object arg) {
		// asyncExec queues the task on the display thread, so it runs later rather than inside the
		// notifying call.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
	}	
	
	public void associateListeners() {
		getButton().addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {						
						PlotScalingSetting scale = (PlotScalingSetting) preferenceModel.
								getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

						// Without a scaling setting in the preferences, the button does nothing.
						if (scale == null)
							return;
						scale.setXAxisViewMode(1);

						// Inside the anonymous adapter, this is the SelectionAdapter, not the
						// FullView, and that adapter is what is passed as the source.
						preferenceModel.updateXaxisViewMode(
								scale.getXAxisViewMode(), 
								scale.getXAxisRangeViewStart(), 
								scale.getXAxisRangeViewEnd(),
								this
						);
					}
				}
		);		
		getButton().setImage(selectedImage);
		setTooltipText("Full View");		
	}	
	
	@Override
	public void dispose() {
		super.dispose();
		preferenceModel.deleteObserver(this);		
		// SWT images made by createImage hold native resources until they are disposed.
		selectedImage.dispose();
	}
	
	@Override
	public void asyncUpdate(Observable o, Object arg) {
		PlotSetting ps = (PlotSetting)arg;
		if (ps != null) {
		}
	}	
}
