package org.havi.ui.event;

import java.awt.event.ActionEvent;

import org.havi.ui.HActionInputPreferred;

/**
 * Event sent when an HActionInputPreferred component is actioned. Its id is
 * ActionEvent.ACTION_PERFORMED (1001) and its command is the component's action command.
 */
public class HActionEvent extends ActionEvent {
    private static final long serialVersionUID = 7209346423616826389L;

    public HActionEvent(HActionInputPreferred source, int id, String command) {
        super(source, id, command);
    }
}
