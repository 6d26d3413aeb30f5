/*
 * Hosts a Swing file chooser panel inside a resizable JFace dialog by embedding an AWT frame in an
 * SWT composite. The panel is created once, when the dialog area is first built, and a shared
 * property listener watches its "fileCount" events to enable OK only while at least one file is
 * chosen. Pressing OK copies the chosen paths and the panel's current directory into fields that
 * callers read after open returns; cancel clears the panel's selection references instead. The
 * configuration setters do not act at once: each posts its work to the Swing queue and then to the
 * SWT display thread, and applies it only if the panel exists at that moment.
 */
package com.nortaro.xfa.ui.views.filechooser;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FilenameFilter;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeCellRenderer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A SWT-wrapped JFileChooser panel
 */
public class FileChooserWrapperDialog extends Dialog {

    /**
     * Title used by the two-argument constructor.
     */
    public static final String DEFAULT_DIALOG_TITLE = "";

    /**
     * Set by the constructor through setParent and returned by getParent.
     */
    private Shell parent;

    /**
     * The file chooser wrapped into the SWT panel
     */
    private JFileChooserPanel fileChooserPanel;

    /**
     * Stays null until OK is pressed for the first time; cancel leaves any earlier value in place.
     */
    private String[] files;
    /**
     * Used as the starting directory when the panel is created, and replaced by the panel's
     * directory after OK so that callers can reuse it.
     */
    private String importDir;
    private String dialogTitle;

    /**
     * Created lazily, so installing and removing the listener both use one instance, and removal
     * only matches that same object.
     */
    private PropertyChangeListener propertyChangeListener;

    public FileChooserWrapperDialog(Shell parentShell, String importDir) {
        this(parentShell, importDir, DEFAULT_DIALOG_TITLE);
    }

