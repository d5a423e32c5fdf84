/*
 * Keeps listeners of the HAVi event kinds as one chain value that callers store and pass back. The
 * typed static add and remove methods only cast the result of addInternal and removeInternal,
 * which build or prune the tree of multicaster nodes. Removal walks down the tree through the
 * instance remove, rebuilding only the nodes on the path to the removed listener and returning
 * untouched subtrees unchanged. Each event method casts both children to its own listener type and
 * forwards the event, so a chain must hold one listener kind only.
 */
package org.havi.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventListener;

import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenLocationModifiedEvent;
import org.havi.ui.event.HScreenLocationModifiedListener;

/**
 * Chains listeners of the HAVi event types into one listener. A chain is a binary tree of
 * multicasters whose leaves are the listeners: an event goes to a, then to b. The static add and
 * remove methods return the new chain, null when it is empty, or the single listener when only one
 * is left, as java.awt.AWTEventMulticaster does.
 */
public class HEventMulticaster implements HFocusListener, HBackgroundImageListener,
        HScreenConfigurationListener, HScreenLocationModifiedListener, ResourceStatusListener {

    /**
     * addInternal builds a node only when both sides are non-null, so the dispatch methods never
     * forward to null; a is the older part of the chain and always gets the event first.
     */
    protected final EventListener a;
    protected final EventListener b;

    protected HEventMulticaster(EventListener a, EventListener b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Removes oldl from this chain.
     *
     * @return the chain without oldl
     */
    protected EventListener remove(EventListener oldl) {
        // A direct child is dropped by returning its sibling, which discards this node. If the
        // same listener was added twice, e.g. a chain (L, L), removing L returns b, so one copy
        // stays.
        if (oldl == a) {
            return b;
        }
        if (oldl == b) {
            return a;
        }
        // removeInternal hands back the very same object when oldl is not in a subtree, so the
        // identity test below tells whether anything changed without copying.
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b) {
            // oldl is not in this chain
            return this;
        }
        // addInternal collapses an emptied side: removing M from a = (L, M) gives a2 = L, and the
        // result is a new node (L, b).
        return addInternal(a2, b2);
    }

    /**
     * Nodes are never changed after construction; adding wraps the old chain in a new node, so a
     * chain being dispatched is not disturbed by a concurrent add.
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new HEventMulticaster(a, b);
    }

    /**
     * The identity test comes before the instanceof test, so passing a whole chain as oldl empties
     * it to null.
     */
    protected static EventListener removeInternal(EventListener l, EventListener oldl) {
        if (l == oldl || l == null) {
            return null;
        }
        if (l instanceof HEventMulticaster) {
            return ((HEventMulticaster) l).remove(oldl);
        }
        // a single listener other than oldl
        return l;
    }

    public static HFocusListener add(HFocusListener a, HFocusListener b) {
        // The cast holds because addInternal returns one of its arguments or a multicaster, which
        // implements every listener interface here.
        return (HFocusListener) addInternal(a, b);
    }

    public static HFocusListener remove(HFocusListener l, HFocusListener oldl) {
        return (HFocusListener) removeInternal(l, oldl);
    }

    public static HBackgroundImageListener add(HBackgroundImageListener a,
            HBackgroundImageListener b) {
        return (HBackgroundImageListener) addInternal(a, b);
    }

    public static HScreenConfigurationListener add(HScreenConfigurationListener a,
            HScreenConfigurationListener b) {
        return (HScreenConfigurationListener) addInternal(a, b);
    }

    public static HScreenConfigurationListener remove(HScreenConfigurationListener l,
            HScreenConfigurationListener oldl) {
        return (HScreenConfigurationListener) removeInternal(l, oldl);
    }

    public static HScreenLocationModifiedListener add(HScreenLocationModifiedListener a,
            HScreenLocationModifiedListener b) {
        return (HScreenLocationModifiedListener) addInternal(a, b);
    }

    public static HScreenLocationModifiedListener remove(HScreenLocationModifiedListener l,
            HScreenLocationModifiedListener oldl) {
        return (HScreenLocationModifiedListener) removeInternal(l, oldl);
    }

    public static ResourceStatusListener add(ResourceStatusListener a, ResourceStatusListener b) {
        return (ResourceStatusListener) addInternal(a, b);
    }

    public static ResourceStatusListener remove(ResourceStatusListener l,
            ResourceStatusListener oldl) {
        return (ResourceStatusListener) removeInternal(l, oldl);
    }

    // dispatch: a chain only ever holds listeners of the type it was built with

    public void focusGained(FocusEvent e) {
        ((FocusListener) a).focusGained(e);
        ((FocusListener) b).focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        ((FocusListener) a).focusLost(e);
        ((FocusListener) b).focusLost(e);
    }

    /**
     * If a's handler throws, the exception leaves before b is called, so listeners later in the
     * chain miss the event.
     */
    public void imageLoaded(HBackgroundImageEvent e) {
        ((HBackgroundImageListener) a).imageLoaded(e);
        ((HBackgroundImageListener) b).imageLoaded(e);
    }

    public void imageLoadFailed(HBackgroundImageEvent e) {
        ((HBackgroundImageListener) a).imageLoadFailed(e);
        ((HBackgroundImageListener) b).imageLoadFailed(e);
    }

    public void report(HScreenConfigurationEvent e) {
        ((HScreenConfigurationListener) a).report(e);
        ((HScreenConfigurationListener) b).report(e);
    }

    public void report(HScreenLocationModifiedEvent e) {
        ((HScreenLocationModifiedListener) a).report(e);
        ((HScreenLocationModifiedListener) b).report(e);
    }

    /**
     * Same order as the other dispatch methods: every listener in a, then every listener in b,
     * depth first.
     */
    public void statusChanged(ResourceStatusEvent e) {
        ((ResourceStatusListener) a).statusChanged(e);
        ((ResourceStatusListener) b).statusChanged(e);
    }
}
