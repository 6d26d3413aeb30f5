package com.nortaro.ga.shared.ui.taskpane;

import com.nortaro.ga.shared.resource.manager.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * BeveledLabel is a specialized CLabel that provides a sloped gradient background. The label is also able to render a rotated image with the associated text.
 */
public class BeveledLabel extends CLabel {

	private boolean drawBorder = false;
	private boolean rotated = false;
	private int directionOfRotation = 0;

	private Image rotatedImage;
	private Image cachedIcon;

	/** Listener used for rendering rotation and the optional border */
	PaintListener paintListener = new PaintListener() {
		public void paintControl(PaintEvent e) {
			// Rotated content is drawn first, so the border is painted over it and stays visible.
			if (rotated)
				paintRotation(e);
			if (drawBorder) {
				Rectangle rect = getClientArea();
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_DARK_GRAY));
				// Subtracting 1 keeps the outline inside the client area, because drawRectangle
				// covers width + 1 by height + 1 pixels.
				e.gc.drawRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);
			}
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the composite containing the CLabel.
	 * @param style
	 *            the parameter as required by the parent class (e.g., SWT.NONE).
	 */
	public BeveledLabel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Draws the image and/or the text on the rotated label.
	 * 
	 * @param e
	 *            The PaintEvent specific to the repaint being performed.
	 */
	private void paintRotation(PaintEvent e) {
		Rectangle rect = getClientArea();
		int x = rect.x + 3;
		// With a 16-pixel-high icon, the rotated text starts 6 + 16 + 5 = 27 pixels below the top
		// of the client area.
		int y = rect.y + 6;

		Image workingImage = cachedIcon;
		if (workingImage != null) {
			e.gc.drawImage(workingImage, x, y);
			y += workingImage.getImageData().height + 5;
		}
		if (rotatedImage != null)
			e.gc.drawImage(rotatedImage, x, y);
	}

	/**
	 * Initializes the label styles and listener. This is typically called from the constructor.
	 */
	private void initialize() {
		initBackground();
		setFont(SWTResourceManager.getFont("Arial", 9, SWT.ITALIC));
		addPaintListener(paintListener);
	}

	/**
	 * Initializes any gradient color styles to be used for the label.
	 */
	private void initBackground() {
		// White-to-gray gradient across the full extent; it runs vertically when not rotated and
		// horizontally when rotated, so it must be rebuilt whenever the rotated flag changes.
		setBackground(new Color[] { getDisplay().getSystemColor(SWT.COLOR_WHITE), getDisplay().getSystemColor(SWT.COLOR_GRAY) }, new int[] { 100 },
				!rotated);
	}

	public boolean isDrawBorder() {
		return drawBorder;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public boolean isRotated() {
		return rotated;
	}

	/**
	 * Allows the label to be rotated. Use the SWT direction flags LEFT, RIGHT, DOWN or UP.
	 * 
	 * @param bRotated
	 *            if true, the text will be drawn rotated in the direction specified by the directionOfRotation. If false, the text will be drawn with its default
	 *            orientation.
	 * @param directionOfRotation
	 *            the direction if the rotation specified by bRotated.
	 */
	public void setRotated(boolean bRotated, int directionOfRotation) {
		/*
		 * Note that when we are rotating we will be removing the icon and not drawing the text per normal CLabel rules.
		 */
		rotated = bRotated;
		this.directionOfRotation = directionOfRotation;
		// Reads the rotated flag, so it must follow the assignment above.
		initBackground();

		Image existingImage = getImage();
		// Only a non-null image is cached, so a second setRotated(true), after the image was
		// cleared, keeps the earlier icon.
		if (existingImage != null)
			cachedIcon = existingImage;

		if (bRotated) {
			setImage(null);
			// Built once from the text, font and colors current at that moment.
			if (rotatedImage == null)
				rotatedImage = ImageRotationUtils.createRotatedText(getText(), getFont(), getForeground(), getBackground(), directionOfRotation,
						true);
		} else {
			setImage(cachedIcon);
		}

		// getBounds is overridden and returns transposed bounds while rotated left or right.
		Rectangle rect = getBounds();
		flipLayoutData(rect);
		setBounds(rect);
	}

	/**
	 * Handles flipping the layout data for the GridLayout so that a rotated image is properly laid out within its container.
	 * 
	 * @param rect
	 *            the current bounds of the label.
	 */
	private void flipLayoutData(Rectangle rect) {
		Object data = this.getLayoutData();
		if (data instanceof GridData) {
			GridData gridData = (GridData) data;
			if (rotated && (directionOfRotation == SWT.LEFT || directionOfRotation == SWT.RIGHT)) {
				gridData.horizontalAlignment = SWT.LEFT;
				gridData.verticalAlignment = SWT.FILL;
				gridData.grabExcessHorizontalSpace = false;
				gridData.grabExcessVerticalSpace = true;
				gridData.widthHint = rect.width + 5;
				if (rotatedImage == null) {
					gridData.heightHint = getParent().getBounds().height;
				} else {
					int height = rotatedImage.getBounds().height;
					if (cachedIcon != null)
						height += cachedIcon.getBounds().height * 2 + 5;
					gridData.heightHint = Math.max(getParent().getBounds().height, height);
				}
			} else {
				gridData.horizontalAlignment = SWT.FILL;
				gridData.verticalAlignment = SWT.CENTER;
				gridData.grabExcessHorizontalSpace = true;
				gridData.grabExcessVerticalSpace = false;
				// Width and height swap roles; bounds of 25 x 100 give widthHint 100 and
				// heightHint 20.
				gridData.widthHint = rect.height;
				gridData.heightHint = rect.width - 5;
			}
			setLayoutData(gridData);
		}
	}

	@Override
	public Rectangle getBounds() {
		Rectangle rect = super.getBounds();

		if (rotatedImage != null) {
			// return the correct, transposed bounds
			Rectangle realBounds = super.getBounds();
			if (rotated && (directionOfRotation == SWT.LEFT || directionOfRotation == SWT.RIGHT)) {
				rect.width = realBounds.height;
				rect.height = realBounds.width;
			}
		}
		return rect;
	}

	@Override
	public void dispose() {
		// The cached icon is the image that was set on the label and belongs to the caller, so
		// only the rotated image created here is disposed.
		if (rotatedImage != null)
			rotatedImage.dispose();
		removePaintListener(paintListener);
		paintListener = null;
		super.dispose();
	}

}
