package javax.tv.service.selection;

import javax.media.Player;

/**
 * A service content handler that is a JMF player.
 */
public interface ServiceMediaHandler extends Player, ServiceContentHandler {
}
