/*
 * AWT container with no layout manager, so children keep the bounds they are given. Changes to
 * stacking order go to an HComponentOrderingHelper. Events go first to HEventHelper, and normal
 * AWT dispatch runs only when the helper returns false, while processHEvent goes straight to AWT
 * dispatch. group() and ungroup() only set a flag that isGrouped() reads. Focus is reported to the
 * EventManager only when the container is focusable.
 */
package org.havi.ui;

import com.cl.bdj.event.EventManager;
import com.cl.bdj.ui.helper.HComponentOrderingHelper;
import com.cl.bdj.ui.helper.HEventHelper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;

import org.dvb.ui.TestOpacity;

public class HContainer extends Container
  implements HMatteLayer, HComponentOrdering, TestOpacity
{
  private static final long serialVersionUID = -4799996849487191481L;
  private HComponentOrderingHelper m_componentOrderingHelper;
  private boolean m_grouped = false;
  private HMatte m_matte = null;

  public HContainer()
  {
    this(0, 0, 0, 0);
  }

  public HContainer(int x, int y, int width, int height)
  {
    super.setLayout(null);
    setBounds(x, y, width, height);
    // Created after the bounds are set; every add, push and pop call forwards to it, so it must
    // exist before any of them.
    this.m_componentOrderingHelper = new HComponentOrderingHelper(this);
  }

  public Component addAfter(Component component, Component behind)
  {
    return this.m_componentOrderingHelper.addAfter(component, behind);
  }

  public Component addBefore(Component component, Component front)
  {
    return this.m_componentOrderingHelper.addBefore(component, front);
  }

  public HMatte getMatte()
  {
    return this.m_matte;
  }

  public void group()
  {
    this.m_grouped = true;
  }

  /**
   * Unlike HComponent, a container reports itself as not double buffered.
   */
  public boolean isDoubleBuffered()
  {
    return false;
  }

  public boolean isGrouped()
  {
    return this.m_grouped;
  }

  public boolean isOpaque()
  {
    return false;
  }

  public boolean pop(Component component)
  {
    return this.m_componentOrderingHelper.pop(component);
  }

  public boolean popInFrontOf(Component move, Component behind)
  {
    return this.m_componentOrderingHelper.popInFrontOf(move, behind);
  }

  public boolean popToFront(Component component)
  {
    return this.m_componentOrderingHelper.popToFront(component);
  }

  public void processHEvent(AWTEvent event)
  {
    super.processEvent(event);
  }

  public boolean push(Component component)
  {
    return this.m_componentOrderingHelper.push(component);
  }

  public boolean pushBehind(Component move, Component front)
  {
    return this.m_componentOrderingHelper.pushBehind(move, front);
  }

  public boolean pushToBack(Component component)
  {
    return this.m_componentOrderingHelper.pushToBack(component);
  }

  public void requestFocus()
  {
    super.requestFocus();
    // A container that can't take focus is not reported to the EventManager.
    if (isFocusable())
      EventManager.getInstance().setFocusedComponent(this);
  }

  public void setMatte(HMatte matte)
    throws HMatteException
  {
    // Always throws, so getMatte() stays null.
    throw new HMatteException("Matte is not supported");
  }

  public void ungroup()
  {
    this.m_grouped = false;
  }

  protected void processEvent(AWTEvent event)
  {
    // A true result means the helper has handled the event, so AWT dispatch and its listeners are
    // skipped.
    if (HEventHelper.processEvent(this, event))
      return;
    super.processEvent(event);
  }
}
