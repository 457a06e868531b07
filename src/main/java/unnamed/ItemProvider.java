/*
 * Declares one call that hands a list position to the provider.
 */
package unnamed;

public interface ItemProvider<I> {
    void setPosition(int position);
}
