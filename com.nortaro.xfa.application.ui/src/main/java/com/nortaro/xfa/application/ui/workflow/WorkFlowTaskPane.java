/*
 * Builds and styles a workbench task pane around one workflow view contributed through an
 * extension point, and forwards page selection changes to the action delegates that view
 * registers. The constructor loads the contributed views, keeps one of them and passes its model
 * link id to the workflow DAO as the active workflow name. setup must run before initialize: setup
 * stores the window configurer, lets the view fill the pane and the action map, then applies fonts
 * and colors, while initialize uses that configurer to add a selection listener and focus the
 * view. dispose releases the fonts, colors and images created here, then disposes the view.
 */
package com.nortaro.xfa.application.ui.workflow;

import com.nortaro.ga.shared.ui.taskpane.ITaskElement;
import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.IGATaskPane;
import com.nortaro.xfa.application.ui.Activator;
import com.nortaro.xfa.da.IWorkflowDAO;
import com.nortaro.xfa.library.util.ObjectFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class WorkFlowTaskPane
{
    Font taskFont;

    IWorkbenchWindowConfigurer configurer;

    /**
     * These images are created when the object is constructed, so each instance owns its own
     * copies, and dispose releases them.
     */
    Image titleImage = Activator.getImageDescriptor("taskpaneIcons/alt_window_16.gif")
            .createImage();

    Image backgroundImage = Activator.getImageDescriptor("taskpaneIcons/AB_bg_mod.png")
            .createImage();

    Image footerImage = Activator.getImageDescriptor("taskpaneIcons/AB_logo_gray.png")
            .createImage();

    Image collapsedFooterImage = Activator.getImageDescriptor("taskpaneIcons/AB_abbrev_logo_gray.png")
            .createImage();

    /**
     * Filled by the view in createControls; notifyActionMap pairs each action with its delegate on
     * every selection change.
     */
    Map<IAction, IWorkbenchWindowActionDelegate> actionMap = new HashMap<IAction, IWorkbenchWindowActionDelegate>();

    IGATaskPane taskPane;

    Color activeColor;
    Color inActiveColor;
    Font activeFont;
    Font inactiveFont;
    private Image projectImage;
    private IWorkFlowView workFlowView; // the view associated with this task
                                        // pane...

    public WorkFlowTaskPane()
    {
        // The map is keyed by each contribution's name attribute, so a later contribution with the
        // same name replaces an earlier one.
        HashMap view = new WorkFlowViewContributionModel().getContributingWorkFlowViews();
        if (view != null && view.size() > 0)
        {
            // With several contributions, which view is kept depends on HashMap iteration order,
            // not on registration order.
            workFlowView = (IWorkFlowView) view.values().toArray()[0]; // get the
                                                                       // only
                                                                       // one
            // get the workflow service and set the active workflow name
            IWorkflowDAO dao = ObjectFactory.instance().get(
                    com.nortaro.xfa.da.IWorkflowDAO.class);
            dao.setActiveWorkflowName(workFlowView.getModelLinkId());
        }
    }

    public void initialize()
    {
        // register for selection changes
        configurer.getWindow().getActivePage().addSelectionListener(new ISelectionListener()
        {
            public void selectionChanged(IWorkbenchPart part, ISelection selection)
            {
                notifyActionMap(selection);
            }
        });

        workFlowView.setFocus();
    }

    public void setup(IWorkbenchWindowConfigurer configurer)
    {
        this.configurer = configurer;

        // Takes the task pane of the platform's current instance and asks for a width of 200.
        taskPane = GAPlatform.getInstance().getCurrent().getTaskPane();
        taskPane.setWidthHint(200);
        workFlowView.init(configurer);

        // customize the taskpane appearance
        customizeTaskPane(taskPane);

        // ask the view to create the ITaskElements .
        workFlowView.createControls(taskPane, actionMap);

        // Fonts and colors are only created in setup, so before setup they are null and dispose
        // skips them.
        activeFont = new Font(Display.getCurrent(), "Arial", 8, SWT.ITALIC); //$NON-NLS-1$
        inactiveFont = new Font(Display.getCurrent(), "Arial", 8, SWT.NORMAL); //$NON-NLS-1$
        activeColor = new Color(Display.getCurrent(), new RGB(214, 214, 214));
        inActiveColor = new Color(Display.getCurrent(), new RGB(83, 103, 143));
        // activeColor fills the first two background slots and inActiveColor the third; setColors
        // also uses inActiveColor as each leaf task's active background.
        taskPane.setBackground(activeColor, activeColor, inActiveColor);
        taskPane.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
                Display.getCurrent().getSystemColor(SWT.COLOR_BLACK), Display.getCurrent()
                        .getSystemColor(SWT.COLOR_WHITE));
        setColors(taskPane.getTaskItems());
    }

    public void dispose()
    {
        // Each resource is checked for null and for prior disposal, so a second call skips what is
        // already released.
        if (activeFont != null && !activeFont.isDisposed())
            activeFont.dispose();
        if (inactiveFont != null && !inactiveFont.isDisposed())
            inactiveFont.dispose();
        if (activeColor != null && !activeColor.isDisposed())
            activeColor.dispose();
        if (inActiveColor != null && !inActiveColor.isDisposed())
            inActiveColor.dispose();
        if (titleImage != null && !titleImage.isDisposed())
            titleImage.dispose();
        if (projectImage != null && !projectImage.isDisposed())
            projectImage.dispose();
        if (backgroundImage != null && !backgroundImage.isDisposed())
            backgroundImage.dispose();
        if (footerImage != null && !footerImage.isDisposed())
            footerImage.dispose();
        if (collapsedFooterImage != null && !collapsedFooterImage.isDisposed())
            collapsedFooterImage.dispose();
        workFlowView.dispose();
    }

    private void customizeTaskPane(IGATaskPane pane)
    {
        // projectImage is created here rather than at construction, so it stays null until setup
        // runs.
        projectImage = Activator.getImageDescriptor("icons/new(16).png").createImage();

        pane.setTitleImage(projectImage);
        pane.setCollapsedTitleImage(titleImage);
        // The task area's layout is then cast to GridLayout, which throws ClassCastException if
        // the pane uses another layout, and gets 20 pixels of vertical spacing and top margin.
        pane.setBackgroundImage(backgroundImage);
        ((GridLayout) pane.getTaskArea().getLayout()).verticalSpacing = 20;
        ((GridLayout) pane.getTaskArea().getLayout()).marginTop = 20;
        pane.setFooterImage(footerImage);
        pane.setCollapsedFooterImage(collapsedFooterImage);
    }

    private void setColors(List<ITaskElement> list)
    {
        // Containers are descended into recursively and only leaves are styled; a container
        // holding two tasks gets no styling itself, while both tasks get the white active
        // foreground and the active and inactive fonts.
        for (ITaskElement o : list)
        {
            if (o.isContainer())
            {
                setColors(o.getTaskItems());
            }
            else
            {
                o.setActiveForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
                o.setActiveBackground(inActiveColor);
                o.setActiveFont(activeFont);
                o.setFont(inactiveFont);
            }
        }
    }

    // called when the selection in the active page changes.
    private void notifyActionMap(ISelection selection)
    {
        // Each delegate receives its own paired action together with the new selection.
        for (IAction action : actionMap.keySet())
        {
            IWorkbenchWindowActionDelegate delegate = actionMap.get(action);
            delegate.selectionChanged(action, selection);
        }
    }

    /**
     * Reads the workflow view extension point and instantiates the class each contribution names.
     */
    class WorkFlowViewContributionModel
    {
        private HashMap<String, IWorkFlowView> model;

        public HashMap<String, IWorkFlowView> getContributingWorkFlowViews()
        {
            // The map is built once and cached, so later calls return the same instances even if
            // the registry changes.
            if (model == null)
            {
                model = new HashMap<String, IWorkFlowView>();
                IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry()
                        .getConfigurationElementsFor("com.nortaro.xfa.application.ui.workFlowViews");
                if (configurationElementsFor != null)
                {
                    for (int i = 0; i < configurationElementsFor.length; i++)
                    {
                        // Each contribution is handled in its own try block, so a class that fails
                        // to load is logged and skipped while the rest still load.
                        try
                        {
                            String fileTypeName = configurationElementsFor[i].getAttribute("name");
                            IWorkFlowView label = (IWorkFlowView) configurationElementsFor[i]
                                    .createExecutableExtension("class");
                            // The name attribute becomes the key; a missing name yields a null
                            // key, which HashMap accepts.
                            model.put(fileTypeName, label);
                        }
                        catch (Exception e)
                        {
                            Activator.getDefault().log(
                                    "error creating the workflow view class. " + e.getMessage());
                        }
                    }
                }
            }

            return model;
        }
    }
}
