/*
 * Provides named factories for workbench retarget actions (paste, copy, cut and fill down) under
 * ids of its own. Each constant overrides create to build the action for a window, give it that
 * factory's id and register it as a part listener so it can follow the active part. getAction then
 * returns the action most recently created. The base class's create and getAction return null, so
 * only the constants yield actions.
 */
package com.nortaro.xfa.ui.views.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * This class is used to define the retarget action factories.
 *
 */
public class RetargetActionFactory {
    /**
     * Returns unique identifier
     * @return
     */
    public String getId() {
        return "";
    }
    /**
     * Returns the IAction corresponding to this factory
     * @return
     */
    public IAction getAction() {
        return null;
    }
    /**
     * Creates a new action assocated with workbench window pased
     * @param window
     * @return
     */
    public IAction create(IWorkbenchWindow window) {
        return null;
    }
    /**
     * Retarget action factory wrapping WorkbenchActionFactory
     */
    public static final RetargetActionFactory PASTE = new RetargetActionFactory() {
        // The last action created; it is null until create runs, and each call to create replaces
        // it.
        IAction action = null;
        @Override
        public IAction create(IWorkbenchWindow window) {
            action = ActionFactory.PASTE.create(window);
            // Overwrites the id ActionFactory gave the action with this factory's id; a part's
            // global action handler must be registered under that id to be picked up.
            action.setId(getId());
            // Registering it as a part listener lets the action follow part activation; the cast
            // requires the created action to be a RetargetAction.
            window.getPartService().addPartListener((RetargetAction) action);
            return action;
        }
        /**
         * Returns unique identifier
         * @return
         */
        public String getId() {
            return "xfa.paste";
        }
        @Override
        public IAction getAction() {
            return action;
        }

        
    };
    public static final RetargetActionFactory COPY = new RetargetActionFactory() {
        IAction action = null;
        @Override
        public IAction create(IWorkbenchWindow window) {
            action = ActionFactory.COPY.create(window);
            action.setId(getId());
            // Same cast and part listener registration as for paste, under the xfa.copy id.
            window.getPartService().addPartListener(((RetargetAction) action));
            return action;
        }

        /**
         * Returns unique identifier
         * @return
         */
        public String getId() {
            return "xfa.copy";
        }

        @Override
        public IAction getAction() {
            return action;
        }

    };
    public static final RetargetActionFactory CUT = new RetargetActionFactory() {
        IAction action = null;
        @Override
        public IAction create(IWorkbenchWindow window) {
            action = ActionFactory.CUT.create(window);
            action.setId(getId());
            // Same cast and part listener registration as for paste, under the xfa.cut id.
            window.getPartService().addPartListener((((RetargetAction) action)));
            return action;
        }

        /**
         * Returns unique identifier
         * @return
         */
        public String getId() {
            return "xfa.cut";
        }

        @Override
        public IAction getAction() {
            return action;
        }
 
    };
    public static final RetargetActionFactory FILLDOWN = new RetargetActionFactory() {
        IAction action = null;
        @Override
        public IAction create(IWorkbenchWindow window) {
            // Fill down has no ActionFactory counterpart, so a bare RetargetAction is built with
            // its id passed in the constructor.
            action = new RetargetAction(getId(), "Fill Down");
            // convertAccelerator turns the Ctrl+d text into the SWT key code used as the shortcut.
            action.setAccelerator(Action.convertAccelerator("Ctrl+d"));
            window.getPartService().addPartListener(((RetargetAction) action));
            return action;
        }

        /**
         * Returns unique identifier
         * @return
         */
        public String getId() {
            return "xfa.filldown";
        }

        @Override
        public IAction getAction() {
            return action;
        }

        
    };
}
