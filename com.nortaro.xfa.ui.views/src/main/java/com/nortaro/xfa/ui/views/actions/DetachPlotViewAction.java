/*
 * Moves the plot view out of the workbench window into a top-level shell of its own, and later
 * puts it back. run finds the plot view on the active page and saves the perspective. It then
 * removes the view's stack from the layout and adds the pane to a new stack built inside a fresh
 * shell, recording the detach in the shared plot view model. Three handlers put the view back: the
 * shell closing, the detach-time perspective about to deactivate, and a launch page being
 * activated. Each one reparents the pane to the page, reinserts it into the layout, clears the
 * model's detached state, re-enables the run action, disposes the shell and nulls shell and pane.
 * So a non-null pane marks a detach in effect, and run does nothing while it is set.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbenchListener;
import com.nortaro.ga.shared.ui.workbench.IGAWorkbench;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IPerspectiveListener4;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.PartStack;
import org.eclipse.ui.internal.Perspective;
import org.eclipse.ui.internal.PerspectiveHelper;
import org.eclipse.ui.internal.ViewPane;
import org.eclipse.ui.internal.ViewStack;
import org.eclipse.ui.internal.WorkbenchPartReference;

public class DetachPlotViewAction implements IWorkbenchWindowActionDelegate {
    /**
     * Set by init; run and selectionChanged both use it, so init has to come first.
     */
    private IWorkbenchWindow window;
    /**
     * Non-null while the plot view is detached: run sets it, and each reattach path or a failed
     * run clears it. The handlers test it so that a later trigger after reattachment does nothing.
     */
    private ViewPane pane;
    /**
     * Fetched once in the constructor; it is told of each detach together with the view part, and
     * of each reattach with null.
     */
    private PlotViewModel plotViewModel;
    /**
     * Only pre-deactivation is handled. It returns the pane to the page layout while that layout is
     * still active, so the pane's stack gets its control, and tears down the detached shell.
     */
    private IPerspectiveListener pListener = new IPerspectiveListener4() {
        @Override
        public void perspectiveActivated(IWorkbenchPage arg0, IPerspectiveDescriptor arg1) {
        }

        @Override
        public void perspectiveChanged(IWorkbenchPage arg0, IPerspectiveDescriptor arg1, String arg2) {
        }

        @Override
        public void perspectiveOpened(IWorkbenchPage arg0, IPerspectiveDescriptor arg1) {
        }

        public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
        }

        public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
        }

        @SuppressWarnings("restriction")
        public void perspectivePreDeactivate(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
            // Acts only while something is detached, and only for the perspective that was active
            // at detach, matched by descriptor identity.
            if (pane != null) {
                if (persp.getDesc() == perspective) {
                    if (pane != null) {
                        ViewPane viewPane = pane;
                        // The pane is given back to the page's client composite before it is
                        // re-added to the layout, so it is drawn in the workbench window again.
                        pane.reparent(viewPane.getPage().getClientComposite());
                        PerspectiveHelper ph1 = persp.getPresentation();
                        // Inserts the pane beside the layout's second child with a 0.5 ratio; this
                        // needs at least two children in the layout, or the array access throws.
                        ph1.getLayout().add(pane, 4, 0.5f, ph1.getLayout().getChildren()[1]);
                        plotViewModel.setDetached(false, null);
                        // The listener removes itself here, because run adds it again on each
                        // detach.
                        pane.getPage().getWorkbenchWindow().removePerspectiveListener(pListener);
                        // runAction is non-null here, since run assigns it before pane is ever
                        // set.
                        runAction.setEnabled(true);
                        GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
                        // The shell's children are disposed before the shell: CTabFolders
                        // directly, and other controls through the recursive helper.
                        for (Control comp : shell.getChildren()) {
                            if (comp instanceof CTabFolder)
                                ((CTabFolder) comp).dispose();
                            else
                                dispose(comp);
                        }
                        shell.dispose();
                        // Clearing shell and pane lets a later run detach again.
                        shell = null;
                        pane = null;
                    }
                }
            }
            
        }

        @Override
        public void perspectiveSavedAs(IWorkbenchPage arg0, IPerspectiveDescriptor arg1, IPerspectiveDescriptor arg2) {
        }

        @Override
        public void perspectiveChanged(IWorkbenchPage arg0, IPerspectiveDescriptor arg1,
                IWorkbenchPartReference arg2, String arg3) {
        }
        
    };

    /**
     * Activating a launch page reattaches the pane with the same steps as perspective
     * deactivation, then resets the perspective to the layout saved at detach: the hidden page has
     * no size, so the pane's re-insertion alone would leave the view above it collapsed.
     */
    private GAWorkbenchListener workbenchListener = new GAWorkbenchListener() {

        @Override
        public void launchPageActivated(IGAWorkbench page) {
            // Same steps as pListener, but without a perspective check: the pane goes back into
            // the layout of the perspective captured at detach, whichever perspective is active
            // now.
            if (pane != null) {
                ViewPane viewPane = pane;
                pane.reparent(viewPane.getPage().getClientComposite());
                PerspectiveHelper ph1 = persp.getPresentation();
                ph1.getLayout().add(pane, 4, 0.5f, ph1.getLayout().getChildren()[1]);
                plotViewModel.setDetached(false, null);
                pane.getPage().getWorkbenchWindow().removePerspectiveListener(pListener);
                runAction.setEnabled(true);
                GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
                for (Control comp : shell.getChildren()) {
                    if (comp instanceof CTabFolder)
                        ((CTabFolder) comp).dispose();
                    else
                        DetachPlotViewAction.this.dispose(comp);
                }
                shell.dispose();
                pane.getPage().resetPerspective();
                shell = null;
                pane = null;
            }
            
        }

        @Override
        public void perspectivePageActivated(IGAWorkbench page) {
        }
    };

    private Shell shell;
    /**
     * Perspective active at detach time; pListener compares against its descriptor, and the launch
     * page path re-adds the pane through its presentation.
     */
    private Perspective persp;
    /**
     * The action last passed to run; it is disabled while the view is detached and re-enabled by
     * each reattach path.
     */
    IAction runAction;

    public DetachPlotViewAction() {
        // The model is looked up by its class name string; a model of another type would throw
        // ClassCastException here.
        plotViewModel = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
        // Registered at construction, so launch page activation is observed even before any
        // detach; the handler then does nothing because pane is null.
        GAPlatform.getInstance().getCurrent().addWorkbenchListener(workbenchListener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        plotViewModel = null;
        pListener = null;
        persp = null;
        // Unregistered before the field is nulled, so the platform stops calling into this
        // instance.
        GAPlatform.getInstance().getCurrent().removeWorkbenchListener(workbenchListener);
        workbenchListener = null;
    }

    /**
     * Recurses into composites without disposing the composites themselves; only leaf controls are
     * disposed here, and any remaining composites go when the shell itself is disposed.
     */
    private void dispose(Control comp) {
        if (comp instanceof Composite) {
            Control[] cs = ((Composite) comp).getChildren();
            for (Control c : cs)
                dispose(c);
        } else {
            comp.dispose();
            comp = null;
        }
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @SuppressWarnings("restriction")
    public void run(IAction action) {
        // Kept so that whichever path reattaches the view can re-enable this same action.
        this.runAction = action;
        IViewReference[] allViews = window.getActivePage().getViewReferences();
        IViewReference plotView = null;
        // The first reference whose id matches wins; if the view isn't open, plotView stays null
        // and run does nothing.
        for (IViewReference view : allViews) {
            if (view.getId().equals("com.nortaro.xfa.ui.sampleview.views.PlotView")) {
                plotView = view;
                break;
            }
        }
        // A second run while detached is ignored because pane is still set.
        if (plotView != null && pane == null) {

            try {
                // Casts to internal workbench classes; a ClassCastException here, or any later
                // failure, lands in the catch block below.
                pane = (ViewPane) ((WorkbenchPartReference) plotView).getPane();
                // Saving here lets resetPerspective() in shellClosed and launchPageActivated restore
                // the layout as it was before the detach.
                pane.getPage().savePerspective();
                // Captured for the reattach paths, which need this perspective's presentation and
                // descriptor.
                this.persp = pane.getPage().getActivePerspective();
                PerspectiveHelper ph = persp.getPresentation();
                plotView.getPage().getWorkbenchWindow().addPerspectiveListener(pListener);
                GAPlatform.getInstance().getCurrent().addWorkbenchListener(workbenchListener);
                // Display.getCurrent() returns the display of the calling UI thread, so run must
                // be called on that thread.
                shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
                // Copies the workbench shell's icons; an empty image array throws here and goes to
                // the catch block.
                shell.setImage(pane.getShell().getImages()[0]);
                shell.setImages(pane.getShell().getImages());
                shell.setText("Plot View");
                final ViewStack folder = new ViewStack(pane.getPage(), false, 2, null);
                folder.createControl(shell);
                shell.layout(true);
                // Disable the runAction to prevent the user from opening the plotview while it is detached and open.
                runAction.setEnabled(false);
                // getView(false) hands over the view part without restoring it.
                plotViewModel.setDetached(true, plotView.getView(false));
                PartStack pstack = pane.getStack();
                // The old stack is removed from the layout and disposed before the pane joins the
                // new stack, so the pane ends up with a single owner.
                ph.getLayout().remove(pstack);
                pstack.dispose();
                folder.add(pane);
                Point loc = window.getShell().getLocation();
                Point size = window.getShell().getSize();
                shell.setLocation(loc.x, loc.y);
                // Placed at the workbench window's top-left corner, 100 pixels narrower and
                // shorter; for a 1280x1024 window the shell is 1180x924.
                shell.setSize(size.x-100, size.y-100);
                shell.addShellListener(new ShellListener() {

                    @Override
                    public void shellActivated(ShellEvent arg0) {
                    }

                    @Override
                    public void shellClosed(ShellEvent arg0) {
                        // Unlike the other two reattach paths, this one also unregisters the
                        // workbench listener; like the launch page path, it resets the
                        // perspective. It uses the helper captured at detach time.
                        if (pane != null) {
                            ViewPane viewPane = pane;
                            pane.reparent(viewPane.getPage().getClientComposite());
                            ph.getLayout().add(pane, 4, 0.5f, ph.getLayout().getChildren()[1]);
                            plotViewModel.setDetached(false, null);
                            pane.getPage().getWorkbenchWindow().removePerspectiveListener(pListener);
                            GAPlatform.getInstance().getCurrent().removeWorkbenchListener(workbenchListener);
                            runAction.setEnabled(true);
                            GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
                            for (Control comp : shell.getChildren()) {
                                if (comp instanceof CTabFolder)
                                    ((CTabFolder) comp).dispose();
                                else
                                    dispose(comp);
                            }
                            shell.dispose();
                            pane.getPage().resetPerspective();
                            shell = null;
                            pane = null;
                        }
                        
                    }

                    @Override
                    public void shellDeactivated(ShellEvent arg0) {
                    }

                    @Override
                    public void shellDeiconified(ShellEvent arg0) {
                    }

                    @Override
                    public void shellIconified(ShellEvent arg0) {
                    }
                    
                });
                shell.addControlListener(new ControlListener() {

                    @Override
                    public void controlMoved(ControlEvent arg0) {
                    }

                    @Override
                    public void controlResized(ControlEvent arg0) {
                        // The shell has no layout manager set, so the stack's bounds follow the
                        // client area by hand on every resize.
                        folder.setBounds(shell.getClientArea());
                        
                    }
                    
                });
                // Bounds are set once before opening, because no resize event has fired yet.
                folder.setBounds(shell.getClientArea());
                shell.open();
                GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure, the listener registrations are undone and pane is cleared so
                // that a later run can try again.
                if (pane != null) {
                    window.removePerspectiveListener(pListener);
                    GAPlatform.getInstance().getCurrent().removeWorkbenchListener(workbenchListener);
                    pane = null;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Ignores the selection; enablement follows only whether the active page has the plot view
        // open.
        IViewPart plotView = window.getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.PlotView");
        if (plotView == null)
            action.setEnabled(false);
        else
            action.setEnabled(true);
        
    }

}
