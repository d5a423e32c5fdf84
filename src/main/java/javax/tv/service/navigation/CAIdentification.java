package javax.tv.service.navigation;

/**
 * Conditional access information of an SI element.
 */
public interface CAIdentification {
    public int[] getCASystemIDs();

    public boolean isFree();
}
