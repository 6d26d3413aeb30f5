package com.nortaro.xfa.printing;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Prints a root page set in an Eclipse job on the UI thread. The pages are optionally split into
 * fragments of PRINT_JOB_FRAGMENT_LENGTH pages, all sent in one printer job.
 */
public class XFAPrintController {

	public static final boolean DEBUG_PRINT_SETUP = true;

	/**
	 * If true the print will be divided into blocks of a set number of pages.
	 */
	public static final boolean FRAGMENT_PRINT_JOBS = true;

	/**
	 * Block Size if FRAGMENT_PRINT_JOBS is true. This is the number of pages
	 * per block, between jobs count.
	 */
	public static final int PRINT_JOB_FRAGMENT_LENGTH = 10;

	public static final int OUTPUT_MODE_NORMAL = 0;

	public static final int OUTPUT_MODE_PS_DUMP = 1;

	public static final int OUTPUT_MODE_PS_TO_PRINTER = 2;

	/** File to be used if dumping postscript to a file */
	public static File sPSDumpFile = new File("XFAPrintDump.ps");

	/**
	 * Holds one of the OUTPUT_MODE_ values as a char. startIncrementOperation handles only NORMAL
	 * and PS_TO_PRINTER; any other mode throws there, and setupAndPrint returns false.
	 */
	protected static char sOutputMode = OUTPUT_MODE_NORMAL;

	protected Shell mParentFrame;

	protected Display mParentDialog;

	protected XFARootPageSet mJobPageSet;

	String projectName;

	private boolean fragementPrintJob = true;

	/**
	 * Base constructor for this class
	 * 
	 * @param parent
	 *            parent shell.
	 * @param pageSet
	 *            page set that describes the job to be printed.
	 */
	public XFAPrintController(Shell parent, XFARootPageSet pageSet) {
		mParentFrame = parent;
		mJobPageSet = pageSet;
	}

	public XFAPrintController(Display parent, XFARootPageSet pageSet) {
		mParentDialog = parent;
		mJobPageSet = pageSet;
	}

	/**
	 * Base constructor for this class
	 * 
	 * @param pageSet
	 *            page set that describes the job to be printed.
	 */
	public XFAPrintController(XFARootPageSet pageSet) {
		mJobPageSet = pageSet;
	}

	/**
	 * Invalidates the pagination and starts printing.
	 * 
	 * @return true if printing was started, false if an error occurred
	 */
	private boolean setupAndPrintCommon(Object parent) {
		boolean result = false;
		try {
			mJobPageSet.invalidatePagination();
			printAndWait();
			result = true;
		} catch (Exception e) {
			System.err.println(e);
		}
		return result;
	}

	private boolean setupAndPrintCommon(String pName, Object parent) {

		this.projectName = pName;

		return setupAndPrintCommon(parent);

	}

	public boolean setupAndPrint(String pName, Display display) {
		return setupAndPrintCommon(pName, display);
	}

	public boolean setupAndPrint(String pName) {
		return setupAndPrintCommon(pName, null);
	}

	/**
	 * This begins the incremental print job
	 */
	public void printAndWait() {
		XFAPrintRunner runner = new XFAPrintRunner(false);
		runner.startIncrementOperation();
	}

	/**
	 * Returns the current output mode.
	 * 
	 * @return the output mode. See {@link #setOutputMode(char)}
	 */
	public static char getOutputMode() {
		return sOutputMode;
	}

	/**
	 * This method allows the developer to set a mode flag. This flag will
	 * affect how the page printing interfaces work.
	 * 
	 * @param newMode
	 *            the new mode setting
	 */
	public static void setOutputMode(char newMode) {
		sOutputMode = newMode;
	}

	/**
	 * This is the file to be used when sOutputMode is set to
	 * OUTPUT_MODE_PS_DUMP.
	 * 
	 * @return the file to be dumped to.
	 * @see #setOutputMode(char)
	 */
	public static File getPSDumpFile() {
		return sPSDumpFile;
	}

	/**
	 * This sets the new file for dumping postscript.
	 * 
	 * @param newFile
	 *            new file to use.
	 */
	public static void setPSDumpFile(File newFile) {
		sPSDumpFile = newFile;
	}

	/**
	 * Runs the print job and listens for the printing status.
	 */
	class XFAPrintRunner implements PrintingStatusListener {

		/** Number of pages to print. This is the job size. */
		private int jobPagesToPrint = 0;

		/** Marker used to indicate that the printing started OK */
		private boolean printedOK = false;

		/**
		 * This constructs the runner and registers it as a printing status
		 * listener.
		 */
		public XFAPrintRunner(boolean fixed) {

			mJobPageSet.addPrintingStatusListener(this);

		}

		/**
		 * This stops any action
		 */
		public synchronized void cancelIncrementalOperation() {
			if (mJobPageSet != null) {
				mJobPageSet.cancelPrinting();
			}

			printedOK = false;
		}

		/**
		 * This returns the status indicator increment count
		 */
		public int getStatusIncrementCount() {
			jobPagesToPrint = mJobPageSet.getNumberOfPages();
			return jobPagesToPrint;
		}

