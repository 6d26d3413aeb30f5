/*
 * Reads every contribution to the task pane extension point from the Eclipse extension registry
 * into an ExtensionType model, then uses that model to configure a TaskPaneContainer. The
 * extension field is the shared state, so loadContributions or setExtension must run before
 * setupTaskPane, which does nothing while it is null. setupTaskPane applies title, header, footer
 * and background settings, then hands the item list to buildItems. buildItems sends action items
 * to buildTaskItem and group items to buildGroup, which recurses into buildItems for the group's
 * children, and buildVisualAttributes then styles each element. Static helpers turn the string
 * forms of colors, fonts, integer lists and plugin image paths into SWT resources through
 * ResourceManager.
 */
package com.nortaro.ga.shared.ui.taskpane;

import com.nortaro.ga.shared.resource.manager.ResourceManager;
import com.nortaro.ga.shared.ui.taskpane.xmodel.BackgroundColorType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.BackgroundImageType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.Extension;
import com.nortaro.ga.shared.ui.taskpane.xmodel.ExtensionType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.FontType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.ForegroundColorType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.GradientType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.LayoutType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneActionElementType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneActionType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneFooterType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneGroupElementType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneGroupType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneHeaderType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneItemType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.TaskPaneTitleType;
import com.nortaro.ga.shared.ui.taskpane.xmodel.VisualAttributesType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Reads the different extensions for TaskPane and allows the task pane to be
 * configured using the extension xml information.
 */
public class GATaskPaneXModel {

	/**
	 * Model of the contributed configuration, null until loaded or set; every method here that
	 * reads it checks for null first.
	 */
	private ExtensionType extension;

	/**
	 * Loads all contributed configuration elements into a new Extension in one call and replaces
	 * any model loaded earlier.
	 */
	public void loadContributions() {

		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IConfigurationElement[] extensions = registry
				.getConfigurationElementsFor("com.nortaro.ga.shared.ui.taskpane.GATaskPane");

		// Only null is guarded here, so an empty array still produces an Extension.
		if (extensions != null) {
			extension = new Extension();
			extension.loadFromElement(extensions);
		}

	}

	public ExtensionType getExtension() {
		return extension;
	}

	/**
	 * Gives null rather than an empty list while no model is loaded.
	 */
	public List<TaskPaneItemType> getTaskPaneItems() {
		List<TaskPaneItemType> itemList;

		if (extension != null)
			itemList = extension.getTaskPaneItems();
		else
			itemList = null;

		return itemList;
	}

	public void setExtension(ExtensionType extension) {
		this.extension = extension;
	}

	/**
	 * Quietly does nothing while no model is loaded.
	 */
	public void setTaskPaneItems(List<TaskPaneItemType> taskPaneItems) {

		if (extension != null)
			extension.setTaskPaneItems(taskPaneItems);
	}

