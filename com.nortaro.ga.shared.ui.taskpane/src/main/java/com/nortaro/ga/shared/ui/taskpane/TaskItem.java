/*
 * A leaf task-pane entry that wraps a JFace action, or only a text label, and draws itself through
 * a custom CLabel subclass. createControl builds the label, and its paint listener draws the
 * background, then the focus frame, then the text. A mouse-up on the label sets focus to this item
 * and runs the action. The outer item and the label share controlList, til, bgDimensions and the
 * inherited colours, fonts and background image, so getControl returns null until createControl
 * has run.
 */
package com.nortaro.ga.shared.ui.taskpane;

import com.nortaro.ga.shared.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TaskItem extends BaseTaskElement {
  private static final int TEXT_MARGIN = 2;
  /**
   * The same flags are used both to measure text in getTotalSize and to draw it in paintLabel, so
   * the measured width matches what is drawn.
   */
  private static int DRAW_FLAGS = SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC | SWT.DRAW_TAB
      | SWT.DRAW_DELIMITER;

  private IAction taskAction;

  private String label;

  private TaskItemLabel til;

  /**
   * Holds each label made by createControl, in creation order; getControl casts entries to
   * TaskItemLabel, so anything else added through getControlList makes those casts throw.
   */
  private List<Control> controlList = new ArrayList<Control>();
  private boolean drawBorder = false;
  /**
   * Set as a side effect whenever a background image is looked up; stays 0,0 while no image has
   * been found.
   */
  private Point bgDimensions = new Point(0, 0);
  private boolean useGradient = false;

  /**
   * The id and text are copied from the item's action once, so later changes to the action's text
   * do not reach this item's label.
   */
  public TaskItem(ActionContributionItem item) {
    super();
    setContainer(false);

    taskAction = item.getAction();
    id = taskAction.getId();
    label = taskAction.getText();
  }

  public TaskItem(IAction action) {
    super();
    setContainer(false);

    taskAction = action;
    id = taskAction.getId();
    label = taskAction.getText();
  }

  /**
   * A label-only item has no action, so clicks only move focus and doAction does nothing.
   */
  public TaskItem(String label) {
    super();
    setContainer(false);
    this.label = label;
    this.taskAction = null;
  }

  public List<Control> getControlList() {
    return controlList;
  }

  public void setItemLabel(TaskItemLabel til) {
    this.til = til;
  }

  /**
   * Each call makes a new label and appends it, so repeated calls leave several controls and til
   * points at the newest one; an icon is set only when the action has an image descriptor.
   */
  public Control createControl(Composite parent) {
    til = new TaskItemLabel(parent, SWT.NO_BACKGROUND);
    til.setText(label);
    if (taskAction != null && taskAction.getImageDescriptor() != null)
      til.setImage(ResourceManager.getImage(taskAction.getImageDescriptor()));
    controlList.add(til);
    return til;
  }

  public Control getControl() {
    if (controlList.size() < 1) {
      return null;
    }
    // Reading the first control also repoints til at it, replacing whatever createControl or
    // setItemLabel stored.
    til = (TaskItemLabel) controlList.get(0);
    return til;
  }

  public Control getControl(int controlIndex) {
    // An index at or beyond the size gives null; a negative index still reaches List.get and
    // throws.
    if (controlList.size() <= controlIndex) {
      return null;
    }
    til = (TaskItemLabel) controlList.get(controlIndex);
    return til;
  }

  public boolean isDrawBorder() {
    return drawBorder;
  }

  public void setDrawBorder(boolean drawBorder) {
    this.drawBorder = drawBorder;
  }

  public Image getBackgroundImage() {
    return getElementBackgroundImage();
  }

  public Image getElementBackgroundImage() {
    // If this item has a background image, use that automatically.
    if (backgroundImage == null) {
      return null;
    } else {
      bgDimensions.x = backgroundImage.getBounds().width;
      bgDimensions.y = backgroundImage.getBounds().height;
      return backgroundImage;
    }
  }

  /**
   * Borrows the parent element's background image, so transparent labels paint a slice of it;
   * gives null with no parent or no parent image and then leaves bgDimensions unchanged.
   */
  public Image buildBackgroundFromParent() {
    Image img = null;
    if (parentElement != null) {
      img = parentElement.getElementBackgroundImage();
    }
    if (img == null)
      return null;
    bgDimensions.x = img.getBounds().width;
    bgDimensions.y = img.getBounds().height;
    return img;
  }

  @Override
  public ArrayList<ITaskElement> getTaskItems() {
    // A leaf has no children and answers null rather than an empty list, so callers must check for
    // null.
    return null;
  }

  @Override
  public boolean isExpanded() {
    return this.isVisible();
  }

  @Override
  public void setExpanded(boolean expanded) {
    // The argument is ignored; the label's visibility is synced to this element's own isVisible.
    if (til != null)
      til.setVisible(isVisible());
  }

  public boolean isUseGradient() {
    return useGradient;
  }

  public void setUseGradient(boolean gradient) {
    this.useGradient = gradient;
  }

  public class TaskItemLabel extends CLabel {

    Font font;

    /**
     * Order matters: the focus frame and the text are drawn over the background filled first.
     */
    PaintListener paintListener = new PaintListener() {
      public void paintControl(PaintEvent e) {
        paintBackground(e);
        paintFocus(e);
        paintLabel(e);
      }
    };

    MouseAdapter mouseAdapter = new MouseAdapter() {
      public void mouseUp(MouseEvent e) {
        // Focus moves before the action runs, and label-only items stop after taking focus.
        TaskItem.this.setFocus(TaskItem.this);
        if (taskAction != null)
          taskAction.run();
      }
    };

    public TaskItemLabel(Composite parent, int style) {
      super(parent, SWT.NONE | style);
      initialize();
    }

    private void initialize() {

      addPaintListener(paintListener);
      addMouseListener(mouseAdapter);

      setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
      font = defaultFont;
      this.setFont(font);
    }

    @Override
    public void dispose() {
      // Both listeners are detached and dropped before the widget is disposed.
      removePaintListener(paintListener);
      paintListener = null;
      removeMouseListener(mouseAdapter);
      mouseAdapter = null;
      super.dispose();
    }

    Rectangle cachedBackgroundBounds;
    Image cachedBackgroundImage;

    /**
     * Precedence: a floating item or a focused parent gets a flat fill and returns early;
     * otherwise the gradient flag, transparency and enabled state choose the fill, and a disabled
     * overlay is added last.
     */
    private void paintBackground(PaintEvent event) {
      ITaskElement parent = getParentElement();

      if (isFloating()) {
        event.gc.setBackground(this.getParent().getBackground());
        event.gc.fillRectangle(this.getClientArea());
        return;
      }
      if (parent != null && parent.isHasFocus()) {
        event.gc.setBackground(((BaseTaskElement) parent).activeBG);
        event.gc.fillRectangle(this.getClientArea());
        return;
      }

      if (!isUseGradient()) {
        if (isTransparent()) {
          Image img = null;
          // The offset is computed on every paint, so moves of this label or its ancestors change
          // which slice of the parent image is drawn.
          cachedBackgroundBounds = calculateItemBounds(this, TaskItem.this);
          Rectangle bounds = cachedBackgroundBounds;

          if (img == null) {
            img = buildBackgroundFromParent();
          }
          if (img != null) {
            // Copies a region the size of the label from (bounds.x, bounds.y) of the parent image
            // to (0,0); a label at x=4 inside a composite at x=10 takes the slice starting at
            // x=14.
            event.gc.drawImage(img, bounds.x, bounds.y, bounds.width, bounds.height, 0, 0,
                bounds.width, bounds.height);
            if (isEnabled()) {
              if (!isHasFocus()) {
                event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_ENABLED);
                event.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
              } else {
                event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_ACTIVE);
              }
            } else {
              event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_DISABLED);
              event.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
            }

          }

          // The tint colour and alpha chosen above are only filled in when the parent element is a
          // TaskPaneGroup.
          if (getParentElement() instanceof TaskPaneGroup) {
            event.gc.fillRectangle(this.getClientArea());
          }

          event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_NONE);
          if (backgroundImage != null) {
            if (!isHasFocus()) {
              event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_NONE);
              event.gc.drawImage(backgroundImage, 0, 0);
            }
          }
        } else {
          // Disabled items use activeBG when focused and disabledBG otherwise.
          if (isEnabled()) {
            event.gc.setBackground(defaultBG);
          } else {
            if (isHasFocus()) {
              event.gc.setBackground(activeBG);
            } else {
              event.gc.setBackground(disabledBG);
            }
          }
          if (parent != null && parent.isHasFocus()) {
            event.gc.setBackground(this.getParent().getBackground());
          }
          event.gc.fillRectangle(this.getClientArea());
        }
      }

      // Runs in gradient mode too, so a disabled item is always greyed unless an early return was
      // taken; alpha is reset at the end so later painting is opaque.
      if (!isEnabled()) {
        if (isTransparent())
          event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_DISABLED);
        event.gc.setBackground(disabledBG);
        event.gc.fillRectangle(this.getClientArea());
      }
      event.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_NONE);
    }

    private void paintLabel(PaintEvent event) {
      final Rectangle bounds = getClientArea();
      if (bounds.width == 0 || bounds.height == 0) {
        return;
      }
      String shortenedText = null;
      String text = label;
      Image img = getImage();
      if (!isEnabled()) {
        event.gc.setForeground(disabledFG);
        event.gc.setFont(disabledFont);
      } else {
        event.gc.setForeground(defaultFG);
        event.gc.setFont(defaultFont);
      }
      // Fit rule: if icon plus text is too wide, the icon is dropped; if the text alone is still
      // too wide, it is shortened. With width 100, room is 98; a 16px icon, 2px gap and 90px text
      // make 108, so the icon goes and the full 90px text fits. The tooltip always carries the
      // full label.
      int availableWidth = Math.max(0, bounds.width - TEXT_MARGIN);
      Point extent = getTotalSize(img, text);
      shortenedText = label;
      setToolTipText(label);
      if (extent.x > availableWidth) {
        img = null;
        extent = getTotalSize(img, text);
        if (extent.x > availableWidth) {
          shortenedText = shortenText(event.gc, label, availableWidth);
        }
      }
      ITaskElement parent = getParentElement();
      // Floating items draw black text, a focused parent gives its activeFG, and this item's own
      // focus overrides both with activeFG and activeFont.
      if (isFloating()) {
        event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
      } else if (isFloating() || (parent != null && parent.isHasFocus())) {
        event.gc.setForeground(((BaseTaskElement) parent).activeFG);
      }
      if (isHasFocus()) {
        event.gc.setForeground(activeFG);
        event.gc.setFont(activeFont);
      }

      // Left alignment starts at the margin; centre uses (width - extent)/2, e.g. (100 - 60)/2 =
      // 20; right uses 100 - 2 - 60 = 38.
      int textX = bounds.x + TEXT_MARGIN;
      if (getAlignment() == SWT.CENTER) {
        textX = (bounds.width - extent.x) / 2;
      } else if (getAlignment() == SWT.RIGHT) {
        textX = bounds.width - TEXT_MARGIN - extent.x;
      }
      int imageY = bounds.y + TEXT_MARGIN;

      // In gradient mode neither icon nor text is drawn here.
      if (!isUseGradient()) {
        if (img != null) {
          final Rectangle imgBounds = img.getBounds();
          // The icon is centred vertically, then the text start moves past it and the margin.
          event.gc.drawImage(img, 0, 0, imgBounds.width, imgBounds.height, textX,
              (bounds.height - imgBounds.height) / 2, imgBounds.width, imgBounds.height);

          textX += imgBounds.width + TEXT_MARGIN;
          extent.x -= imgBounds.width + TEXT_MARGIN;
        }

        final int textHeight = event.gc.getFontMetrics().getHeight();
        final int textYOffset = bounds.y + (bounds.height - textHeight) / 2;

        // When the font is taller than the label, the text still starts TEXT_MARGIN below the top
        // rather than above it.
        final int textY = Math.max(TEXT_MARGIN, textYOffset);
        event.gc.setAntialias(SWT.ON);
        event.gc.drawText(shortenedText == null ? "" : shortenedText, textX, textY, DRAW_FLAGS);
      }

    }

    /**
     * Unfocused items get nothing without gradient, or a thin grey outline with it; focused items
     * get an activeBG rounded fill and grey outline, or with gradient a translucent fill and a
     * yellow outline. Width and height less one keep the right and bottom edges inside the client
     * area.
     */
    private void paintFocus(PaintEvent event) {
      event.gc.setAntialias(SWT.ON);
      Rectangle rect = getClientArea();
      event.gc.setBackground(activeBG);
      event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_GRAY));
      if (!isHasFocus()) {
        if (!isUseGradient())
          return;
        event.gc.drawRoundRectangle(rect.x + 0, rect.y + 0, rect.width - 1, rect.height - 1, 2, 2);
      } else {
        if (!isUseGradient()) {
          event.gc.fillRoundRectangle(rect.x + 0, rect.y + 0, rect.width - 1, rect.height - 1, 11,
              11);
          event.gc.drawRoundRectangle(rect.x + 0, rect.y + 0, rect.width - 1, rect.height - 1, 11,
              11);
        } else {
          event.gc.setAlpha(0x60);
          event.gc.fillRoundRectangle(rect.x + 0, rect.y + 0, rect.width - 1, rect.height - 1, 2, 2);
          event.gc.setAlpha(0xFF);
          event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_YELLOW));
          event.gc.drawRoundRectangle(rect.x + 0, rect.y + 0, rect.width - 1, rect.height - 1, 2, 2);
        }
      }

    }

    /**
     * Moves the control's bounds into outer coordinates by walking control parents and element
     * parents in step. Item at (4,6) in a composite at (10,20) whose parent is at (3,3): the first
     * step gives (14,26), the recursion on the composite returns (13,23), and adding (3,3) yields
     * (17,29).
     */
    Rectangle calculateItemBounds(Control item, ITaskElement parent) {

      Rectangle bounds = item.getBounds();
      if (item.getParent() == null)
        return bounds;
      final Rectangle parentBounds = item.getParent().getBounds();

      bounds.x += parentBounds.x;
      bounds.y += parentBounds.y;

      if (parent.getParentElement() != null) {
        Rectangle grandParentBounds =
            calculateItemBounds(item.getParent(), parent.getParentElement());
        bounds.x += grandParentBounds.x - parentBounds.x;
        bounds.y += grandParentBounds.y - parentBounds.y;
      }

      return bounds;
    }

    /**
     * Width is icon plus text plus one margin when both exist; height is the larger of the two.
     * With no text, height is at least one font line, and the temporary GC is disposed before
     * returning.
     */
    private Point getTotalSize(Image img, String text) {
      Point extent = new Point(0, 0);
      if (img != null) {
        final Rectangle imgBounds = img.getBounds();
        extent.x += imgBounds.width;
        extent.y += imgBounds.height;
      }
      GC gc = new GC(this);
      if (text != null && text.length() > 0) {
        Point e = gc.textExtent(text, DRAW_FLAGS);
        extent.x += e.x;
        extent.y = Math.max(extent.y, e.y);
        if (img != null)
          extent.x += TEXT_MARGIN;
      } else {
        // Without text, reserve at least the height of one line
        extent.y = Math.max(extent.y, gc.getFontMetrics().getHeight());
      }
      gc.dispose();

      return extent;
    }

  }

  @Override
  public void doAction() {
    if (taskAction != null) {
      taskAction.run();
    }

  }

  /**
   * Only moves focus to this item; no action is run.
   */
  public void doHighlight() {
    setFocus(this);
  }

}
