package unnamed;

public interface StatusView
{
    void start();
    void close();
    boolean isOpen();
    void showError(String message);
    void showNotice(String message);
}
