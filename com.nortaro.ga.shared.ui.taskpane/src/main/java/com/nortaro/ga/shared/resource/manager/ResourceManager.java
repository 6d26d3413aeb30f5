package com.nortaro.ga.shared.resource.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Adds images made from JFace image descriptors to the colour and font cache.
 */
public class ResourceManager extends SWTResourceManager {

	private static Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

	/**
	 * @return the image of the descriptor, made once; null for a null descriptor
	 */
	public static Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null)
			return null;
		Image image = images.get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			images.put(descriptor, image);
		}
		return image;
	}

	/**
	 * Frees every cached image, colour and font.
	 */
	public static void dispose() {
		for (Iterator<Image> i = images.values().iterator(); i.hasNext();)
			i.next().dispose();
		images.clear();
		SWTResourceManager.dispose();
	}
}