	/**
	 * Order matters: container-level images and colors are set first, items are built next, and
	 * finalizeSetup runs last, once every item has been added.
	 */
	public void setupTaskPane(TaskPaneContainer taskPane) {

		if (extension == null)
			return;

		TaskPaneTitleType title;

		title = extension.getTaskPaneTitle();
		if (title != null) {
			String image = title.getIcon();

			taskPane.setTitleLabel(title.getLabel());
			// The same icon path supplies both the expanded and the collapsed title image.
			taskPane.setTitleImage(getImage(title.getElement(), image));
			taskPane.setTitleAction(title.getAction());
			taskPane.setCollapsedTitleImage(getImage(title.getElement(), image));
		}

		TaskPaneHeaderType header = extension.getTaskPaneHeader();
		if (header != null) {
			// Once a header exists, its expanded and collapsed image entries are dereferenced
			// directly, so both must be present; the footer below follows the same rule.
			String image = header.getExpandedImage().getImage();

			taskPane.setHeaderImage(getImage(header.getElement(), image));

			image = header.getCollapsedImage().getImage();
			taskPane.setCollapsedHeaderImage(getImage(header.getElement(), image));
		}

		TaskPaneFooterType footer = extension.getTaskPaneFooter();
		if (footer != null) {
			String image = footer.getExpandedImage().getImage();

			taskPane.setFooterImage(getImage(footer.getElement(), image));

			image = footer.getCollapsedImage().getImage();
			taskPane.setCollapsedFooterImage(getImage(footer.getElement(), image));
		}

		// Stays null when no background image is configured; it is passed down as the inherited
		// background for top-level items and groups.
		Image elementBackground = null;
		BackgroundImageType backgroundImage = extension.getBackgroundImage();
		if (backgroundImage != null) {
			String image = backgroundImage.getImage();
			elementBackground = getImage(backgroundImage.getElement(), image);
			taskPane.setElementBackgroundImage(elementBackground);
		}

		BackgroundColorType backgoundColor = extension.getBackgroundColor();
		if (backgoundColor != null) {
			String defaultColor = backgoundColor.getDefault();
			String activeColor = backgoundColor.getActive();
			String disabledColor = backgoundColor.getDisabled();

			// getColor gives null for a string that is not of the form #RRGGBB, and the container
			// then receives a null background.
			Color bgDefault = getColor(defaultColor);

			getColor(activeColor);
			getColor(disabledColor);

			taskPane.setBackground(bgDefault);

		}

		// At the top level the container is passed with no parent group, so items are added to the
		// container and their controls are created in its task area.
		buildItems(taskPane, null, elementBackground, extension.getTaskPaneItems(), taskPane.getTaskArea());

		taskPane.finalizeSetup();
	}

	/**
	 * Callers pass either the container with a null parent group (top level) or a null container
	 * with a group (recursion from buildGroup); that choice decides where each built element is
	 * attached. Items with neither an action nor a group element are skipped, and an empty list
	 * adds nothing.
	 */
	private void buildItems(TaskPaneContainer taskPane, TaskPaneGroup parentElement, Image parentBackground,
			List<TaskPaneItemType> tasks, Composite parent) {

		Iterator<TaskPaneItemType> items = tasks.iterator();

		while (items.hasNext()) {
			TaskPaneItemType item = items.next();

			if (item.getTaskPaneActionElement() != null) {
				ITaskElement task = buildTaskItem(parent, parentElement, item, parentBackground);
				// A null result means the action is missing, and the item is then dropped.
				if (task != null) {
					task.setTransparent(item.isTransparent());
					if (taskPane != null)
						taskPane.addTaskItem(task);
					else if (parentElement != null && task.getParentElement() == null)
						parentElement.addTaskItem(task);
				}

			} else if (item.getTaskPaneGroupElement() != null) {
				// The getParentElement() == null test skips adding an element that already reports
				// a parent, so it is not attached twice.
				ITaskElement taskGroup = buildGroup(parent, item, parentBackground);
				taskGroup.setTransparent(item.isTransparent());
				if (parentElement != null && taskGroup.getParentElement() == null)
					parentElement.addTaskItem(taskGroup);
				else if (taskPane != null)
					taskPane.addTaskItem(taskGroup);
			}

		}

	}

	/**
	 * Child items are built and registered on the group before group.createControl runs. Action
	 * children get no control of their own here, because buildTaskItem creates none when it is
	 * given a parent group; nested groups create theirs in the same parent composite, before the
	 * outer group does.
	 */
	private ITaskElement buildGroup(Composite parent, TaskPaneItemType item, Image parentBackground) {
		TaskPaneGroupElementType elementType = item.getTaskPaneGroupElement();

		TaskPaneGroupType groupType = elementType.getTaskPaneGroup();

		TaskPaneGroup group = new TaskPaneGroup();

		VisualAttributesType visualAttributes = elementType.getVisualAttributes();
		// A non-blank image name wins; a missing or blank name such as "  " falls back to the
		// inherited background. Without any visual attributes, no background image is set here.
		if (visualAttributes != null) {
			BackgroundImageType bImage = visualAttributes.getBackgroundImage();
			if (bImage != null) {
				String imageName = bImage.getImage();
				if (imageName != null && imageName.trim().length() != 0) {
					Image background = getImage(bImage.getElement(), imageName);
					group.setElementBackgroundImage(background);
				} else
					group.setElementBackgroundImage(parentBackground);
			} else
				group.setElementBackgroundImage(parentBackground);
		}

		// getImage gives null for a missing or blank icon, which leaves the title image unset.
		Image groupIcon = getImage(groupType.getElement(), groupType.getIcon());
		if (groupIcon != null)
			group.setTitleImage(groupIcon);
		group.setTitleLabel(groupType.getLabel());
		group.setId(groupType.getId());

		// Children inherit the background passed down from above, not this group's own image.
		buildItems(null, group, parentBackground, groupType.getTaskPaneItems(), parent);

		Control control = group.createControl(parent);
		control.setToolTipText(groupType.getTooltip());
		group.setEnabled(groupType.isEnabled());

		// Runs after createControl so the attributes can style the group's control directly.
		buildVisualAttributes(group, visualAttributes, control, parentBackground);

		return group;
	}

