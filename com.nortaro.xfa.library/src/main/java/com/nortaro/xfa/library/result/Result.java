package com.nortaro.xfa.library.result;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A status that carries a value. Built from a status whose severity, plugin id, code, message
 * and exception it copies. With a list of children it is a multi-status, but unlike MultiStatus
 * its severity stays the one given, whatever the children's.
 */
public class Result<T> extends Status implements IResult<T> {

	private T value;
	private IStatus[] children;

	public Result(Status status, T value) {
		this(status, value, null);
	}

	public Result(Status status, T value, List<? extends IStatus> children) {
		super(status.getSeverity(), status.getPlugin(), status.getCode(), status.getMessage(), status.getException());
		this.value = value;
		if (children != null) {
			this.children = children.toArray(new IStatus[children.size()]);
		}
	}

	public T getValue() {
		return value;
	}

	public boolean isMultiStatus() {
		return children != null;
	}

	public IStatus[] getChildren() {
		return children != null ? children : super.getChildren();
	}
}