		/**
		 * Schedules the print job.
		 */
		public void startIncrementOperation() {

			try {

				switch (sOutputMode) {
				case OUTPUT_MODE_PS_TO_PRINTER:
				case OUTPUT_MODE_NORMAL:

					
					Job printJob = new UIJob(Display.getDefault(), "Print ") {

						public IStatus runInUIThread(IProgressMonitor monitor) {
							// The job runs on the UI thread, the only Display there may be. The
							// printer takes one job for all fragments, and its GC can only be made
							// once that job has started.
							final Printer printer = (Printer)mJobPageSet.getPrintMedium().getDevice();
							if (!printer.startJob(projectName)) {
								return Status.CANCEL_STATUS;
							}
							mJobPageSet.setFallbackGraphicsEnvironment(mJobPageSet.getPrintMedium().createGraphics());
							try {
								// Pagination is redone with the printer's graphics so that the page
								// counts used for fragmenting are current.
								mJobPageSet.invalidatePagination();
								printedOK = true;
								Printable printables[] = new Printable[1];
								printables[0] = mJobPageSet;
								if (fragementPrintJob) {
									// Only the PAGE_RANGE scope passes the print medium to the fragmenter.
									if(((Printer)mJobPageSet.getPrintMedium().getDevice()).getPrinterData().scope == PrinterData.PAGE_RANGE)
									{
										printables = PrintableFragment
												.fragmentPrintJob(
														mJobPageSet,
														mJobPageSet
																.getNumberOfPages(),
														PRINT_JOB_FRAGMENT_LENGTH, mJobPageSet.getPrintMedium());
									}
									else {
										printables = PrintableFragment
												.fragmentPrintJob(
														mJobPageSet,
														mJobPageSet
																.getNumberOfPages(),
														PRINT_JOB_FRAGMENT_LENGTH);

									}
								}

								// The fragment page counts are summed to size the progress task.
								int numFpPrintables = printables.length;
								int totalPages = 0;
								for (int fragmentCount = 0; fragmentCount < printables.length; fragmentCount++) {
									if (printables[fragmentCount] instanceof PrintableFragment) {
										totalPages += ((PrintableFragment) printables[fragmentCount])
												.getNumberOfPages();
									} else {
										totalPages += ((XFARootPageSet) printables[fragmentCount])
												.getNumberOfPages();
									}

								}

							
								monitor
										.beginTask(projectName,
												totalPages);
								monitor.setTaskName(projectName);
								// The fragments are printed in turn; a page that throws ends its
								// fragment.
								for (int fragmentCount = 0; fragmentCount < numFpPrintables; fragmentCount++) {
									if (!monitor.isCanceled()) {
										try {
												// i is a page index local to the fragment.
												if (printables[fragmentCount] instanceof PrintableFragment) {
													for (int i = 0; i < ((PrintableFragment) printables[fragmentCount])
															.getNumberOfPages(); i++) {

														if (!monitor
																.isCanceled()) {
															printables[fragmentCount]
																	.print(
																			mJobPageSet
																					.getPrintMedium(),
																			i,
																			monitor);
														}
													}

												} else {
													for (int i = 0; i < ((XFARootPageSet) printables[fragmentCount])
															.getNumberOfPages(); i++) {
														if (!monitor
																.isCanceled()) {
															printables[fragmentCount]
																	.print(
																			mJobPageSet
																					.getPrintMedium(),
																			i,
																			monitor);
														}
													}
												}
										} catch (Exception e) {
											e.printStackTrace();
											printedOK = false;
										}
									}
								}
							} finally {
								// Always runs: it ends the printer job, completes the monitor and
								// tells the page set printing is over so it can release resources.
								printer.endJob();
								monitor.done();
								mJobPageSet.printingCompleted();
							}
							// The status is OK only if printedOK still holds.
							if (!printedOK) {
								return new Status(IStatus.ERROR,
										"com.nortaro.xfa.printing",
										IStatus.ERROR, "Printing failed",
										null);
							}
							return new Status(IStatus.OK,
									"com.nortaro.xfa.printing",
									IStatus.OK, "Printed Successfully",
									null);
						}

					};

					// Marks it as a user-initiated job so Eclipse shows its progress to the user.
					printJob.setUser(true);
					printJob.schedule();
					break;
				default:
					throw new UnsupportedOperationException(
							"Unknown output mode: " + sOutputMode);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				printedOK = false;
				throw new RuntimeException(ex);
			} catch (Throwable t) {
				printedOK = false;
				t.printStackTrace();
			}
		}

		public void printingStarting(int numPages) {
		}

		public synchronized void printingFailed(String reason) {
			// Requires the plugin to be active, because getDefault() is dereferenced directly.
			PrintingPlugin.getDefault().log("Printing Failed due to: "+reason);
			printedOK = false;
		}

		public void statusUpdate(int currentPage, int order) {
		}

	}

	public boolean isFragementPrintJob() {
		return fragementPrintJob;
	}

	public void setFragementPrintJob(boolean fragementPrintJob) {
		this.fragementPrintJob = fragementPrintJob;
	}
}
