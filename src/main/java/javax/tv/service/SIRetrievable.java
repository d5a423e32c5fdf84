package javax.tv.service;

import java.util.Date;

/**
 * An object delivered by an SIRequest.
 */
public interface SIRetrievable {
    /**
     * When the data was last updated, or null if unknown.
     */
    public Date getUpdateTime();
}
