/*
 * Contract for a navigator tree node: a link to its parent, its children, display text, and an
 * absolute path from which a last-name element and a parent path are derived.
 */
package com.nortaro.xfa.ui.model.navigator;

import java.util.List;

public interface INavigatorNode {

	public INavigatorNode getParent();

	public abstract void setParent(INavigatorNode parent);

	public abstract INavigatorNode[] getChildren();

	public abstract void setChildren(List<INavigatorNode> children);

	public abstract void addChild(INavigatorNode child);

	public abstract boolean hasChildren();

	public abstract String getText();

	public abstract void setText(String text);

	public abstract String getAbsolutePath();

	public abstract void setAbsolutePath(String absolutePath);

	public abstract String getPathName();

	public abstract String getParentPath();

	public abstract void removeChild(INavigatorNode child);

}
