/*
 * Base tree node holding a parent, a child list, display text and an absolute path. Two nodes are
 * equal when their absolute paths match ignoring case, and hashCode follows the same rule.
 * removeChild relies on that equality, so it removes the first child with a matching path, which
 * may be a different instance.
 */
package com.nortaro.xfa.ui.model.navigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigatorNode implements INavigatorNode {

	protected String text;
	protected String absolutePath;
	protected String pathName;
	protected INavigatorNode parent;
	/**
	 * Starts empty; setChildren may replace it with any list, including null.
	 */
	protected List<INavigatorNode> children = new ArrayList<INavigatorNode>();

	@Override
	public boolean equals(Object object) {

		if (!(object instanceof INavigatorNode))
			return false;
		if (this == object)
			return true;
		// nodes are identified by their absolute path
		INavigatorNode o = (INavigatorNode) object;
		if (getAbsolutePath().equalsIgnoreCase(o.getAbsolutePath()))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// consistent with equals: the absolute path with case ignored
		String path = getAbsolutePath();
		if (path == null)
			return 0;
		int h = 0;
		for (int i = 0; i < path.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
		return h;
	}

	public INavigatorNode getParent() {
		return parent;
	}

	public void setParent(INavigatorNode parent) {
		this.parent = parent;
	}

	public INavigatorNode[] getChildren() {
		// Returns a copy in a NavigatorNode array, so every child must be a NavigatorNode, and
		// changes to the array leave the list untouched.
		return children.toArray(new NavigatorNode[] {});
	}

	public void setChildren(List<INavigatorNode> children) {
		// Keeps the caller's list itself, so later changes by either side are shared.
		this.children = children;
	}

	public void addChild(INavigatorNode child) {
		children.add(child);
	}

	public boolean hasChildren() {
		return (children == null ? false : children.size() > 0 ? true : false);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
		// pathName is the last name element: /data/r1 gives r1, and a root such as / gives an
		// empty name.
		this.pathName = new File(absolutePath).getName();
	}

	public String getPathName() {
		return pathName;
	}

	public String getParentPath() {
		// The parent folder path, or null for a root or a single-element path.
		return new File(absolutePath).getParent();
	}

	public void removeChild(INavigatorNode child) {

		children.remove(child);

	}

}
