/*
 * Builds IResult instances by pairing an Eclipse Status with a value, and every warning and error
 * status carries the plugin ID given at construction. The shorter warning overloads delegate to
 * the four-argument form, filling in code 0 or a null value or exception. The list overload builds
 * its status directly with code 0. The single error method always carries a null value, and the OK
 * result reuses the shared Status.OK_STATUS.
 */
package com.nortaro.xfa.library.result;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Factory implementation to generate result instances.
 *
 */
public class ResultFactory implements IResultFactory {

	private String pluginID;

	public ResultFactory(String _pluginID) {
		pluginID = _pluginID;
	}

	public <T> IResult<T> getOKResult(T value) {
		return new Result<T>((Status) Status.OK_STATUS, value);
	}

	public <T> IResult<T> getWarnResult(int code, String msg) {
		return getWarnResult(null, code, msg, null);
	}

	public <T> IResult<T> getWarnResult(T value, int code, String msg, Throwable t) {
		return new Result<T>(new Status(IStatus.WARNING, pluginID, code, msg, t), value);
	}

	public <T> IResult<T> getWarnResult(T value, String msg, Throwable t) {
		return getWarnResult(value, 0, msg, t);
	}

	public <T> IResult<T> getWarnResult(T value, String msg) {
		return getWarnResult(value, 0, msg, null);
	}

	public <T> IResult<T> getErrorResult(String msg, Throwable t) {
		return new Result<T>(new Status(IStatus.ERROR, pluginID, 0, msg, t), null);
	}

	public <T> IResult<T> getWarnResult(T value, String msg, List<? extends IStatus> list) {
		return new Result<T>(new Status(IStatus.WARNING, pluginID, 0, msg, null), value, list);
	}
}
