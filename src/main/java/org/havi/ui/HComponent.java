/*
 * Abstract AWT component base that sets its bounds at construction, reports itself double buffered
 * and not opaque, and routes every event through processHEvent. That method first runs the normal
 * AWT dispatch and then hands the same event to HEventHelper. Focus requests are also reported to
 * the EventManager, and enabling or disabling changes focusability and visibility as well.
 */
package org.havi.ui;

import com.cl.bdj.event.EventManager;
import com.cl.bdj.ui.helper.HEventHelper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.dvb.ui.TestOpacity;
import org.havi.ui.event.HKeyEvent;

public abstract class HComponent extends Component implements HMatteLayer, TestOpacity, MouseListener
{
  private HMatte m_matte = null;

  public HComponent()
  {
    // Zero size at the origin until setBounds is called.
    this(0, 0, 0, 0);
  }

  public HComponent(int x, int y, int width, int height)
  {
    setBounds(x, y, width, height);
  }

  public HMatte getMatte()
  {
    return this.m_matte;
  }

  public boolean isDoubleBuffered()
  {
    return true;
  }

  public boolean isEnabled()
  {
    return super.isEnabled();
  }

  public boolean isOpaque()
  {
    return false;
  }

  /**
   * The mouse listener methods do nothing; subclasses override the ones they need.
   */
  public void mouseClicked(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  public void mousePressed(MouseEvent event)
  {
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  public void processHEvent(AWTEvent event)
  {
    super.processEvent(event);
      HEventHelper.processEvent(this, event);
  }

  public void requestFocus()
  {
    super.requestFocus();
    EventManager.getInstance().setFocusedComponent(this);
  }

  /**
   * Disabling also hides the component and makes it unfocusable; an unchanged state returns early,
   * so nothing is reset.
   */
  public void setEnabled(boolean enabled)
  {
    if (enabled == isEnabled())
      return;
    super.setEnabled(enabled);
    super.setFocusable(enabled);
    super.setVisible(enabled);
  }

  public void setMatte(HMatte matte)
    throws HMatteException
  {
    // Mattes are not supported, so getMatte() always returns null.
    throw new HMatteException();
  }

  /**
   * Every AWT event passes through processHEvent, so a subclass that overrides it sees all events.
   */
  protected void processEvent(AWTEvent event)
  {
    processHEvent(event);
  }

  void processHKeyEvent(HKeyEvent event)
  {
  }
}
