package org.havi.ui;

import java.awt.Component;

/**
 * Z-ordering of the children of a container: index 0 is the front.
 */
public interface HComponentOrdering {
    Component addBefore(Component component, Component front);

    Component addAfter(Component component, Component behind);

    boolean popToFront(Component component);

    boolean pushToBack(Component component);

    boolean pop(Component component);

    boolean push(Component component);

    boolean popInFrontOf(Component move, Component behind);

    boolean pushBehind(Component move, Component front);
}
