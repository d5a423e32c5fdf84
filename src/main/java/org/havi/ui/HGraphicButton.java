/*
 * Image button built on HIcon. It shows images for the unset and focused states, adds one image
 * for both actioned states, and takes its look from a default stored per xlet context. Listener
 * registration, the action command and the action sound go to an HActionableHelper created at the
 * end of the constructor. That helper also receives action events while the button is enabled.
 * privateSetInteractionState exposes setInteractionState through HActionablePrivateInterface.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.helper.HActionableHelper;
import com.cl.bdj.ui.helper.HActionablePrivateInterface;
import com.cl.bdj.util.BDJAssert;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class HGraphicButton extends HIcon
  implements HActionable, HActionablePrivateInterface
{
  private static final long serialVersionUID = -2409412432312147700L;
  HActionableHelper m_actionHelper;

  public static HGraphicLook getDefaultLook()
  {
    // Read from the current xlet context's look store, so each context keeps its own default.
    return MainXletContext.getCurrentContext().m_defaultLookStore.getHGraphicButtonDefaultLook();
  }

  public static void setDefaultLook(HGraphicLook look)
  {
    MainXletContext.getCurrentContext().m_defaultLookStore.setHGraphicButtonDefaultLook(look);
  }

  public HGraphicButton()
  {
    this(null, null, null, 0, 0, 0, 0);
  }

  public HGraphicButton(Image image)
  {
    this(image, null, null, 0, 0, 0, 0);
  }

  public HGraphicButton(Image unset, Image focused, Image actioned)
  {
    this(unset, focused, actioned, 0, 0, 0, 0);
  }

  public HGraphicButton(Image unset, Image focused, Image actioned, int x, int y, int width, int height)
  {
    super(unset, focused, x, y, width, height);
    try
    {
      // A failure to apply the default look is treated as an internal error and is not passed to
      // the caller.
      setLook(getDefaultLook());
    }
    catch (HInvalidLookException e)
    {
      BDJAssert.doAssert(false, "default look can't be set");
    }
    if (actioned != null)
    {
        // The same image serves both actioned states. A null image leaves both as HIcon left
        // them.
        super.setGraphicContent(actioned, ACTIONED_STATE);
        super.setGraphicContent(actioned, ACTIONED_FOCUSED_STATE);
    }
    // Created last; until then, listener, command and sound calls have no helper to forward to.
    this.m_actionHelper = new HActionableHelper(this);
  }

  public HGraphicButton(Image image, int x, int y, int width, int height)
  {
    this(image, null, null, x, y, width, height);
  }

  public void addHActionListener(HActionListener listener)
  {
    this.m_actionHelper.addHActionListener(listener);
  }

  public String getActionCommand()
  {
    return this.m_actionHelper.getActionCommand();
  }

  public HSound getActionSound()
  {
    return this.m_actionHelper.getActionSound();
  }

  public void privateSetInteractionState(int state)
  {
    setInteractionState(state);
  }

  public void processHActionEvent(HActionEvent event)
  {
    // Action events on a disabled button are dropped before they reach the helper or its
    // listeners.
    if (!isEnabled())
      return;
    this.m_actionHelper.processHActionEvent(event, this);
  }

  public void removeHActionListener(HActionListener listener)
  {
    this.m_actionHelper.removeHActionListener(listener);
  }

  public void setActionCommand(String command)
  {
    this.m_actionHelper.setActionCommand(command);
  }

  public void setActionSound(HSound sound)
  {
    this.m_actionHelper.setActionSound(sound);
  }
}
