package com.nortaro.xfa.ui.views.filechooser;

import com.nortaro.xfa.ui.views.ViewPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.filechooser.FileSystemView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class JFileChooserPanel 
	extends JPanel 
	implements TreeSelectionListener, FocusListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	/*
	 * Validation messages
	 */
	public static final String INVALID_MSG = " invalid and skipped. ";
	public static final String DUPLICATE_MSG = " already been selected. ";
	public static final String PROPERTY_FILE_COUNT = "fileCount";

	List filesSelectedToAdd = new ArrayList();
	DefaultMutableTreeNode treeRootNode = null;
    
	boolean showFiles = true;
	private JPanel contentPanel = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel rightButtonPanel = new JPanel();
	private JFileChooser fileChooser;
	private JScrollPane scrollPane = new JScrollPane();
	private JPanel leftButtonPanel = new JPanel();
	private JTree importTree = new JTree();

	private static final String DEFAULT_RIGHT_PANEL_BORDER_TITLE = "Files To Add:";
	private String rightPanelBorderTitle;

	private JButton clearButton = new JButton("Remove selected files");
	private JButton addSelectedFilesButton = new JButton("Add Selected Files >>");
	
	private TitledBorder titledBorder1;
	private DefaultTreeModel importTreeModel;

	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private GridBagLayout gridBagLayout5 = new GridBagLayout();
	private String importDir;
	private String messageDialogTitle;
	private FilenameFilter directoryFilenameFilter;
	private FilenameFilter fileFilenameFilter;
	private FileFilter fileFilter;
	private TreeCellRenderer treeCellRenderer;

	private boolean checkDuplicateByFileNameOnly;

	private int invalidCount = 0;
	private int duplicateCount = 0;

	public JFileChooserPanel(String importDir) {
		super();

		try {
			setImportDir(importDir);
			initTree();
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		centerView();
	}

	private void initTree() {
		treeRootNode = new DefaultMutableTreeNode();
		importTreeModel = new DefaultTreeModel(treeRootNode);
		importTree.setCellRenderer(getTreeCellRenderer());
		importTree.setModel(importTreeModel);
		importTree.setRootVisible(false);
		importTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		importTree.addTreeSelectionListener(this);

	}

	private void addToImportTree() {
		File[] selectedFiles = fileChooser.getSelectedFiles();

		File aFile = null;

		for (int i = 0; i < selectedFiles.length; i++) {
			aFile = selectedFiles[i];

			if (aFile.isDirectory()) {
				addDirectoryContents(aFile);
			} else {
				addDirectoryContents_filesOnly(aFile);
			}
		}

		displayImportValidationResult();

		changeButtonStates();

		notifyPropertyChangeListeners();
	}

	private void notifyPropertyChangeListeners() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				firePropertyChange(PROPERTY_FILE_COUNT, null, Integer.valueOf(treeRootNode.getChildCount()));
			}

		});

	}

	private void addDirectoryContents(File aDir) {
		addDirectoryContents_filesOnly(aDir);

		File[] subDirs = aDir.listFiles(getDirectoryFilenameFilter());

		if (subDirs == null) {
			return;
		}

		for (int i = 0; i < subDirs.length; i++) {
			if (subDirs[i].isDirectory()) {
				addDirectoryContents(subDirs[i]);
			}
		}
	}

	private void addDirectoryContents_filesOnly(File aDir) {
		JFileChooserPanel thisPanel = this;
		File[] files = aDir.listFiles(getFileFilenameFilter());

		if (files == null) {
			files = new File[1];
			files[0] = aDir;
		}

		// run pre-validation rules on File array
		files = doPreImportValidation(files);

		for (File theFile : files) {
			addFile(theFile);
		}
	}

	private void addFile(File aFile) {
		if (aFile.getName().toLowerCase().endsWith(".lnk")) {
			FileSystemView fsv = FileSystemView.getFileSystemView();
			File sh_aFile = aFile;
			if (fsv.isLink(sh_aFile)) {
				File new_sh_aFile = null;
				try {
					new_sh_aFile = fsv.getLinkLocation(sh_aFile);
					if (new_sh_aFile == null || !new_sh_aFile.exists()) {
						showMessage("Cannot find the file that this shortcut points to: " + fsv.getSystemDisplayName(sh_aFile));
						return;
					}
					aFile = new_sh_aFile;
				} catch (FileNotFoundException e) {
					// the exception message carries the link target after a fixed prefix
					String aFileInBad = e.getMessage().substring(20, e.getMessage().length());
					aFileInBad = new File(aFileInBad).getPath();
					File new_aFile = null;
					try {
						aFileInBad = new File(aFileInBad).getCanonicalPath();
						new_aFile = new File(aFileInBad);
						aFile = new_aFile;
					} catch (IOException ex) {
						showMessage("Error while reading shortcut file: " + fsv.getSystemDisplayName(sh_aFile));
						return;
					}
				}
			}
		}

		if (!aFile.exists()) {
			showMessage("File not found: " +  aFile.getPath());
			return;
		}

		DefaultMutableTreeNode childNode = null;
		String userObj = null;

		boolean foundDuplicate = false;
		String newFilePath = null;

		newFilePath = aFile.getAbsolutePath();
		
		/*
		 * Check for duplicates.
		 */
		for (int i = 0; i < importTreeModel.getChildCount(treeRootNode); i++) {
			childNode = (DefaultMutableTreeNode) importTreeModel.getChild(treeRootNode, i);
			if (childNode.getUserObject() instanceof String) {
				userObj = (String) childNode.getUserObject();

				if (isCheckDuplicateByFileNameOnly()) {
					String existingFileName = userObj.substring(userObj.lastIndexOf(File.separator) + 1);
					if (existingFileName.equals(aFile.getName())) {
						duplicateCount++;
						foundDuplicate = true;
						break;
					}
				} else {
					if (userObj.equals(aFile.getAbsolutePath())) {
						duplicateCount++;
						foundDuplicate = true;
						break;
					}
				}
			}
		}

		// if no duplicates, add to tree finally
		if (!foundDuplicate) {
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newFilePath, false);

			importTreeModel.insertNodeInto(newNode, treeRootNode, treeRootNode.getChildCount());

			// Select the new node.
			TreeNode[] nodes = importTreeModel.getPathToRoot(newNode);
			TreePath path = new TreePath(nodes);
			importTree.setSelectionPath(path);
		}
	}

	/*
	 * Subclasses can override this to check the files before they are added
	 * and return only the ones that should be added.
	 */
	protected File[] doPreImportValidation(File[] files) {
		return files;
	}

	private void displayImportValidationResult() {
		if (invalidCount == 0 && duplicateCount == 0) {
			// no errors
			return;
		}

		StringBuffer sb = new StringBuffer();

		if (invalidCount == 1) {
			sb.append(invalidCount + " file is" + INVALID_MSG);
		} else if (invalidCount > 1) {
			sb.append(invalidCount + " files are" + INVALID_MSG);
		}

		if (invalidCount > 0 && duplicateCount > 0) {
			sb.append("\n");
		}

		if (duplicateCount == 1) {
			sb.append(duplicateCount + " file with the same file name has" + DUPLICATE_MSG);
		} else if (duplicateCount > 1) {
			sb.append(duplicateCount + " files with the same file names have" + DUPLICATE_MSG);
		}

		showMessage(sb.toString());

		resetValidationCounts();
	}

	private void showMessage(final String theMessage) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Display display = Display.getDefault();
				display.asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openWarning(display.getActiveShell(), getMessageDialogTitle(), theMessage);
					}
				});

			}
		});
	}

	private void resetValidationCounts() {
		invalidCount = 0;
		duplicateCount = 0;
	}

	public String[] getSamplesToAdd() {
		Enumeration children = treeRootNode.children();

		ArrayList<String> tempList = new ArrayList<String>();
		String nodeName = null;
		DefaultMutableTreeNode dmtNode = null;

		try {
			while (children.hasMoreElements()) {
				dmtNode = (DefaultMutableTreeNode) children.nextElement();
				nodeName = null;
				if (dmtNode.getUserObject() instanceof String) {
					nodeName = (String) dmtNode.getUserObject();
					tempList.add(nodeName);
				}
			}
		} catch (Exception e) {
			ViewPlugin.getDefault().log(e.getMessage());
		}

		cleanUpReferences();

		String[] sampleFilePaths = new String[tempList.size()];
		for (int i = 0; i < tempList.size(); i++) {
			sampleFilePaths[i] = tempList.get(i);
		}

		return sampleFilePaths;
	}

	private void changeButtonStates() {
		if (treeRootNode.getChildCount() > 0) {
			if (importTree.getSelectionPaths() != null) {
				clearButton.setEnabled(true);
			} else {
				clearButton.setEnabled(false);
			}
		} else {
			clearButton.setEnabled(false);
		}

	}

	private void clearImportTree() {
		removeAllChildren(importTreeModel, treeRootNode);
	}

	private void clearSamples() {
		DefaultMutableTreeNode node = null;
		TreePath[] paths = importTree.getSelectionPaths();

		for (int i = 0; paths != null && i < paths.length; i++) {
			// remove that node from the model.
			node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			importTreeModel.removeNodeFromParent(node);
		}

		changeButtonStates();
	}

	/*
	 * Recursively removes all nodes.
	 */
	private void removeAllChildren(DefaultTreeModel model, DefaultMutableTreeNode node) {
		List tempList = new ArrayList();
		for (int i = 0; i < node.getChildCount(); i++) {
			tempList.add(node.getChildAt(i));
		}

		Iterator itr = tempList.iterator();

		while (itr.hasNext()) {
			node = (DefaultMutableTreeNode) itr.next();

			if (node.getChildCount() > 0) {
				removeAllChildren(model, node);
			}

			model.removeNodeFromParent(node);
		}
	}

	public DefaultMutableTreeNode getImportRootNode() {
		return (DefaultMutableTreeNode) importTreeModel.getRoot();
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JTabbedPane) {
			// disable button
			addSelectedFilesButton.setEnabled(false);

			// re-enable if files already selected
			if (filesSelectedToAdd.size() > 0) {
				addSelectedFilesButton.setEnabled(true);
			}
		}

	}

	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(600, 400));
		this.setLayout(gridBagLayout3);

		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}

		BasicFileChooserUI ui = new BasicFileChooserUI(fileChooser);
		ui.installComponents(fileChooser);

		if (importDir == null || importDir.length() == 0) {
			importDir = System.getProperty("user.home");
		}
		fileChooser.setCurrentDirectory(new File(importDir));

		fileChooser.setControlButtonsAreShown(false);

		// turn off the file name text field
		hideTextFields(fileChooser);

		fileChooser.setFileFilter(getFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				updateButtonEnabling();
			}
		});

		FileChooserUI fUI = fileChooser.getUI();
		if (fUI instanceof BasicFileChooserUI) {
			fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {

					if (e.getPropertyName().equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
						updateButtonEnabling();
						fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
				}
			});

			ListDataListener ldl = new ListDataListener() {
				public void contentsChanged(ListDataEvent arg0) {
					fileChooser.setCursor(Cursor.getDefaultCursor());
				}

				public void intervalAdded(ListDataEvent arg0) {
					fileChooser.setCursor(Cursor.getDefaultCursor());
				}

				public void intervalRemoved(ListDataEvent arg0) {
					fileChooser.setCursor(Cursor.getDefaultCursor());
				}
			};

			((BasicFileChooserUI) fUI).getModel().addListDataListener(ldl);
		}

		titledBorder1 = new TitledBorder(getRightPanelBorderTitle());
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		contentPanel.setMinimumSize(new Dimension(50, 60));
		contentPanel.setPreferredSize(new Dimension(200, 60));
		contentPanel.setLayout(new GridBagLayout());

		fileChooser.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
		fileChooser.setMinimumSize(new Dimension(50, 60));
		fileChooser.setPreferredSize(new Dimension(200, 60));
		rightButtonPanel.setMinimumSize(new Dimension(250, 30));
		rightButtonPanel.setPreferredSize(new Dimension(250, 30));
		rightButtonPanel.setLayout(gridBagLayout5);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setMinimumSize(new Dimension(260, 260));
		jPanel2.setPreferredSize(new Dimension(300, 260));
		jPanel2.setLayout(gridBagLayout2);
		scrollPane.setBorder(titledBorder1);
		scrollPane.setDoubleBuffered(true);
		scrollPane.setMinimumSize(new Dimension(20, 60));
		scrollPane.setPreferredSize(new Dimension(220, 64));
		leftButtonPanel.setMinimumSize(new Dimension(400, 30));
		leftButtonPanel.setPreferredSize(new Dimension(400, 30));
		leftButtonPanel.setLayout(gridBagLayout4);

		addSelectedFilesButton.setEnabled(false);
		addSelectedFilesButton.setMaximumSize(new Dimension(3225, 25));
		addSelectedFilesButton.setMinimumSize(new Dimension(225, 25));
		addSelectedFilesButton.setPreferredSize(new Dimension(225, 25));
		addSelectedFilesButton.setActionCommand("AddSelectedSamplesCommand");
		addSelectedFilesButton.setForeground(Color.blue);
		addSelectedFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addToImportTree();
			}
		});
		addSelectedFilesButton.setMnemonic('A');
		clearButton.setEnabled(false);
		clearButton.setMaximumSize(new Dimension(140, 25));
		clearButton.setMinimumSize(new Dimension(140, 25));
		clearButton.setPreferredSize(new Dimension(140, 25));
		clearButton.setActionCommand("ClearCommand");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSamples();
				notifyPropertyChangeListeners();
			}
		});
		clearButton.setMnemonic('E');
		importTree.addFocusListener(this);
		importTree.setDoubleBuffered(true);
		importTree.setShowsRootHandles(true);
		importTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				importTree_mouseClicked(e);
			}
		});

		this.add(contentPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 0, -100), 200, 183));

		contentPanel.add(fileChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));


		
		this.add(jPanel2, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(4, 25, 0, 3), -50, 3));

		jPanel2.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 73, 0, 0), 0, 200));
		scrollPane.getViewport().add(importTree, null);

		this.add(leftButtonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, -12, -50), -95, 0));


		leftButtonPanel.add(addSelectedFilesButton, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		this.add(rightButtonPanel, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(10, 60, 0, 0), 3, 0));


		rightButtonPanel.add(clearButton, new GridBagConstraints(1, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

	}

	/*
	 * set Add Files button go from enabled to disabled as appropriate
	 */
	private void updateButtonEnabling() {
		// if some files selected, enable button otherwise disable
		File[] files = fileChooser.getSelectedFiles();
		boolean isEnabled = addSelectedFilesButton.isEnabled();

		if (files.length > 0 && !isEnabled) {
			addSelectedFilesButton.setEnabled(true);
		} else if (files.length == 0 && isEnabled) {
			addSelectedFilesButton.setEnabled(false);
		}
	}

	private void centerView() {
		Dimension size, screen;

		screen = Toolkit.getDefaultToolkit().getScreenSize();
		size = this.getSize();

		if (size.height > screen.height) {
			size.height = screen.height;
		}

		if (size.width > screen.width) {
			size.width = screen.width;
		}

		int x = (screen.width - size.width) / 2;
		int y = (screen.height - size.height) / 2;
		this.setLocation(x, y);
	}

	/*
	 * Returns the current directory of the file chooser, or null if there is
	 * no file chooser.
	 */
	public String getImportDir() {
		if (fileChooser != null) {
			File importDir = fileChooser.getCurrentDirectory();
			return importDir.getAbsolutePath();
		}

		return null;
	}

	public void valueChanged(TreeSelectionEvent e) {
		// if import tree, manage button
		TreePath newPath = e.getNewLeadSelectionPath();
		Object selectedObject = null;

		if (newPath != null) {
			selectedObject = newPath.getLastPathComponent();
		}

		if (e.getSource() == importTree) {
			if (selectedObject == null) {
				return;
			} else if (selectedObject instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode) selectedObject;

				TreePath[] selectionPaths = importTree.getSelectionPaths();
				importTree.setSelectionPaths(selectionPaths);

				if (importTreeModel.getChildCount(treeRootNode) > 0) {
					clearButton.setEnabled(true);
				} else {
					clearButton.setEnabled(false);
				}

			}

		} else {

			/*
			 * if file tree, manage button
			 */

			if (selectedObject == null) {
				filesSelectedToAdd.clear();
				addSelectedFilesButton.setEnabled(false);
				return;
			}

			else if (selectedObject instanceof DefaultMutableTreeNode) {
				boolean enableAddSamplesButton = false;
				filesSelectedToAdd.clear();
				DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode) selectedObject;
				File thisFile = (File) thisNode.getUserObject();
				String currentDir = thisFile.getAbsolutePath();
				URL fileURL;

				if (!thisFile.isDirectory()) {
					try {
						fileURL = thisFile.toURL();
						filesSelectedToAdd.add(fileURL);
					} catch (MalformedURLException m) {
						;
					}
				} else {
					// only directories whose path contains a separator are listed
					if (currentDir.indexOf(File.separatorChar) != -1) {
						FileFilter fileFilter = fileChooser.getFileFilter();
						File[] files = thisFile.listFiles();
						int count = 0;
						File[] selectedFiles = null;

						if (files != null) {
							int size = files.length;
							if (size > 0) {
								selectedFiles = new File[size];
								for (int i = 0; i < size; i++) {
									if (fileFilter.accept(files[i])) {
										selectedFiles[count++] = files[i];
									}
								}
							}
						}

						if (selectedFiles != null) {
							for (int i = 0; i < count; i++) {
								try {
									if (!selectedFiles[i].isDirectory()) {
										fileURL = selectedFiles[i].toURL();
										filesSelectedToAdd.add(fileURL);
									}
								} catch (MalformedURLException m) {
									;
								}
							}
						}
					}
				}

				// if there are selected tree files, enable add
				if (filesSelectedToAdd.size() > 0) {
					enableAddSamplesButton = true;
				}

				addSelectedFilesButton.setEnabled(enableAddSamplesButton);

			}
			// any other kind of selection
			else {
				boolean enableAddSamplesButton = true;
				addSelectedFilesButton.setEnabled(enableAddSamplesButton);
			}
		}
	}

	public void selectAll() {
		;
	}

	private void selectAllTreeNodes(JTree theTree) {
		DefaultMutableTreeNode theRoot = (DefaultMutableTreeNode) theTree.getModel().getRoot();

		Enumeration children = theRoot.children();
		TreePath[] allPaths = new TreePath[theRoot.getChildCount()];

		int i = 0;
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			allPaths[i++] = new TreePath(child.getPath());
		}

		theTree.setSelectionPaths(allPaths);
	}

	public void selectAllImportTree() {
		DefaultMutableTreeNode theRoot = (DefaultMutableTreeNode) importTreeModel.getRoot();

		Enumeration children = theRoot.children();
		TreePath[] allPaths = new TreePath[theRoot.getChildCount()];

		int i = 0;
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			allPaths[i++] = new TreePath(child.getPath());
		}

		importTree.setSelectionPaths(allPaths);
	}

	public void save() {
		;
	}

	public void doShow() {
		int nSelectedSamples = 0;

		filesSelectedToAdd.removeAll(filesSelectedToAdd);
		addSelectedFilesButton.setEnabled(true);

		changeButtonStates();

		super.show();
	}

	void importTree_mouseClicked(MouseEvent e) {

	}

	public void focusLost(FocusEvent e) {

	}

	public void focusGained(FocusEvent e) {

	}

	public void cleanUpReferences() {
		clearImportTree();
	}

	private TreeCellRenderer createCustomCellRenderer() {
		return new ImportTreeCellRenderer();
	}

	public class ImportTreeCellRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

				Object userObject = null;

				if ((userObject = node.getUserObject()) instanceof String) {
					;
				}
			}

			return this;
		}
	}

	public void hideTextFields(JComponent comp) {
		if (comp == null) {
			return;
		}

		if (comp instanceof JTextField) {
			comp.setVisible(false);
		} else if (comp instanceof JLabel) {
			if (((JLabel) comp).getText().startsWith("File name")) {
				comp.setVisible(false);
			}
		} else if (comp instanceof JToggleButton) {
			if (((JToggleButton) comp).getToolTipText() != null
					&& (((JToggleButton) comp).getToolTipText().startsWith("Details") || ((JToggleButton) comp).getToolTipText()
							.startsWith("List"))) {
				comp.setVisible(false);
			}
		} else if (comp instanceof JComboBox) {
			((JComboBox) comp).setPreferredSize(new Dimension(200, 25));
			((JComboBox) comp).setMinimumSize(new Dimension(100, 25));
		} else {
			for (int i = 0; i < comp.getComponentCount(); i++) {
				Component cp = comp.getComponent(i);

				if (cp instanceof JComponent) {
					hideTextFields((JComponent) cp);
				}
			}
		}
	}

	public void setAddSelectedFilesButtonText(String buttonLabel) {
		addSelectedFilesButton.setText(buttonLabel);
	}

	public void setClearButtonText(String buttonLabel) {
		clearButton.setText(buttonLabel);
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
		fileChooser.setFileFilter(this.fileFilter);
	}

	public FilenameFilter getDirectoryFilenameFilter() {
		return directoryFilenameFilter;
	}

	public void setDirectoryFilenameFilter(FilenameFilter directoryFilenameFilter) {
		this.directoryFilenameFilter = directoryFilenameFilter;
	}

	public FilenameFilter getFileFilenameFilter() {
		return fileFilenameFilter;
	}

	public void setFileFilenameFilter(FilenameFilter fileFilenameFilter) {
		this.fileFilenameFilter = fileFilenameFilter;
	}

	public String getMessageDialogTitle() {
		return messageDialogTitle;
	}

	public void setMessageDialogTitle(String messageDialogTitle) {
		this.messageDialogTitle = messageDialogTitle;
	}

	public TreeCellRenderer getTreeCellRenderer() {
		if (treeCellRenderer == null) {
			treeCellRenderer = createCustomCellRenderer();
		}
		return treeCellRenderer;
	}

	public void setTreeCellRenderer(TreeCellRenderer treeCellRenderer) {
		this.treeCellRenderer = treeCellRenderer;
		if (importTree != null) {
			importTree.setCellRenderer(this.treeCellRenderer);
		}
	}

	public void setImportDir(String importDir) {
		this.importDir = importDir;
	}

	public String getRightPanelBorderTitle() {
		if (rightPanelBorderTitle == null || rightPanelBorderTitle.length() == 0) {
			return DEFAULT_RIGHT_PANEL_BORDER_TITLE;
		}
		return rightPanelBorderTitle;
	}

	public void setRightPanelBorderTitle(String rightPanelBorderTitle) {
		this.rightPanelBorderTitle = rightPanelBorderTitle;
		this.titledBorder1.setTitle(rightPanelBorderTitle);
	}

	public boolean isCheckDuplicateByFileNameOnly() {
		return checkDuplicateByFileNameOnly;
	}

	public void setCheckDuplicateByFileNameOnly(boolean aCheckDuplicateByFileNameOnly) {
		this.checkDuplicateByFileNameOnly = aCheckDuplicateByFileNameOnly;
	}

}
