/*
 * Single no-argument success callback; it passes no data to the implementer.
 */
package tr.com.caltatia.migrenapp.Listeners;

public interface LoginListener {
    void onSuccess();
}