	/**
	 * Returns null when the action cannot be obtained. With a parent group, the task is added to
	 * that group and no control is created, so the visual attributes reach only the element;
	 * otherwise a control with the tooltip is created in parent.
	 */
	private ITaskElement buildTaskItem(Composite parent, TaskPaneGroup parentElement, TaskPaneItemType itemType,
			Image parentBackground) {

		TaskPaneActionElementType element = itemType.getTaskPaneActionElement();
		TaskPaneActionType item = element.getTaskPaneAction();
		IAction action = item.getAction();

		// check to see if the action exists in the registry
		if (action == null)
			return null;

		Control control = null;

		TaskItem task = new TaskItem(action);

		if (parentElement != null)
			parentElement.addTaskItem(task);
		else if (parent != null) {
			control = task.createControl(parent);
			control.setToolTipText(item.getTooltip());
		}

		VisualAttributesType visualAttributes = element.getVisualAttributes();

		buildVisualAttributes(task, visualAttributes, control, parentBackground);

		// The enabled flag is applied to both the element and its IAction so the two agree.
		task.setEnabled(item.isEnabled());
		action.setEnabled(item.isEnabled());

		return task;
	}

	/**
	 * Each attribute section is optional and control may be null, in which case only the element
	 * setters run. Gradient and layout take effect only on a CLabel control.
	 */
	private void buildVisualAttributes(ITaskElement element, VisualAttributesType visualAttributes, Control control,
			Image background) {
		if (visualAttributes != null) {
			BackgroundImageType backgroundImage = visualAttributes.getBackgroundImage();
			if (backgroundImage != null) {
				String imageName = backgroundImage.getImage();
				// A blank name leaves any existing background image untouched; unlike buildGroup,
				// there is no fallback here.
				if (imageName != null && imageName.trim().length() != 0) {
					Image image = getImage(backgroundImage.getElement(), imageName);

					element.setElementBackgroundImage(image);
				}

			}

			BackgroundColorType backgroundColor = visualAttributes.getBackgroundColor();
			if (backgroundColor != null) {

				String defaultColor = backgroundColor.getDefault();
				String activeColor = backgroundColor.getActive();
				String disabledColor = backgroundColor.getDisabled();

				// The default color goes to both the control and the element; the active and
				// disabled colors go to the element only. Fonts below follow the same pattern.
				Color color = getColor(defaultColor);
				if (control != null)
					control.setBackground(color);
				element.setBackground(color);

				color = getColor(activeColor);
				element.setActiveBackground(color);

				color = getColor(disabledColor);
				element.setDisabledBackground(color);

			}

			ForegroundColorType foregroundColor = visualAttributes.getForegroundColor();
			if (foregroundColor != null) {
				String defaultColor = foregroundColor.getDefault();
				String activeColor = foregroundColor.getActive();
				String disabledColor = foregroundColor.getDisabled();

				Color color = getColor(defaultColor);
				if (control != null)
					control.setForeground(color);
				element.setForeground(color);

				color = getColor(activeColor);
				element.setActiveForeground(color);

				color = getColor(disabledColor);
				element.setDisabledForeground(color);

			}

			FontType font = visualAttributes.getFont();
			if (font != null) {
				String defaultFont = font.getDefault();
				String activeFont = font.getActive();
				String disabledFont = font.getDisabled();

				Font fontValue = getFont(defaultFont);
				if (control != null)
					control.setFont(fontValue);
				element.setFont(fontValue);

				fontValue = getFont(activeFont);
				element.setActiveFont(fontValue);

				fontValue = getFont(disabledFont);
				element.setDisabledFont(fontValue);

			}

			GradientType gradient = visualAttributes.getGradient();
			if (gradient != null) {
				String colors = gradient.getColors();
				String percents = gradient.getPercents();
				boolean isVertical = gradient.isVertical();

				Color[] colorArray;
				int[] percentArray;

				// For example, colors "#FF0000, #0000FF" with percents "100" give two colors and
				// [100]; SWT's CLabel expects one fewer percent than colors.
				colorArray = getColors(colors);
				percentArray = getInts(percents);

				if (control != null && control instanceof CLabel) {
					((CLabel) control).setBackground(colorArray, percentArray, isVertical);
					// The gradient flag is set only when a gradient was actually applied to a
					// CLabel.
					element.setUseGradient(true);
				}
			}

			LayoutType layout = visualAttributes.getLayout();
			if (layout != null) {
				String alignment = layout.getAlignment();
				String width = layout.getWidth();

				// TODO: parse units
				if (control != null && control instanceof CLabel) {
					try {
						// The width must be a plain integer such as "120"; "120px" throws
						// NumberFormatException, which leaves the width hint unchanged. The
						// label's layout data must be a GridData for the cast to succeed.
						int widthVal = Integer.parseInt(width);
						((GridData) ((CLabel) control).getLayoutData()).widthHint = widthVal;
					} catch (NumberFormatException e) {
					}

					// Matching ignores case; any other value leaves the alignment as it was.
					// alignment must not be null.
					if (alignment.equalsIgnoreCase("LEFT"))
						((CLabel) control).setAlignment(SWT.LEFT);
					else if (alignment.equalsIgnoreCase("CENTER"))
						((CLabel) control).setAlignment(SWT.CENTER);
					else if (alignment.equalsIgnoreCase("RIGHT"))
						((CLabel) control).setAlignment(SWT.RIGHT);
				}
			}
		}

	}

