/*
 * Provides a toggle toolbar button that shows or hides the sample legend in the combined view. The
 * button starts pressed, and each click passes its new pressed state to the combined view part and
 * swaps the icon and tooltip to match; both icons are created with the item and disposed with it.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class ShowHideSampleLegend extends ButtonControlContributionItem {

    /**
     * Shown while the button is not pressed, that is, while the legend is hidden.
     */
    Image selectedImage = ViewPlugin.getImageDescriptor("newicons/hideLegend(16).png").createImage();
    Image depressedImage = ViewPlugin.getImageDescriptor("newicons/showLegend(16).png").createImage();
    
    public ShowHideSampleLegend() {
		super("Show Sample Legend", ButtonControlContributionItem.AS_TOGGLE_ITEM, "Sample Legend", true);
		setTooltipText("Hide Legend");
	}
	

	@Override
	public void associateListeners() {
    	
		if (getButton() != null) {
			getButton().setSelection(true);
			getButton().setImage(depressedImage);
			getButton().setToolTipText("Hide Legend");
    	}
		
        getButton().addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {

        		CombinedViewPart part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
        		
        		part.displaySampleLegend(getButton().getSelection());

        		// The selection read after the click is already the new state: pressed means the
        		// legend is now displayed, so the tooltip offers to hide it.
        		if (getButton().getSelection() == true) {
        			getButton().setImage(depressedImage);
        			getButton().setToolTipText("Hide Legend");
        		} else {
        			getButton().setImage(selectedImage);
        			getButton().setToolTipText("Show Legend");
        		}
        		

        	}
        });
	}
	
	@Override
	public void dispose() {
		selectedImage.dispose();
		depressedImage.dispose();
	}



}
