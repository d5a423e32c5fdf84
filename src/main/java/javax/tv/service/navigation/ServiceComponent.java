package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.Service;

/**
 * One elementary stream of a service (video, audio, subtitles...).
 */
public interface ServiceComponent extends SIElement {
    public String getName();

    public String getAssociatedLanguage();

    public StreamType getStreamType();

    public Service getService();
}
