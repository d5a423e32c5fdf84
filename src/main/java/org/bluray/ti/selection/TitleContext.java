package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

/**
 * The service context that presents the titles of the disc.
 */
public interface TitleContext extends ServiceContext {
    /**
     * Starts the title; startMode true resumes it where it was suspended, if it can be resumed.
     */
    public void start(Title title, boolean startMode) throws SecurityException;
}
