/*
 * Keeps the navigator's view of the current project: its samples, a set the user has hidden, the
 * filtered remainder, and a tree of project, folder and sample nodes built from the samples' file
 * paths. createModel must run first. It registers a listener on the application model, which
 * forwards project SET, ADD and REMOVE events to modelDataChanged. Each such event rebuilds the
 * tree with buildTreeModel and recomputes the filtered list with prepareData. It then notifies
 * listeners with the project and the filtered data, and observers with the project. hideSamples
 * and clearHiddenSamples change only the hidden set and the filtered list, then push that list
 * through a STATE call.
 */
package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Project;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.ISampleData;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigatorModel extends ViewModel {

	public static final String MODEL_ID = "com.nortaro.xfa.ui.model.navigator.NavigatorModel";

	private List<ISample> samples;
	private List<ISample> hiddenSamples;
	private List<ISample> filteredSamples;
	private IProject project;
	private List<IProjectNode> projectNodes;
	private List<IRunNode> runNodes;
	/**
	 * Every sample node attached by buildTreeModel; getSamplePaths walks these.
	 */
	private List<ISampleNode> sampleNodes;
	/**
	 * The last event given to viewSelectionChanged, kept as is for getSelection.
	 */
	private Object treeSelection;

	@Override
	public void createModel(String modelId) {
		// The application model is looked up by its id string and cast, and the listener is
		// registered under this model's id.
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");

		appModel.addModelListener(new ApplicationModelListener(this), modelId);
		projectNodes = new ArrayList<IProjectNode>();
		runNodes = new ArrayList<IRunNode>();
		sampleNodes = new ArrayList<ISampleNode>();
		project = null;
		samples = new ArrayList<ISample>();
		hiddenSamples = new ArrayList<ISample>();
		// prepareData is not called here, so filteredSamples stays null, and getFilteredSamples
		// returns null, until a project event, hideSamples or clearHiddenSamples.
		filteredSamples = null;

		project = appModel.getProject();
		// With no project or no sample list, samples stays an empty list, so prepareData can copy
		// it without a null check.
		if (project != null && project.getSamples() != null)
			samples = project.getSamples();

		buildTreeModel();
	}

	@Override
	public void viewSelectionChanged(Object event, int type) {
		treeSelection = event;
	}

	@Override
	public Object getViewData() {
		// The current project, or null before one is set; buildTreeModel reads the project through
		// this method.
		return project;
	}

	@Override
	public void modelDataChanged(Object event, int dataType) {
		// Types 1 to 3 reload the project. A type 2 event resets hiddenSamples, which types 1
		// and 3 keep and prepareData uses.
		if (dataType == ViewModel.SET
				|| dataType == ViewModel.ADD
				|| dataType == ViewModel.REMOVE) {
			if (event instanceof IProject) {
				// The cast needs a Project instance; any other IProject implementation throws
				// ClassCastException here.
				project = (Project) event;
				samples = project.getSamples();
				if (samples == null)
					samples = new ArrayList<ISample>();

				if (dataType == ViewModel.SET) {
					hiddenSamples = new ArrayList<ISample>();
				} else if (dataType == ViewModel.REMOVE) {
					// retainAll drops hidden entries that are no longer in the project, so removed
					// samples do not linger in the hidden set.
					hiddenSamples.retainAll(samples);
				}
				// The tree is rebuilt and the data prepared before any notification, so listeners
				// see a tree and a filtered list that match.
				buildTreeModel();
				ISampleData sampleData = prepareData();

				// Listeners get the project first, then the filtered data, both as SET.
				notifyModelDataChange(project, ViewModel.SET);
				notifyModelDataChange(sampleData, ViewModel.SET);
				setChanged();
				notifyObservers(project);
			}
		}
		// STATE only pushes the current filtered list to observers; hideSamples and
		// clearHiddenSamples send it with a null event.
		if (dataType == STATE) {
			setChanged();
			notifyObservers(filteredSamples);
		}
	}

	public class ApplicationModelListener implements IModelListener {
		/**
		 * Set to the model passed in; createModel passes the enclosing instance.
		 */
		NavigatorModel navigatorModel;

		public ApplicationModelListener(NavigatorModel navigatorModel) {
			this.navigatorModel = navigatorModel;
		}

		public void viewSelectionChanged(ViewModel model, Object event) {

		}

		public void modelDataChanged(ViewModel model, int dataType,
				Object event) {
			// Only project events of the three data types are forwarded; anything else, including
			// STATE, is dropped.
			if (event instanceof IProject) {
				if (dataType == ViewModel.SET
						|| dataType == ViewModel.ADD
						|| dataType == ViewModel.REMOVE) {
					navigatorModel.modelDataChanged(event, dataType);
				}
			}
		}
	}

	/**
	 * Rebuilds filteredSamples as samples minus every hidden sample, matched by equals, keeping
	 * project order. Example: samples a, b, c with b hidden give a, c.
	 */
	private ISampleData prepareData() {
		filteredSamples = new ArrayList<ISample>();
		filteredSamples.addAll(samples);

		filteredSamples.removeAll(hiddenSamples);

		// All three methods read the filteredSamples field at call time, not the list present at
		// creation, so an older instance reflects any later prepareData; getData returns that live
		// list, not a copy.
		ISampleData data = new ISampleData() {
			public ISample getFirstElement() {
				if (getSize() > 0) {
					return filteredSamples.get(0);
				}
				return null;
			}

			public int getSize() {
				return filteredSamples.size();
			}

			public List<ISample> getData() {
				return NavigatorModel.this.filteredSamples;
			}
		};
		return data;
	}

	/**
	 * A null list does nothing. Hidden samples accumulate across calls, and duplicates are
	 * harmless to removeAll.
	 */
	public void hideSamples(List<ISample> selectedSamples) {
		if (selectedSamples == null)
			return;

		hiddenSamples.addAll(selectedSamples);
		ISampleData data = prepareData();
		notifyModelDataChange(data, ViewModel.SET);
		modelDataChanged(null, STATE);
	}

	public void clearHiddenSamples() {
		// The hidden set is replaced rather than cleared in place, and the full sample list is
		// then republished.
		hiddenSamples = new ArrayList<ISample>();
		ISampleData data = prepareData();
		notifyModelDataChange(data, ViewModel.SET);
		modelDataChanged(null, STATE);
	}

	/**
	 * Returns the first direct child whose text equals the file's last name element, case
	 * included, or null. buildTreeModel uses it to reuse an existing folder node instead of adding
	 * a same-named sibling.
	 */
	public INavigatorNode getNode(INavigatorNode nodeParent, File pathFile) {
		INavigatorNode n = null;
		INavigatorNode[] children = nodeParent.getChildren();

		for (INavigatorNode w : children)
			if (w.getText().equals(pathFile.getName())) {
				n = w;
				break;
			}

		return n;
	}

	/**
	 * Builds a fresh tree from the project's sample paths: one project node, folders under it
	 * grouped by path root, and each sample under the node for its containing folder. Top-level
	 * folder chains that hold one folder and no samples are collapsed. With no project it returns
	 * right after clearing; with no samples it returns after adding the bare project node.
	 */
	public void buildTreeModel() {
		projectNodes.clear();
		runNodes.clear();
		sampleNodes.clear();

		// The local shadows the field and needs a Project instance.
		IProject project = (Project) getViewData();

		if (project == null)
			return;

		List<ISample> samples = project.getSamples();

		INavigatorNode projectNode = new ProjectNode();
		projectNode.setText(project.getName());
		((IProjectNode) projectNode).setProject(project);

		projectNodes.add((IProjectNode) projectNode);

		if (samples == null || samples.size() <= 0)
			return;

		// Samples grouped by path root, so that each root gets its own folder tree.
		HashMap<String, List<ISample>> rootSamples = new HashMap<String, List<ISample>>();

		for (ISample s : samples) {

			String filename = s.getFullpathFileName();

			// The root is the path's file system root: C:\data\s.fsa gives C:\, /data/s.fsa gives /.
			// A relative path has none and gives "".
			Path root = new File(filename).toPath().getRoot();
			String rootPath = root == null ? "" : root.toString();

			if (rootPath.length() == 0 && filename.startsWith("\\\\")) {
				// A rootless name starting with \\ is read as a network path: \\srv\share\s.fsa gives
				// the root \\srv.
				rootPath = filename.replaceFirst("\\\\\\\\", "");

				rootPath = "\\\\" + rootPath.substring(0, rootPath.indexOf("\\"));
			}

			if (!rootSamples.containsKey(rootPath))
				rootSamples.put(rootPath, new ArrayList<ISample>());

			rootSamples.get(rootPath).add(s);
		}

		HashMap<String, List<INavigatorNode>> rootRuns = new HashMap<String, List<INavigatorNode>>();

		// Iterates over a snapshot of the keys; HashMap order decides the order of the root
		// groups.
		for (Object key : rootSamples.keySet().toArray()) {
			// A temporary holder for this root's tree; its children move to the project node at
			// the end.
			INavigatorNode nodeRoot = new ProjectNode();
			List<ISample> nodeRootSamples = rootSamples.get(key);
			File foldera = null;
			File folderb = null;
			// Every folder node newly created for this root, in creation order; the first sample's
			// path root is created first.
			List<INavigatorNode> sampleFileRoot = new ArrayList<INavigatorNode>();

			for (ISample s : nodeRootSamples) {

				String filename = s.getFullpathFileName();

				File fileS = new File(filename);
				File pathProject = fileS;
				boolean inRootPath = false;
				folderb = null;
				INavigatorNode nodeParent = nodeRoot;

				// walk down from the file system root, creating a run node per folder
				// until the folder that directly contains the sample is reached
				while (folderb == null
						|| !pathProject.getParentFile()
								.equals(folderb)) {

					// The first pass climbs to the path root. Each later pass stops at the folder
					// whose parent is the last linked folder, so each pass goes one level down.
					pathProject = pathProject.getParentFile();

					if (inRootPath == false) {
						if (pathProject.getParentFile() != null)
							continue;

						inRootPath = true;
					} else {
						if (!pathProject.getParentFile().equals(folderb))
							continue;
					}

					// Example for /data/r1/s.fsa: the passes yield /, then /data, then /data/r1,
					// and the loop stops once folderb is /data/r1, the file's parent. The node for
					// / gets the text "" because File.getName of a root is empty.
					INavigatorNode projectRun = getNode(nodeParent, pathProject);

					if (projectRun == null) {

						projectRun = new RunNode();
						projectRun.setText(pathProject.getName());
						projectRun.setAbsolutePath(pathProject.getPath());
						nodeParent.addChild(projectRun);
						projectRun.setParent(nodeParent);
						sampleFileRoot.add(projectRun);
					}
					// Remember the folder just linked and restart the climb from the file for the
					// next level down.
					folderb = pathProject;
					pathProject = fileS;
					nodeParent = projectRun;
				}
			}
			// Each sample goes under the folder node whose absolute path equals the sample's
			// parent path string exactly, case included. The node's run is set from each attached
			// sample in turn, so the last one wins. The scan costs folders times samples.
			for (INavigatorNode parent : sampleFileRoot) {
				for (ISample s : nodeRootSamples) {

					if (parent.getAbsolutePath().equals(new File(s.getFullpathFileName()).getParent())) {

						INavigatorNode node = new SampleNode(s);
						parent.addChild(node);
						node.setParent(parent);
						sampleNodes.add((ISampleNode) node);

						if (parent instanceof IRunNode) {
							((IRunNode) parent).setRun(s.getRun());
						}
					}
				}
			}

			// compress chains of folders that hold a single folder and no samples
			INavigatorNode previousNode = nodeRoot;
			INavigatorNode node = nodeRoot;

			// Example for the single path /data/r1/s.fsa: the empty-named root node and then data
			// are dropped, and their children move to nodeRoot. The loop stops at r1 because r1
			// holds a sample, leaving r1 as nodeRoot's only child.
			while (node.getChildren() != null && node.getChildren().length == 1
					&& !(node.getChildren()[0] instanceof SampleNode)) {
				previousNode = node;
				node = node.getChildren()[0];
				INavigatorNode[] newChildren = node.getChildren();

				boolean isSampleNode = false;

				// A childless folder ends the loop, because the next check sees zero children.
				if (newChildren == null || newChildren.length <= 0) {
					sampleFileRoot.remove(previousNode);
					continue;
				}

				for (INavigatorNode child : newChildren) {
					if (child instanceof SampleNode) {
						isSampleNode = true;
						break;
					}
				}
				if (isSampleNode == true) {
					break;
				}

				// On the first pass previousNode is nodeRoot, which is not in the list, so nothing
				// is removed.
				sampleFileRoot.remove(previousNode);

				for (INavigatorNode child : newChildren) {
					child.setParent(nodeRoot);
					nodeRoot.addChild(child);
				}
				// removeChild matches by absolute path ignoring case, through
				// NavigatorNode.equals. The dropped node keeps its own child list, so the next
				// loop check reads the level that was just moved up.
				nodeRoot.removeChild(node);

			}

			// remember the run nodes of this root and move its children to the project node
			rootRuns.put((String) key, sampleFileRoot);

			// An array copy, so the loop can remove from nodeRoot while walking it.
			INavigatorNode[] children = nodeRoot.getChildren();

			for (INavigatorNode n : children) {
				n.setParent(projectNode);
				projectNode.addChild(n);
				nodeRoot.removeChild(n);
			}
		}

		// handle the root tree
		for (Object key : rootSamples.keySet().toArray()) {
			// Nodes whose parent is not the project node, such as folders dropped while
			// collapsing, are skipped below.
			List<INavigatorNode> sampleFileRoot = rootRuns.get(key);

			// Under a C: root the folders stay at the top, and an empty-named root folder left
			// after collapsing is named C:. Any other root, such as /, gets a folder node named by
			// the key, and the top-level folders move under it.
			if (((String) key).startsWith("C:") || ((String) key).startsWith("c:")) {
				for (INavigatorNode pn : sampleFileRoot) {
					if (pn instanceof RunNode && (pn.getText() == null || pn.getText().length() == 0))
						pn.setText("C:");
				}
			} else {

				IRunNode folderroot = new RunNode();
				folderroot.setText((String) key);
				folderroot.setAbsolutePath((String) key);

				boolean set = false;

				for (INavigatorNode pn : sampleFileRoot)
					if (pn.getParent() == projectNode) {
						// An empty-named top folder is the kept path root; it becomes the root
						// node, renamed to the key, in place of the new one.
						if (pn instanceof RunNode && (pn.getText() == null || pn.getText().length() == 0)) {
							folderroot = (IRunNode) pn;
							folderroot.setText((String) key);
							folderroot.setAbsolutePath((String) key);
							continue;
						}

						pn.setParent(folderroot);

						folderroot.setParent(projectNode);

						projectNode.removeChild(pn);

						// set makes the new root node join the project node once, when the first
						// folder is moved.
						if (!set) {
							projectNode.addChild(folderroot);
							set = true;
						}
						folderroot.addChild(pn);
					}
			}
		}
	}

	/**
	 * A copy that holds the single project node after a build, or nothing when there was no
	 * project.
	 */
	public INavigatorNode[] getProjectNodes() {
		return projectNodes.toArray(new INavigatorNode[] {});
	}

	/**
	 * A non-node element gives an empty array here, null from getParent and false from
	 * hasChildren.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof INavigatorNode)
			return ((INavigatorNode) parentElement).getChildren();
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof INavigatorNode)
			return ((INavigatorNode) element).getParent();
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof INavigatorNode)
			return ((INavigatorNode) element).hasChildren();
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// The input element is treated as a parent, so its children are the top-level elements.
		return getChildren(inputElement);
	}

	public String getText(Object element) {
		// Casts without a check; a non-node element throws ClassCastException.
		return ((INavigatorNode) element).getText();
	}

	public List<ISample> getSelection() {
		// The cast is unchecked: a non-List selection throws ClassCastException here, and a List
		// of other types fails only when its elements are read as samples. Returns null before any
		// selection.
		return (List<ISample>) treeSelection;
	}

	public List<ISample> getFilteredSamples() {
		// Each prepareData assigns a new list, so a reference held from here does not see later
		// hides or clears.
		return filteredSamples;
	}



	/**
	 * Maps each sample node's sample to a relative path: its folder texts from the top down, each
	 * followed by File.separator, then the file name. Example on Windows: folder texts C: and data
	 * give C:\data\, which becomes C\data\ once the first colon is removed.
	 */
	public Map<ISample, String> getSamplePaths() {
		HashMap<ISample, String> samples = new HashMap<ISample, String>();
		for (ISampleNode sampleNode : this.sampleNodes) {
			String pathName = "";
			INavigatorNode parent = sampleNode.getParent();
			// Climbs up to the project node, putting each parent's text in front of the path built
			// so far.
			while (!(parent instanceof IProjectNode)) {
				pathName = parent.getText() + File.separator + pathName;
				parent = parent.getParent();
			}
			// the root path is "net/..." if it started with "\\...", and loses a leading "/"
			// the root path is "C" if it is empty
			if ((pathName == null) || (pathName.length() == 0))
				pathName = "C";
			else if (pathName.startsWith("\\\\"))
				pathName = "net" + File.separator + pathName.replaceFirst("\\\\\\\\", "");
			else if (pathName.startsWith("/"))
				pathName = pathName.replaceFirst("^/+", "");

			if (pathName.indexOf(":") >= 0)
				pathName = pathName.replaceFirst(":", "");

			samples.put(sampleNode.getSample(), pathName + File.separator + sampleNode.getSample().getFileName());
		}
		return samples;
	}

}
