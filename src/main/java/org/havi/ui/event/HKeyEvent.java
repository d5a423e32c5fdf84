/*
 * A KeyEvent subclass for HAVi components; its constructor passes every argument unchanged to the
 * AWT KeyEvent constructor.
 */
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Key event delivered to HAVi components.
 */
public class HKeyEvent extends KeyEvent {
    private static final long serialVersionUID = -4359718372911379471L;

    public HKeyEvent(Component source, int id, long when, int modifiers, int keyCode,
            char keyChar) {
        super(source, id, when, modifiers, keyCode, keyChar);
    }
}
