/*
 * Serves as both the content provider and the label provider for a tree of project, run and sample
 * nodes held in a NavigatorModel. An Object[] input becomes the top level unchanged, and every
 * other node's children, parent and text come from the model. Fonts are captured on the first
 * inputChanged call, so that updateLabel can draw samples outside the model's filtered set in
 * italics. The three icons are created in the constructor and released in dispose.
 */
package com.nortaro.xfa.ui.views.navigatorview;

import com.nortaro.xfa.ui.model.navigator.INavigatorNode;
import com.nortaro.xfa.ui.model.navigator.IProjectNode;
import com.nortaro.xfa.ui.model.navigator.IRunNode;
import com.nortaro.xfa.ui.model.navigator.ISampleNode;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.views.ViewPlugin;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IViewerLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

public class SampleNavigatorViewModel extends LabelProvider 
	implements ITreeContentProvider, IViewerLabelProvider {

	/**
	 * Source of children, parents, label text and the set of filtered samples that decides each
	 * sample's font.
	 */
	NavigatorModel model;
	Object[] projectNodes;
	
	/**
	 * Borrowed from the tree widget, so dispose leaves it alone; fontHidden is created here and
	 * disposed here.
	 */
	Font fontNormal;
	Font fontHidden;
	
	/**
	 * Icons created once in the constructor and owned by this provider until dispose.
	 */
	Image project;
	Image run;
	Image sampleFile;
	
	public SampleNavigatorViewModel(NavigatorModel model) {
		super();
		
		this.model = model;

		project = ViewPlugin.getImageDescriptor("newicons/new(16).png").createImage();
		run = ViewPlugin.getImageDescriptor("newicons/runFolder(16).png").createImage();
		sampleFile = ViewPlugin.getImageDescriptor("newicons/sampleFile(16).png").createImage();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		// The viewer input is an array of project nodes, and returning it unchanged makes it the
		// root level; for example, input {p1, p2} gives two top rows.
		if (parentElement instanceof Object[]) {
			return (Object[]) parentElement;
		}
		
		return model.getChildren(parentElement);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		return model.getParent(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		return model.hasChildren(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Both fonts are set up only on the first input, and later input changes reuse them. The
		// viewer must be a TreeViewer, or the cast fails.
		if (fontNormal==null) {
			fontNormal =  ((TreeViewer) viewer).getTree().getFont();
			
		}
		
		if (fontHidden==null) {
			// Only the first FontData is used, and the italic copy keeps its name and height.
			FontData fontData = fontNormal.getFontData()[0];
			
			// hidden samples are shown in italics
			fontHidden = new Font (((TreeViewer) viewer).getTree().getDisplay(), 
					fontData.getName(), fontData.getHeight(), SWT.ITALIC);
		}
		projectNodes = (Object[]) newInput;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		if (!(element instanceof INavigatorNode)) {
			return null;
		}

		// The types are checked in this order, so a node matching several gets the first icon;
		// other node types fall back to the project icon.
		if (element instanceof IProjectNode) {
			return project;
		}
		
		if (element instanceof IRunNode) {
			return run;
		}
		
		if (element instanceof ISampleNode) {
			return sampleFile;
		}
		
		return project;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		return model.getText(element);
	}
	
	public void updateLabel(ViewerLabel label, Object element) {
		// Other elements keep the label's current font. A sample whose data is in the filtered set
		// is drawn normally; otherwise it is treated as hidden.
		if (element instanceof ISampleNode) {
			if (model.getFilteredSamples().contains(((ISampleNode)element).getSample())) {
				label.setFont(fontNormal);
			}
			else {
				label.setFont(fontHidden);
			}
		}
				
		label.setImage(getImage(element));
		label.setText(getText(element));
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		
		// Nulling the font and checking isDisposed on the images mean a second dispose call
		// releases nothing twice.
		if (fontHidden!=null) {
			fontHidden.dispose();
			fontHidden=null;
		}
		
		if (project!=null && !project.isDisposed()) {
			project.dispose();
		}
		
		if (run!=null && !run.isDisposed()) {
			run.dispose();
		}
		
		if (sampleFile!=null && !sampleFile.isDisposed()) {
			sampleFile.dispose();
		}
	}
	
}