	/**
	 * Gets an SWT Font (cached) based on the string definition of
	 * "name,size,style[,attributes]"
	 *
	 * @param fontValue
	 * @return
	 */
	public static Font getFont(String fontValue) {

		// name
		// size
		// style:
		// normal
		// | bold
		// | italic
		// attributes
		// | strikeout
		// | underline
		// Courier New,18,normal|bold,underline
		// TODO: should we log an error or add this font if there are less then 3
		// parts?
		String COMMA = ",";
		// split takes a regular expression, so the pipe has to be escaped.
		String PIPE = "\\|";
		// Strings with fewer than three comma-separated parts fall back to Arial, size 9, normal.
		String fontString[] = fontValue.split(COMMA);
		if (fontString.length < 3) {
			return ResourceManager.getFont("Arial", 9, SWT.NORMAL);
		}
		String name = "";
		int size = 9;
		int style = SWT.NORMAL;
		boolean underscore = false;
		boolean strikeout = false;

		// Parts beyond the fourth have no case and are ignored. For example, "Courier
		// New,18,normal|bold,underline" gives Courier New at size 18, normal style, underlined.
		for (int sCount = 0; sCount < fontString.length; sCount++) {
			switch (sCount) {
			case 0:
				name = fontString[sCount].trim();
				continue;
			case 1:
				try {
					size = Integer.parseInt(fontString[sCount].trim());
				} catch (NumberFormatException e) {
					// an invalid size keeps the default
				}
				continue;
			case 2:
				String styles[] = fontString[sCount].split(PIPE);
				for (int styleCount = 0; styleCount < styles.length; styleCount++) {
					// "normal" resets style to SWT.NORMAL and stops the loop, so "bold|normal"
					// ends as normal and "normal|bold" never adds bold. "bold|italic" combines
					// both flags.
					if (styles[styleCount].trim().equalsIgnoreCase("normal")) {
						style = SWT.NORMAL;
						break;
					} else if (styles[styleCount].trim().equalsIgnoreCase("bold"))
						style |= SWT.BOLD;
					else if (styles[styleCount].trim().equalsIgnoreCase("italic"))
						style |= SWT.ITALIC;
				}
				continue;

			case 3:
				// Unrecognised attribute words are ignored.
				String attribs[] = fontString[sCount].split(PIPE);
				for (int attribCount = 0; attribCount < attribs.length; attribCount++) {
					if (attribs[attribCount].trim().equalsIgnoreCase("underline"))
						underscore = true;
					else if (attribs[attribCount].trim().equalsIgnoreCase("strikeout"))
						strikeout = true;
				}
			}

		}

		Font returnFont = ResourceManager.getFont(name, size, style, strikeout, underscore);

		return returnFont;
	}

