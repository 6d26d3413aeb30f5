package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.library.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A named set of plot setting elements (colors, labels, layout, raw data, scaling, size standard),
 * each found by its element id. The XML holds the NamedDataObject header and one element child
 * per setting element, whose id attribute names it and whose CDATA holds the element's own XML.
 */
public class PlotSetting extends NamedDataObject implements IPersistentSetting {

	private static final long serialVersionUID = 5043529186127736311L;

	public final static String EXTENSION_ID = "com.nortaro.xfa.core.domain.settings.PlotSetting";

	private static final String PLOT_SETTING_TAG = "plot-setting";
	private static final String ELEMENT_TAG = "element";
	private static final String ELEMENT_ID_TAG = "id";

	private List<IPlotSettingElement> elements = new ArrayList<IPlotSettingElement>();

	/**
	 * Holds every element at its defaults.
	 */
	public PlotSetting() {
		addElement(new PlotColorsSetting(), PlotColorsSetting.ELEMENT_ID);
		addElement(new PlotLabelSetting(), PlotLabelSetting.ELEMENT_ID);
		addElement(new PlotLayoutSetting(), PlotLayoutSetting.ELEMENT_ID);
		addElement(new PlotRawDataSetting(), PlotRawDataSetting.ELEMENT_ID);
		addElement(new PlotScalingSetting(), PlotScalingSetting.ELEMENT_ID);
		addElement(new PlotSizeStandardSetting(), PlotSizeStandardSetting.ELEMENT_ID);
		clearDirtyBit();
	}

	private void addElement(IPlotSettingElement element, String id) {
		element.setID(id);
		elements.add(element);
	}

	/**
	 * A new setting with every element at its defaults.
	 */
	public static PlotSetting getDefault() {
		return new PlotSetting();
	}

	/**
	 * The element with the given id, or null if this setting has none.
	 */
	public IPlotSettingElement getPlotSettingElementById(String id) {
		for (IPlotSettingElement element : elements) {
			if (element.getID().equals(id))
				return element;
		}
		return null;
	}

	public String getExtensionID() {
		return EXTENSION_ID;
	}

	/**
	 * The elements are cloned too, so editing the copy leaves this setting unchanged.
	 */
	public Object clone() {
		PlotSetting ps = (PlotSetting) super.clone();
		ps.elements = new ArrayList<IPlotSettingElement>(elements.size());
		for (IPlotSettingElement element : elements)
			ps.elements.add((IPlotSettingElement) element.clone());
		return ps;
	}

	/**
	 * Copies the values of every element into the matching element of target, as
	 * IPlotSettingElement.update does; the target keeps its name.
	 */
	public void update(PlotSetting target) {
		if (target == null)
			return;
		for (IPlotSettingElement element : elements) {
			IPlotSettingElement targetElement = target.getPlotSettingElementById(element.getID());
			if (targetElement != null)
				element.update(targetElement);
		}
	}

	/**
	 * Adds the elements, compared with equals in order, to the NamedDataObject comparison.
	 */
	public boolean compareValue(IDataObject imo) {
		if (!(imo instanceof PlotSetting) || !super.compareValue(imo))
			return false;
		return elements.equals(((PlotSetting) imo).elements);
	}

	public String getXML() throws DataAccessException {
		Document doc = XmlUtil.createDocument();
		Element root = doc.createElement(PLOT_SETTING_TAG);
		doc.appendChild(root);

		addToXML(doc);
		for (IPlotSettingElement element : elements) {
			XmlUtil.addChildCDataElement(doc, root, ELEMENT_TAG, element.getXML());
			((Element) root.getLastChild()).setAttribute(ELEMENT_ID_TAG, element.getID());
		}

		try {
			return XmlUtil.writeDocumentToString(doc);
		} catch (Exception e) {
			throw new DataAccessException("Unable to create XML", e);
		}
	}

	/**
	 * Reads the header and every element whose id this setting holds; elements missing from the
	 * XML keep their values. The setting reads as clean afterwards.
	 */
	public void setXML(String xml) throws DataAccessException {
		try {
			Document doc = XmlUtil.readString(xml);
			parseXML(XmlUtil.createElementCursor(doc));

			NodeList nodes = doc.getElementsByTagName(ELEMENT_TAG);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				IPlotSettingElement element = getPlotSettingElementById(node.getAttribute(ELEMENT_ID_TAG));
				if (element != null)
					element.setXML(node.getTextContent());
			}
		} catch (DataAccessException e) {
			throw e;
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
		clearDirtyBit();
	}

	/**
	 * Element setters mark only the element, so a changed element also counts as a change here.
	 */
	@Override
	public boolean isDataDirty() {
		if (super.isDataDirty())
			return true;
		for (IPlotSettingElement element : elements) {
			if (((IDataObject) element).isDataDirty())
				return true;
		}
		return false;
	}

	/**
	 * Also clears every element.
	 */
	@Override
	public void clearDirtyBit() {
		super.clearDirtyBit();
		for (IPlotSettingElement element : elements)
			((IDataObject) element).clearDirtyBit();
	}
}
