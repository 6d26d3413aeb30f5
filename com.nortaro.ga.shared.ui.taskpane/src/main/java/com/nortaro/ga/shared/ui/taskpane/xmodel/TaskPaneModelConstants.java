/*
 * Collects the tag and attribute names that the task pane model classes compare against extension
 * configuration elements, grouped by the element they belong to. The model classes match names
 * with String.equals, so each value must match the configuration text exactly, letter case
 * included. Several constants under different headings hold the same text, so which element a name
 * refers to depends on the parent being read, not on the constant used.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * The class is abstract and has only static fields, so it is used purely through its constants and
 * is never instantiated directly.
 */
public abstract class TaskPaneModelConstants {

	
	// *************************************************************************
	// Tag-level constants for the elements that define the taskPane extensions.
	// *************************************************************************
	public static final String EXTENSION_TASKPANETITLE = "taskPaneTitle";
	/**
	 * EXTENSION_TASKPANEITEM holds the same text as TASKPANEGROUP_TASKPANEITEM, so a taskPaneItem
	 * tag is spelled the same whether it appears at the top level or inside a group.
	 */
	public static final String EXTENSION_TASKPANEITEM = "taskPaneItem";
	public static final String EXTENSION_BACKGROUNDCOLOR = "backgroundColor";
	public static final String EXTENSION_BACKGROUNDIMAGE = "backgroundImage";
	public static final String EXTENSION_TASKPANEHEADER = "taskPaneHeader";
	public static final String EXTENSION_TASKPANEFOOTER = "taskPaneFooter";
	
	// *************************************************************************
	// Tag constants for taskPaneItem.
	// *************************************************************************
	public static final String TASKPANEITEM_TASKPANEACTIONELEMENT = "taskPaneActionElement";
	/**
	 * TaskPaneItem.loadFromElement matches the first two as child element names. TRANSPARENT is
	 * different: it is an attribute of the item itself, read after the children.
	 */
	public static final String TASKPANEITEM_TASKPANEGROUPELEMENT = "taskPaneGroupElement";
	public static final String TASKPANEITEM_TRANSPARENT = "transparent";
	
	// *************************************************************************
	// Tag constants for taskPaneTitle.
	// *************************************************************************
	public static final String TASKPANETITLE_LABEL = "label";
	/**
	 * The title's label, icon and tooltip names share their text with the matching group and
	 * action attribute names.
	 */
	public static final String TASKPANETITLE_CLASS = "class";
	public static final String TASKPANETITLE_ICON = "icon";
	public static final String TASKPANETITLE_TOOLTIP = "tooltip";
	
	// *************************************************************************
	// Tag constants for taskPaneHeader.
	// *************************************************************************
	public static final String TASKPANEHEADER_EXPANDEDIMAGE = "expandedImage";
	/**
	 * TaskPaneHeader.loadFromElement matches these two names against its children.
	 */
	public static final String TASKPANEHEADER_COLLAPSEDIMAGE = "collapsedImage";

	// *************************************************************************
	// Tag constants for taskPaneFooter.
	// *************************************************************************
	public static final String TASKPANEFOOTER_EXPANDEDIMAGE = "expandedImage";
	/**
	 * These hold the same text as the header constants. TaskPaneFooter's own loop therefore
	 * accepts the same child tags as the header, while referring to its own constants.
	 */
	public static final String TASKPANEFOOTER_COLLAPSEDIMAGE = "collapsedImage";

	// *************************************************************************
	// Tag constants for taskPaneGroupElement.
	// *************************************************************************
	public static final String TASKPANEGROUPELEMENT_TASKPANEGROUP = "taskPaneGroup";
	/**
	 * TaskPaneGroupElement matches these; the visualAttributes name has the same text as the
	 * action element's version.
	 */
	public static final String TASKPANEGROUPELEMENT_VISUALATTRIBUTES = "visualAttributes";

	// *************************************************************************
	// Tag constants for taskPaneActionElement.
	// *************************************************************************
	public static final String TASKPANEACTIONELEMENT_TASKPANEACTION = "taskPaneAction";
	/**
	 * TaskPaneActionElement matches these two child tags and ignores any other child.
	 */
	public static final String TASKPANEACTIONELEMENT_VISUALATTRIBUTES = "visualAttributes";
	
