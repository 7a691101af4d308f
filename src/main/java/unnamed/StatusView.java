/*
 * Contract for a status view that can be started, closed and queried.
 */
package unnamed;

public interface StatusView
{
    void start();
    void close();
    boolean isOpen();
    void setSource(String path);
    void setDestination(String path);
}
