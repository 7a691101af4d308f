package unnamed;

public interface StatusView
{
    void start2();
    void close();
    boolean isOpen();
    void showError(String message);
    void showNotice(String message);
}
