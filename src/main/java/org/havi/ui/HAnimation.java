/*
 * Adds focus and keyboard navigation to HStaticAnimation. It does this by delegating listeners,
 * focus sounds, traversal targets and navigation keys to an HNavigableHelper owned by each
 * instance. All constructors chain to the nine-argument form. That form installs the current
 * context's default look and optionally registers a separate image set for the focused state. The
 * helper turns each focus event into an interaction state, and each state change rewinds the
 * animation and restarts it if it was running.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HAnimation extends HStaticAnimation implements HNavigable {

	private HNavigableHelper m_navigableHelper = null;

	private static final long serialVersionUID = -692859241350341980L;

	public HAnimation() {
		// No images, one delay unit, repeating with no count limit.
		this(null, 1, PLAY_REPEATING, REPEAT_INFINITE);
	}

	public HAnimation(Image[] images, int delay, int playMode, int repeatCount) {
		this(images, null, delay, playMode, repeatCount);
	}

	public HAnimation(Image[] images, int delay, int playMode,
			int repeatCount, int x, int y, int width, int height) {
		this(images, null, delay, playMode, repeatCount, x, y, width, height);
	}

	public HAnimation(Image[] images, Image[] focusImages, int delay,
			int playMode, int repeatCount) {
		// Bounds default to zero position and zero size.
		this(images, focusImages, delay, playMode, repeatCount, 0, 0, 0, 0);
	}

	public HAnimation(Image[] images, Image[] focusImages, int delay,
			int playMode, int repeatCount, int x, int y, int width,
			int height) {
		super(images, delay, playMode, repeatCount, x, y, width, height);
		try {
			// If the default look is rejected, the failure is only asserted and construction
			// continues.
			this.setLook(HAnimation.getDefaultLook());
		} catch (HInvalidLookException e) {
			BDJAssert.doAssert(false, "default look can't be set");
		}
		// Every HNavigable method below dereferences this helper, so it must be created before the
		// component is used.
		this.m_navigableHelper = new HNavigableHelper(this);
		if (focusImages != null) {
			// Focused-state images are set after the look, replacing the normal images only for
			// FOCUSED_STATE.
			this.setAnimateContent(focusImages, FOCUSED_STATE);
		}
	}

	public static HAnimateLook getDefaultLook() {
		// The default look is stored per current xlet context, so each application can set its own
		// without affecting others.
		return MainXletContext.getCurrentContext().m_defaultLookStore
				.getHAnimationDefaultLook();
	}

	public static void setDefaultLook(HAnimateLook look) {
		MainXletContext.getCurrentContext().m_defaultLookStore
				.setHAnimationDefaultLook(look);
	}

	@Override
	public void addHFocusListener(HFocusListener listener) {
		this.m_navigableHelper.addHFocusListener(listener);
	}

	public HSound getGainFocusSound() {
		return this.m_navigableHelper.getGainFocusSound();
	}

	public HSound getLoseFocusSound() {
		return this.m_navigableHelper.getLoseFocusSound();
	}

	public HNavigable getMove(int direction) {
		return this.m_navigableHelper.getMove(direction);
	}

	public int[] getNavigationKeys() {
		return this.m_navigableHelper.getNavigationKeys();
	}

	public boolean isSelected() {
		return this.m_navigableHelper.isSelected();
	}

	public void processHFocusEvent(HFocusEvent event) {
		// The helper decides the new state from the event. Setting it then rewinds the animation
		// through setInteractionState.
		int newState = this.m_navigableHelper.processHFocusEventHelper(event);
		this.setInteractionState(newState);
	}

	public void removeHFocusListener(HFocusListener listener) {
		this.m_navigableHelper.removeHFocusListener(listener);
	}

	public void setFocusTraversal(HNavigable up, HNavigable down,
			HNavigable left, HNavigable right) {
		this.m_navigableHelper.setFocusTraversal(up, down, left, right);
	}

	public void setGainFocusSound(HSound sound) {
		this.m_navigableHelper.setGainFocusSound(sound);
	}

	public void setInteractionState(int newState) {
		super.setInteractionState(newState);
		// Rewinding to frame 0 makes the new state's image sequence start from its beginning. Stop
		// and start run only if the animation was running, so a stopped animation stays stopped.
		super.setPosition(0);
		if (this.isAnimated()) {
			this.stop();
			this.start();
		}
	}

	public void setLoseFocusSound(HSound sound) {
		this.m_navigableHelper.setLoseFocusSound(sound);
	}

	public void setMove(int direction, HNavigable target) {
		this.m_navigableHelper.setMove(direction, target);
	}

}
