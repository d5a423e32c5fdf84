package com.cl.bdj.ui.helper;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The z-order operations of HComponentOrdering for one container. Index 0 of the container is the
 * front, as in AWT.
 */
public class HComponentOrderingHelper
{
    private final Container m_container;

    public HComponentOrderingHelper(Container container)
    {
        m_container = container;
    }

    /**
     * Adds component directly in front of behind, or moves it there when it is already a child.
     *
     * @return component, or null when behind is not a child
     */
    public Component addAfter(Component component, Component behind)
    {
        return place(component, behind, true);
    }

    /**
     * Adds component directly behind front, or moves it there when it is already a child.
     *
     * @return component, or null when front is not a child
     */
    public Component addBefore(Component component, Component front)
    {
        return place(component, front, false);
    }

    /**
     * Moves the component one position towards the front.
     */
    public boolean pop(Component component)
    {
        synchronized (m_container.getTreeLock())
        {
            int index = m_container.getComponentZOrder(component);
            if (index < 0)
                return false;
            if (index > 0)
                move(component, index - 1);
            return true;
        }
    }

    public boolean popToFront(Component component)
    {
        synchronized (m_container.getTreeLock())
        {
            if (m_container.getComponentZOrder(component) < 0)
                return false;
            move(component, 0);
            return true;
        }
    }

    /**
     * Moves the component one position towards the back.
     */
    public boolean push(Component component)
    {
        synchronized (m_container.getTreeLock())
        {
            int index = m_container.getComponentZOrder(component);
            if (index < 0)
                return false;
            if (index < m_container.getComponentCount() - 1)
                move(component, index + 1);
            return true;
        }
    }

    public boolean pushToBack(Component component)
    {
        synchronized (m_container.getTreeLock())
        {
            if (m_container.getComponentZOrder(component) < 0)
                return false;
            move(component, m_container.getComponentCount() - 1);
            return true;
        }
    }

    /**
     * Moves move directly in front of behind; both must be children.
     */
    public boolean popInFrontOf(Component move, Component behind)
    {
        synchronized (m_container.getTreeLock())
        {
            if (m_container.getComponentZOrder(move) < 0)
                return false;
            return place(move, behind, true) != null;
        }
    }

    /**
     * Moves move directly behind front; both must be children.
     */
    public boolean pushBehind(Component move, Component front)
    {
        synchronized (m_container.getTreeLock())
        {
            if (m_container.getComponentZOrder(move) < 0)
                return false;
            return place(move, front, false) != null;
        }
    }

    private Component place(Component component, Component reference, boolean inFront)
    {
        synchronized (m_container.getTreeLock())
        {
            if (m_container.getComponentZOrder(reference) < 0)
                return null;
            if (component == reference)
                return component;
            List order = new ArrayList(Arrays.asList(m_container.getComponents()));
            boolean isChild = order.remove(component);
            int index = order.indexOf(reference) + (inFront ? 0 : 1);
            if (isChild)
                move(component, index);
            else
                m_container.add(component, index);
            return component;
        }
    }

    private void move(Component component, int index)
    {
        m_container.setComponentZOrder(component, index);
        component.repaint();
    }
}
