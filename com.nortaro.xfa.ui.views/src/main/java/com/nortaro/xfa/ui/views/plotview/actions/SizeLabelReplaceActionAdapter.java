package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

public class SizeLabelReplaceActionAdapter extends SizeLabelActionAdapter {
	
	// Constructor
	public SizeLabelReplaceActionAdapter() {
		// Button and menu for replacing the label of size-matched peaks.
		super("Replace Label", IAction.AS_DROP_DOWN_MENU, "Replace Label");
	}
	// Associate listeners
	@Override
	public void associateListeners() {
		this.getButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				initializevalues();
				// The plot may show other samples, or none, since the button was last enabled.
				if (peaks == null)
					return;
				
				// Assumes initializevalues left at least one peak; an empty list throws here.
				IPeak firstPeak = peaks.get(0);
				// Check that all peaks are either size matched or not
				// If peaks have a mix of this state, do not show the menu
				for (int i = 1; i < peaks.size(); i++)
					if ( peaks.get(i).isSizeMatched() != firstPeak.isSizeMatched() )
						return;
				// Replacement labels are offered only when every selected peak is size-matched.
				if ( firstPeak.isSizeMatched() ) {
					// Get the size standard definitions
					double[] definition = sizeStandard.getSizeStdDefinitions();
					List<Double> values = new ArrayList<Double>();
					for ( int i = 0; i < definition.length; i++ )
						values.add(definition[i]);
					IContributionItem[] contributions = new IContributionItem[definition.length];
					for ( int i = 0; i < definition.length; i++ ) {
						// Each entry's text is Double.toString of a size standard definition,
						// which SizeLabelReplaceAction parses back into the new size.
						contributions[i] = new ActionContributionItem(new SizeLabelReplaceAction(
								(new Double(definition[i])).toString(), 
								plotViewPart, selectedPeaks));
					}
							
					setMenuContributions(contributions);
					addContributionsToDropDownMenu();
					// Bring up the action menu
					Menu menu = getMenuCreator().getMenu(getButton().getParent());
					if ( menu != null ) {
						Rectangle buttonbounds = getButton().getBounds();
						// Opens the menu under the button's lower-left corner. For bounds x=10,
						// y=20, height=25, the parent point (10, 45) is converted to display
						// coordinates.
						Point point = (getButton().getParent()).toDisplay(new Point(buttonbounds.x, buttonbounds.y+buttonbounds.height));
						menu.setLocation(point.x, point.y);
						menu.setVisible(true);
					}								
				}
				clearValues();
			}
		});
		
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		
		initializevalues();
		
		// Enabled only for a non-empty selection whose peaks are all size-matched. Two matched
		// peaks plus one unmatched peak disable it.
		boolean enabled = true;
		if ( peaks != null ) {
			if ( peaks.size() > 0 ) {
				IPeak firstPeak = peaks.get(0);
				// Check that all peaks are either size matched or not
				// If peaks have a mix of this state, do not enable the menu items
				for (int i = 1; i < peaks.size(); i++)
					if ( peaks.get(i).isSizeMatched() != firstPeak.isSizeMatched() ) {
						enabled = false;
						break;
					}
				if ( enabled ) {
					enabled = firstPeak.isSizeMatched();
				}
			} else
				enabled = false;
		} else
			enabled = false;
		setEnabled(enabled);
		
		clearValues();
	}
}
