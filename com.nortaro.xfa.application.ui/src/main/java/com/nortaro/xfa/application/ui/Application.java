/*
 * Runs the UI: creates the display, claims a fixed local port so that a second running copy is
 * refused, then runs the workbench and maps its result to an exit code.
 */
package com.nortaro.xfa.application.ui;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IPlatformRunnable {
	public static final int PEAK_SCANNER_SERVER_SOCKET = 59397;
		
	public Object run(Object args) throws Exception {
		Display display = PlatformUI.createDisplay();
		com.nortaro.xfa.application.commandline.Activator.getDefault().log("Starting application in UI mode.");
		ServerThread servThread = new ServerThread();
		servThread.start();
		

		try {
			 int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			 // A restart request from the workbench becomes EXIT_RESTART, and every other return
			 // code becomes EXIT_OK.
			 if (returnCode == PlatformUI.RETURN_RESTART) {
				 return IPlatformRunnable.EXIT_RESTART;
			 }
			 
			return IPlatformRunnable.EXIT_OK;
		} finally {
			// Runs even when the workbench throws, so the display is released on every return
			// path.
			display.dispose();
		}
	}
	
	// Starts a server thread to catch a 2nd instance of 
	//Peak Scanner
	private class ServerThread extends Thread {
		ServerSocket serverSocket = null;
		
		public ServerThread() {
		    super("ServerThread");
		    try{
		    	// Binding here, in the constructor on the UI thread, means a second launch hits
		    	// BindException before its workbench opens, then shows a dialog and exits. Other
		    	// IO errors are only printed, and startup goes on.
		    	serverSocket = new ServerSocket(PEAK_SCANNER_SERVER_SOCKET);
		    }catch (BindException ex) {
		    	MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Peak Scanner Launcher", "Found an other instance of application running on this system.\n Closing this instance of software.");
		    	System.exit(0);
		    	
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}

		public void run() {
		}
	}
	
	
}