    public FileChooserWrapperDialog(Shell parentShell, String importDir, String dialogTitle) {
        super(parentShell);
        // Makes the dialog resizable
        setShellStyle(getShellStyle() | SWT.RESIZE);
        setParent(parentShell);
        setImportDir(importDir);
        setDialogTitle(dialogTitle);
        /**
         * Uses the system look and feel for the Swing components.
         */
        try {
            // This sets the look and feel for all Swing components in the JVM, not just this
            // panel; if it fails, the trace is printed and the current look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
       } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Control createContents(Composite c) {
        // Set the title bar text
        Control ctrl = super.createContents(c);
        // The shell exists once super.createContents returns, so the title can be set here.
        getShell().setText(getDialogTitle());
        return ctrl;
    }

    protected Control createDialogArea(Composite c) {
        c.setLayout( new GridLayout() );
        GridData layoutData = new GridData( GridData.FILL_BOTH );
        // The hints give a preferred size of 720 by 580, from which the dialog's initial size is
        // derived.
        layoutData.widthHint = 720;
        layoutData.heightHint = 580;
        c.setLayoutData( layoutData );
        // SWT_AWT.new_Frame needs a composite created with SWT.EMBEDDED.
        Composite comp = new Composite( c, SWT.EMBEDDED );
        comp.setLayoutData( new GridData( GridData.FILL_BOTH ) );
        Frame f = SWT_AWT.new_Frame( comp );
        // Creating the panel only once means a reopened dialog reuses the same panel and its
        // state, and the listener is never added twice.
        if(fileChooserPanel == null) {
            fileChooserPanel = new JFileChooserPanel(importDir);
            installListener();
        }

        f.add(fileChooserPanel);
        return comp;
    }

    /**
     * Open the dialog for interactions.
     */
    public int open() {
        // On the first call the panel is still null, since super.open builds the dialog area, so
        // doShow only runs when an existing dialog is opened again.
        if(fileChooserPanel != null) {
            // Shows the embedded file chooser panel
            fileChooserPanel.doShow();
        }
        return super.open();
    }

    private void installListener() {
        if(fileChooserPanel != null) {
            fileChooserPanel.addPropertyChangeListener(getPropertyChangeListener());
        }
    }

    @SuppressWarnings("unused")
    private void uninstallListener() {
        if(fileChooserPanel != null) {
            fileChooserPanel.removePropertyChangeListener(getPropertyChangeListener());
        }
    }

    private PropertyChangeListener getPropertyChangeListener() {
        if(propertyChangeListener == null) {
            propertyChangeListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    final String property = evt.getPropertyName();
                    // Events for any other property are ignored.
                    if(property.equals("fileCount")) {
                        Object oldValue = evt.getOldValue();
                        Object newValue = evt.getNewValue();
                        // A null or non-Integer value is treated as a count of zero, which
                        // disables OK.
                        if(newValue == null || !(newValue instanceof Integer)) {
                            handleFileCountChange(0);
                            return;
                        }
                        int fileCount = ((Integer) newValue).intValue();
                        handleFileCountChange(fileCount);
                    }
                }
            };
        }
        return propertyChangeListener;
    }

    private void handleFileCountChange(final int theValue) {
        // The event arrives on the Swing thread, so the update is passed on to the SWT display
        // thread, where SWT widgets must be changed; for example, a count of 3 enables OK and a
        // count of 0 disables it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run()
                    {
                        getOkButton().setEnabled(theValue > 0);
                    }
                });
            }
        });
    }

    /**
     * Disables the OK button until files are chosen.
     */
    private void initButtonStates() {
        // OK is disabled from the start, so it cannot be pressed before the first positive
        // fileCount event.
        getOkButton().setEnabled(false);
    }

    private Button getOkButton() {
        // This returns null until the button bar has been created.
        return getButton(OK);
    }

    protected Control createButtonBar(Composite c) {
        Control ctrl = super.createButtonBar(c);
        // Runs after super.createButtonBar, because the OK button only exists once that call
        // returns.
        initButtonStates();
        return ctrl;
    }

    protected void okPressed() {
        // The files are read before super.okPressed closes the dialog; the directory is read
        // afterwards from the same panel object, which is still held in the field.
        files = fileChooserPanel.getSamplesToAdd();
        super.okPressed();
        importDir = fileChooserPanel.getImportDir();
    }

    protected void cancelPressed() {
        /** Clears the panel's internal file selection references.
         */
        fileChooserPanel.cleanUpReferences();
        // Nothing is copied on cancel, so getFiles still returns whatever was stored before (null
        // if OK was never pressed).
        super.cancelPressed();
    }

    public String[] getFiles() {
        return files;
    }

    public String getImportDir() {
        return importDir;
    }

    public void setImportDir(String importDir) {
        this.importDir = importDir;
    }

    public Shell getParent() {
        return parent;
    }

    public void setParent(Shell parent) {
        this.parent = parent;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDirectoryFilenameFilter(final FilenameFilter theFilenameFilter) {
        // The work goes through the Swing queue and then the SWT thread; if the panel has not been
        // created by the time it runs, the filter is dropped without notice. The setters below
        // follow the same path.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setDirectoryFilenameFilter(theFilenameFilter);
                        }
                    }
                });
            }
        });
    }

    public void setFileFilenameFilter(final FilenameFilter theFilenameFilter) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setFileFilenameFilter(theFilenameFilter);
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the title string through unchanged.
     */
    public void setMessageDialogTitle(final String theMessageDialogTitle) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setMessageDialogTitle(theMessageDialogTitle);
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes a Swing FileFilter, unlike the FilenameFilter setters above.
     */
    public void setFileFilter(final FileFilter theFileFilter) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setFileFilter(theFileFilter);
                        }
                    }
                });
            }
        });
    }

    public void setAddSelectedFilesButtonText(final String theAddSelectedFilesButtonText) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setAddSelectedFilesButtonText(theAddSelectedFilesButtonText);
                        }
                    }
                });
            }
        });
    }

    public void setClearButtonText(final String theClearButtonText) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setClearButtonText(theClearButtonText);
                        }
                    }
                });
            }
        });
    }

    /**
     * The renderer is handed to the panel as given.
     */
    public void setTreeCellRenderer(final TreeCellRenderer theTreeCellRenderer) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setTreeCellRenderer(theTreeCellRenderer);
                        }
                    }
                });
            }
        });
    }

    public void setRightPanelBorderTitle(final String  theRightPanelBorderTitle) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setRightPanelBorderTitle(theRightPanelBorderTitle);
                        }
                    }
                });
            }
        });
    }

    /**
     * The flag is forwarded unchanged and, like the other setters, is lost if the panel does not
     * yet exist when it runs.
     */
    public void setCheckDuplicateByFileNameOnly(final boolean theCheckDuplicateByFileName) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(fileChooserPanel != null) {
                            fileChooserPanel.setCheckDuplicateByFileNameOnly(theCheckDuplicateByFileName);
                        }
                    }
                });
            }
        });
    }

}