	/**
	 * Gets an image (cached) from the plugin that contributed the given
	 * configuration element.
	 *
	 * @param element
	 * @param imageFileName
	 * @return
	 */
	public static Image getImage(IConfigurationElement element, String imageFileName) {

		// A missing or blank name gives null; otherwise element must be non-null.
		if (imageFileName == null || imageFileName.trim().length() == 0)
			return null;

		// The contributing plugin's namespace is used, so the path is resolved inside the plugin
		// that declared the element.
		final String PDEPLUGIN = element.getNamespace();

		ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(PDEPLUGIN, imageFileName);
		return ResourceManager.getImage(desc);
	}

	/**
	 * Gets an SWT Color (cached) based on the string definition of "#FFFFFF"
	 *
	 * @param colorValue
	 * @return
	 */
	public static Color getColor(String colorValue) {
		// Accepts only exactly "#RRGGBB"; "#FFF" fails the length test and gives null. colorValue
		// must not be null.
		if (!colorValue.startsWith("#"))// missing #, return null
			return null;
		if (colorValue.length() != 7) // if not 7 chars, return null
			return null;

		int red = 0;
		int green = 0;
		int blue = 0;
		try {
			// For example, "#1E90FF" gives red 0x1E = 30, green 0x90 = 144, blue 0xFF = 255.
			red = Integer.parseInt(colorValue.substring(1, 3), 16);
			green = Integer.parseInt(colorValue.substring(3, 5), 16);
			blue = Integer.parseInt(colorValue.substring(5, 7), 16);
		} catch (NumberFormatException nfe) {
			return null;
		}

		return ResourceManager.getColor(new RGB(red, green, blue));
	}

	/**
	 * Returns an array of SWT Colors that are eqivalent to the comma delimited
	 * String list of "colors", e.g. "#FFFFFF, #000000"
	 *
	 * @param colors
	 * @return Array of Colors
	 */
	public static Color[] getColors(String colors) {

		// A null or blank string gives null rather than an empty array.
		Color colorsRet[] = null;
		if (colors != null && colors.trim().length() != 0) {
			String DELIMETER = ",";
			// first let's break out all the parts of the color list
			// color XML will look like: "#228B22, #2E8B57, #3CB371, #20B2AA"
			String colorArray[] = colors.split(DELIMETER);

			// now create an array to store the SWT Colors
			colorsRet = new Color[colorArray.length];

			// An unparsable entry becomes a null element, so the array length always matches the
			// number of comma-separated parts: "#228B22, bad" gives [color, null].
			for (int colorCount = 0; colorCount < colorArray.length; colorCount++)
				colorsRet[colorCount] = getColor(colorArray[colorCount].trim());

		}
		return colorsRet;
	}

	/**
	 * Converts a comma delimited list of ints to a int(array)
	 *
	 * @param percents
	 * @return
	 */
	public static int[] getInts(String percents) {

		// A null or blank string gives null.
		int[] percentsRet = null;
		String COMMA = ",";

		if (percents != null && percents.trim().length() != 0) {
			String percentString[] = percents.split(COMMA);
			percentsRet = new int[percentString.length];

			for (int pCount = 0; pCount < percentString.length; pCount++) {
				try {
					// Unparsable entries become 0, so "30, x, 70" gives [30, 0, 70].
					percentsRet[pCount] = Integer.parseInt(percentString[pCount].trim());
				} catch (NumberFormatException e) {
					percentsRet[pCount] = 0;
					// TODO: throw an error message about GradientPercents not defined correctly
				}
			}
		}
		return percentsRet;
	}

}
