/*
 * Supplies a time in milliseconds through getTimeMillis.
 */
package unnamed;

public interface TimeSource
{
    long getTimeMillis();
}