	// *************************************************************************
	// Taskpane group constants.
	// *************************************************************************
	public static final String TASKPANEGROUP_TASKPANEITEM = "taskPaneItem";
	/**
	 * In TaskPaneGroup.loadFromElement, the first name is a child tag and the rest are attribute
	 * names. The enabled attribute's value is read case-insensitively, but the names themselves
	 * must match exactly.
	 */
	public static final String TASKPANEGROUP_ENABLED = "enabled";
	public static final String TASKPANEGROUP_ICON = "icon";
	public static final String TASKPANEGROUP_ID = "id";
	public static final String TASKPANEGROUP_LABEL = "label";
	public static final String TASKPANEGROUP_ORDER = "order";
	public static final String TASKPANEGROUP_TOOLTIP = "tooltip";
	
	// *************************************************************************
	// Taskpane action constants.
	// *************************************************************************
	public static final String TASKPANEACTION_CLASS = "class";
	/**
	 * These share their text with the group attribute names, apart from class, which appears only
	 * on actions and the title.
	 */
	public static final String TASKPANEACTION_ENABLED = "enabled";
	public static final String TASKPANEACTION_ICON = "icon";
	public static final String TASKPANEACTION_ID = "id";
	public static final String TASKPANEACTION_LABEL = "label";
	public static final String TASKPANEACTION_ORDER = "order";
	public static final String TASKPANEACTION_TOOLTIP = "tooltip";
	
	// *************************************************************************
	// Background color constants.
	// *************************************************************************
	public static final String BACKGROUNDCOLOR_ACTIVE = "active";
	/**
	 * Background color, foreground color and font each use the same three state names: active,
	 * default and disabled.
	 */
	public static final String BACKGROUNDCOLOR_DEFAULT = "default";
	public static final String BACKGROUNDCOLOR_DISABLED = "disabled";
	
	// *************************************************************************
	// Foreground color constants.
	// *************************************************************************
	public static final String FOREGROUNDCOLOR_ACTIVE = "active";
	/**
	 * These hold the same text as the background color states, so one configuration layout serves
	 * both colors.
	 */
	public static final String FOREGROUNDCOLOR_DEFAULT = "default";
	public static final String FOREGROUNDCOLOR_DISABLED = "disabled";
	
	// *************************************************************************
	// Background image constants.
	// *************************************************************************
	public static final String BACKGROUNDIMAGE_IMAGE = "image";

	// *************************************************************************
	// Collapsed image constants.
	// *************************************************************************
	public static final String COLLAPSEDIMAGE_IMAGE = "image";
	
	// *************************************************************************
	// Expanded image constants.
	// *************************************************************************
	public static final String EXPANDEDIMAGE_IMAGE = "image";

	// *************************************************************************
	// Font constants.
	// *************************************************************************
	public static final String FONT_ACTIVE = "active";
	/**
	 * The font states repeat the same three names again.
	 */
	public static final String FONT_DEFAULT = "default";
	public static final String FONT_DISABLED = "disabled";

	// *************************************************************************
	// Gradient constants.
	// *************************************************************************	
	public static final String GRADIENT_COLORS = "colors";
	/**
	 * These are the attribute names for a gradient: its colors, its percents and its vertical
	 * setting.
	 */
	public static final String GRADIENT_PERCENTS = "percents";
	public static final String GRADIENT_VERTICAL = "vertical";

	// *************************************************************************
	// Layout constants.
	// *************************************************************************	
	public static final String LAYOUT_ALIGNMENT = "alignment";
	/**
	 * These are the attribute names for layout: alignment, neighbor and width.
	 */
	public static final String LAYOUT_NEIGHBOR = "neighbor";
	public static final String LAYOUT_WIDTH = "width";

	// *************************************************************************
	// VisualAttributes constants.
	// *************************************************************************	
	public static final String VISUALATTRIBUTES_FOREGROUNDCOLOR = "foregroundColor";
	/**
	 * These are the child tags allowed inside visualAttributes. backgroundColor and
	 * backgroundImage hold the same text as EXTENSION_BACKGROUNDCOLOR and
	 * EXTENSION_BACKGROUNDIMAGE.
	 */
	public static final String VISUALATTRIBUTES_BACKGROUNDCOLOR = "backgroundColor";
	public static final String VISUALATTRIBUTES_BACKGROUNDIMAGE = "backgroundImage";
	public static final String VISUALATTRIBUTES_FONT = "font";
	public static final String VISUALATTRIBUTES_LAYOUT = "layout";
	public static final String VISUALATTRIBUTES_GRADIENT = "gradient";

}
