/*
 * Checks the per-dye settings of a peak-detection parameter object (degree, window, minimum width,
 * minimum height and two tau values) and reports the first violation as an Eclipse IStatus. Each
 * setting is named by a keyword string ending in a dye name, and the two keyword validators
 * dispatch on that string to range checks for int and double values. Degree and window checks also
 * read the other value for the same dye from the held SGParameter, so a proposed degree is judged
 * against the stored window and a proposed window against the stored degree. The no-argument
 * validate() runs every keyword for the five dyes in a fixed order and stops at the first non-OK
 * result.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.DomainConstants.Dye;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Every method reads the inherited parameterDataObject and treats it as an SGParameter; no state
 * of its own is kept beyond static message strings.
 */
public class SGParameterValidator extends AbstractParameterDataObjectValidator {
	
	/**
	 * Passes no data object to the superclass; validate() then returns null, and the int validator
	 * fails on degree and window keywords because those dereference the object, while min-width
	 * and min-height keywords never touch it.
	 */
	public SGParameterValidator() {

	}
	
	public SGParameterValidator(IParameterDataObject parameterDataObject){
		super(parameterDataObject);
	}
	
	//int validator
	//degree: do not accept ( window <= degree ) or ( degree < 2 )
	//window: do not accept ( window%2 == 0 ) or ( window < 0 ) or ( window == 0 )
	//min width: do not accept ( <= 0 ); min height: do not accept ( < 0 )
	public IStatus validate(String keyword, int value) {
		// The cast runs for every keyword, so a held object of another type throws
		// ClassCastException even for keywords that never use it.
		SGParameter sgObj = (SGParameter) parameterDataObject;
		if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeblue")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreegreen")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeyellow")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreered")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeorange")) {
			// Holds the stored window of the dye named by the keyword; the enclosing test
			// guarantees one branch below matches.
			int y = 0;
			if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeblue")) {
				y = sgObj.getWindow(Dye.BLUE.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreegreen")) {
				y = sgObj.getWindow(Dye.GREEN.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeyellow")) {
				y = sgObj.getWindow(Dye.YELLOW.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreered")) {
				y = sgObj.getWindow(Dye.RED.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeorange")) {
				y = sgObj.getWindow(Dye.ORANGE.dyeIndex());
			}
			// The cross check runs before the sign and minimum checks, so its message wins; for
			// example degree 1 against window 5 passes here (1 < 5), is not negative, and then
			// fails the minimum of 2 with ERROR_DEGREE_MIN.
			IStatus status = isDegreeGreaterThanWindow(keyword, value, y);
			if (!status.isOK()){
				return status;
			}
			// A negative degree would also fail the minimum check below; testing it first gives
			// the more specific message.
			if (value < 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			}
			if (value < 2) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_MIN, null);
			}
		}
		// When a degree passes, control falls through these remaining keyword tests, none of which
		// match, and reaches the final OK.
		if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowblue")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowgreen")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowyellow")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowred")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windoworange")) {
			// Holds the stored degree of the dye named by the keyword, the counterpart of the
			// window being proposed.
			int x = 0;
			if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowblue")) {
				x = sgObj.getDegree(Dye.BLUE.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowgreen")) {
				x = sgObj.getDegree(Dye.GREEN.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowyellow")) {
				x = sgObj.getDegree(Dye.YELLOW.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowred")) {
				x = sgObj.getDegree(Dye.RED.dyeIndex());
			} else if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windoworange")) {
				x = sgObj.getDegree(Dye.ORANGE.dyeIndex());
			}
			
			// Arguments are swapped relative to the degree block: stored degree first, proposed
			// window second. A window of -3 with stored degree 2 fails here with the window-size
			// message rather than the negative one, because 2 >= -3.
			IStatus status = isDegreeGreaterThanWindow(keyword, x, value);
			if (!status.isOK()){
				return status;
			}
			
			if (value < 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			}
			
			// Zero is tested separately from negatives only to give its own message.
			if (value == 0){
				return new Status(IStatus.ERROR, pluginId, 0, "Zero value is not allowed.", null);
			}
			
			// even
			if (value % 2 == 0){
				// With stored degree 2, window 4 passes the cross check, sign and zero tests and
				// is rejected here; window 5 passes everything and falls through to the final OK.
				return new Status(IStatus.ERROR, pluginId, 0, "Even value is not allowed.", null);
			}
		}
		
		
		// Unlike the degree and window blocks, every branch here returns, so a min-width keyword
		// never reaches the final return.
		if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthblue")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthgreen")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthyellow")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthred")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthorange")) {
			// Positive values return at once, so the two error tests below only see zero or
			// negatives.
			if (value > 0) {
				return new Status(IStatus.OK, pluginId, 0, " ", null);
			}
			
			if (value < 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			}
			
			if (value == 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Zero value is not allowed.", null);
			}
		}
		
		// Min height accepts zero, which min width rejects.
		if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightblue")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightgreen")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightyellow")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightred")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightorange")) {
			if (value >= 0) {
				return new Status(IStatus.OK, pluginId, 0, " ", null);
			}
			
			if (value < 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			}
			
		}
		// Reached by keywords of no known family and by degree or window values that pass all
		// their checks; the message is empty.
		return new Status(IStatus.OK, pluginId, 0, "", null);
	}
	
	/**
	 * Per-dye messages shared by isDegreeGreaterThanWindow and the final pairwise checks in
	 * validate().
	 */
	private static final String ERROR_DEGREE_WINDOW_BLUE	 = "(Blue Dye) Window size must be larger than degree.";
	private static final String ERROR_DEGREE_WINDOW_GREEN  	 = "(Green Dye) Window size must be larger than degree.";
	private static final String ERROR_DEGREE_WINDOW_YELLOW   = "(Yellow Dye) Window size must be larger than degree.";
	private static final String ERROR_DEGREE_WINDOW_RED  	 = "(Red Dye) Window size must be larger than degree.";
	private static final String ERROR_DEGREE_WINDOW_ORANGE  	 = "(Orange Dye) Window size must be larger than degree.";
	
	/**
	 * Message for a degree below 2, used only after the cross check and the negative test have
	 * passed.
	 */
	private static final String ERROR_DEGREE_MIN = "The value for the degree cannot be less than 2.";
	
	/**
	 * Picks the dye from either its degree or its window keyword and fails when degree >= window,
	 * so equal values are rejected too: degree 3 with window 3 gives the error. Keywords of any
	 * other family return an OK status with message "OK" without comparing anything.
	 */
	private IStatus isDegreeGreaterThanWindow(String keyword, int degree, int window) {
		
		if(		keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeblue") || keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowblue")
			) {
			if(degree >= window) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_BLUE, null);
			}
		} else if (		keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreegreen") || keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowgreen")
				) {
			if(degree >= window) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_GREEN, null);
			}
		} else if (		keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeyellow") || keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowyellow")
			) {
			if(degree >= window) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_YELLOW, null);
			}
		} else if (		keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreered") || keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windowred")
				) {
			if(degree >= window) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_RED, null);
			}
		} else if (		keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeorange") || keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.windoworange")
				) {
			if(degree >= window) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_ORANGE, null);
			}
		}
		return new Status(IStatus.OK, pluginId, 0, "OK", null);
	}
	
	//double validator
	//tau b: do not accept ( tau_b < 0 )
	//tau e: do not accept ( tau_e > 0 )
	public IStatus validate(String keyword, double value) {
		// Tau b keywords accept zero and positives; each branch returns.
		if(		keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taubblue")
			|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taubgreen")
			|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taubyellow")
			|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taubred")
			|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.tauborange")) {
				// Non-negative values return here, leaving only negatives for the error test
				// below.
				if (value >= 0) {
					return new Status(IStatus.OK, pluginId, 0, " ", null);
				}
				
				if (value < 0) {
					return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
				}
			}
		
		// Tau e keywords take the opposite range to tau b; the two ranges share only zero.
		if(keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taueblue")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.tauegreen")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taueyellow")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.tauered")
		|| keyword.equals("com.nortaro.xfa.core.analysis.peakdetector.sg.taueorange")) {
			// Zero and negatives return here, leaving only positives for the error test below.
			if (value <= 0) {
				return new Status(IStatus.OK, pluginId, 0, " ", null);
			}
			
			if (value > 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Positive value is not allowed.", null);
			}
				
		}
		// Reached only by keywords that are neither tau b nor tau e; the message is empty.
		return new Status(IStatus.OK, pluginId, 0, "", null);
	}
	
	/**
	 * Plugin identifier stamped on every Status; being a static constant it can be used by the
	 * methods declared above it.
	 */
	private static final String pluginId = "com.nortaro.xfa.core.analysis.peakdetector.sgpeakdetector";

	/**
	 * Returns null rather than a Status when no data object is held, so callers must check for
	 * null. Otherwise it checks families in this order (degree, window, min width, min height, tau
	 * b, tau e), each over blue, green, yellow, red and orange, and returns the first status whose
	 * severity is not OK.
	 */
	@Override
	public IStatus validate() {
		
		// Guards the casts and getter calls below.
		if (this.parameterDataObject==null) return null;
		
		IStatus status;
		SGParameter sgObj = (SGParameter) parameterDataObject;

		// Each degree is checked against the stored window of its dye, so a stored pair with
		// degree >= window is reported here as a window-size error for that dye.
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeblue",  sgObj.getDegree(Dye.BLUE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.degreegreen",  sgObj.getDegree(Dye.GREEN.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeyellow",  sgObj.getDegree(Dye.YELLOW.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.degreered",  sgObj.getDegree(Dye.RED.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.degreeorange",  sgObj.getDegree(Dye.ORANGE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		
		// Windows are checked only after all five degrees have passed, so an even window surfaces
		// here only if no degree error came first.
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.windowblue", sgObj.getWindow(Dye.BLUE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.windowgreen", sgObj.getWindow(Dye.GREEN.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.windowyellow", sgObj.getWindow(Dye.YELLOW.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.windowred", sgObj.getWindow(Dye.RED.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.windoworange", sgObj.getWindow(Dye.ORANGE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		
		
		// Min-width checks ignore other settings; a zero width for any dye stops validation here.
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthblue", sgObj.getMinWidth(Dye.BLUE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthgreen", sgObj.getMinWidth(Dye.GREEN.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthyellow", sgObj.getMinWidth(Dye.YELLOW.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthred", sgObj.getMinWidth(Dye.RED.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthorange", sgObj.getMinWidth(Dye.ORANGE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		

		
		// Zero heights pass; only negatives stop validation.
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightblue", sgObj.getMinHeight(Dye.BLUE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightgreen", sgObj.getMinHeight(Dye.GREEN.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightyellow", sgObj.getMinHeight(Dye.YELLOW.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightred", sgObj.getMinHeight(Dye.RED.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightorange", sgObj.getMinHeight(Dye.ORANGE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		

		
		// The tau values go through the double overload because the getters return values of that
		// type.
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taubblue", sgObj.getTauB(Dye.BLUE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taubgreen", sgObj.getTauB(Dye.GREEN.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taubyellow", sgObj.getTauB(Dye.YELLOW.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taubred", sgObj.getTauB(Dye.RED.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.tauborange", sgObj.getTauB(Dye.ORANGE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		

		
		// Any positive tau e stops validation with the positive-value message.
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taueblue", sgObj.getTauE(Dye.BLUE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.tauegreen", sgObj.getTauE(Dye.GREEN.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taueyellow", sgObj.getTauE(Dye.YELLOW.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.tauered", sgObj.getTauE(Dye.RED.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		status = validate("com.nortaro.xfa.core.analysis.peakdetector.sg.taueorange", sgObj.getTauE(Dye.ORANGE.dyeIndex()));
		if (status.getSeverity() != IStatus.OK) return status;
		

		
			// Compares stored degree and window for each dye in the same dye order, with the same
			// per-dye messages as isDegreeGreaterThanWindow.
			if(sgObj.getDegree(Dye.BLUE.dyeIndex()) >= sgObj.getWindow(Dye.BLUE.dyeIndex()) ) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_BLUE, null);
			}
			if(sgObj.getDegree(Dye.GREEN.dyeIndex()) >= sgObj.getWindow(Dye.GREEN.dyeIndex()) ) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_GREEN, null);
			}
			if(sgObj.getDegree(Dye.YELLOW.dyeIndex()) >= sgObj.getWindow(Dye.YELLOW.dyeIndex()) ) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_YELLOW, null);
			}
			if(sgObj.getDegree(Dye.RED.dyeIndex()) >= sgObj.getWindow(Dye.RED.dyeIndex()) ) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_RED, null);
			}
			if(sgObj.getDegree(Dye.ORANGE.dyeIndex()) >= sgObj.getWindow(Dye.ORANGE.dyeIndex()) ) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_DEGREE_WINDOW_ORANGE, null);
			}		
		
		
		// The success status carries a null message, unlike the keyword validators, which use ""
		// or " ".
		return new Status(IStatus.OK, pluginId, 0, null, null);
	}
}
