package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.helper.HDefaultLookHelper;

import java.awt.Image;

/**
 * Non-interactive animation. While started, a thread of its own advances the frame position every
 * delay * 100 ms and repaints; PLAY_REPEATING runs the frames in order, PLAY_ALTERNATING forwards
 * and back. The animation stops by itself after repeatCount runs (one run ends on the last frame,
 * or back on frame 0 when alternating) unless the count is REPEAT_INFINITE. The frames are those of
 * the current interaction state (with HAVi content fallback); its look must be an HAnimateLook.
 */
public class HStaticAnimation extends HVisible
{
    private static final long serialVersionUID = -8433716474418470838L;

    public static final int PLAY_REPEATING = 1;
    public static final int PLAY_ALTERNATING = 2;
    public static final int REPEAT_INFINITE = -1;

    private final Object m_lock = new Object();
    private int m_delay = 1;
    private int m_playMode = PLAY_REPEATING;
    private int m_repeatCount = REPEAT_INFINITE;
    private int m_position = 0;
    private int m_direction = 1;
    private int m_runs = 0;
    private Thread m_animator = null;

    public HStaticAnimation(Image[] imagesNormal, int delay, int playMode, int repeatCount,
            int x, int y, int width, int height)
    {
        super(getDefaultLook(), x, y, width, height);
        setAnimateContent(imagesNormal, NORMAL_STATE);
        setDelay(delay);
        setPlayMode(playMode);
        setRepeatCount(repeatCount);
    }

    public static HAnimateLook getDefaultLook()
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        return context.m_defaultLookStore.getHStaticAnimationDefaultLook();
    }

    public static void setDefaultLook(HAnimateLook look)
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        context.m_defaultLookStore.setHStaticAnimationDefaultLook(look);
    }

    /**
     * @throws HInvalidLookException when the look is not an HAnimateLook
     */
    public void setLook(HLook look) throws HInvalidLookException
    {
        if (look != null && !(look instanceof HAnimateLook))
            throw new HInvalidLookException();
        super.setLook(look);
    }

    /**
     * Starts the animation from the current position; does nothing when it is already running.
     */
    public void start()
    {
        synchronized (m_lock)
        {
            if (m_animator != null)
                return;
            m_runs = 0;
            m_direction = 1;
            m_animator = new Thread(new Runnable()
            {
                public void run()
                {
                    animate(Thread.currentThread());
                }
            }, "HStaticAnimation");
            m_animator.setDaemon(true);
            m_animator.start();
        }
    }

    public void stop()
    {
        synchronized (m_lock)
        {
            m_animator = null;
            m_lock.notifyAll();
        }
    }

    public boolean isAnimated()
    {
        synchronized (m_lock)
        {
            return m_animator != null;
        }
    }

    /**
     * Moves to a frame; positions outside the frames of the current state are clamped.
     */
    public void setPosition(int position)
    {
        synchronized (m_lock)
        {
            int count = getFrameCount();
            m_position = Math.max(0, Math.min(position, count - 1));
        }
        repaint();
    }

    public int getPosition()
    {
        synchronized (m_lock)
        {
            return m_position;
        }
    }

    public void setRepeatCount(int count)
    {
        if (count != REPEAT_INFINITE && count <= 0)
            throw new IllegalArgumentException("invalid repeat count " + count);
        synchronized (m_lock)
        {
            m_repeatCount = count;
            m_runs = 0;
        }
    }

    /**
     * @param count delay between frames in units of 0.1 s; values below 1 count as 1
     */
    public void setDelay(int count)
    {
        m_delay = Math.max(1, count);
    }

    public void setPlayMode(int mode)
    {
        if (mode != PLAY_REPEATING && mode != PLAY_ALTERNATING)
            throw new IllegalArgumentException("invalid play mode " + mode);
        m_playMode = mode;
    }

    private void animate(Thread self)
    {
        while (true)
        {
            synchronized (m_lock)
            {
                if (m_animator != self)
                    return;
                try
                {
                    m_lock.wait(m_delay * 100L);
                }
                catch (InterruptedException e)
                {
                    m_animator = null;
                    return;
                }
                if (m_animator != self)
                    return;
                if (!advance())
                    m_animator = null;
            }
            repaint();
        }
    }

    /**
     * Moves one frame on. Returns false when the last run has ended.
     */
    private boolean advance()
    {
        int count = getFrameCount();
        if (count <= 1)
            return true;
        int next = m_position + m_direction;
        if (m_playMode == PLAY_ALTERNATING)
        {
            if (next < 0 || next >= count)
            {
                if (m_direction < 0 && runEnded())
                    return false;
                m_direction = -m_direction;
                next = m_position + m_direction;
            }
        }
        else if (next >= count)
        {
            if (runEnded())
                return false;
            next = 0;
        }
        m_position = next;
        return true;
    }

    private boolean runEnded()
    {
        m_runs++;
        return m_repeatCount != REPEAT_INFINITE && m_runs >= m_repeatCount;
    }

    private int getFrameCount()
    {
        Image[] frames = HDefaultLookHelper.getAnimateContent(this, getInteractionState());
        return (frames == null) ? 0 : frames.length;
    }
}
