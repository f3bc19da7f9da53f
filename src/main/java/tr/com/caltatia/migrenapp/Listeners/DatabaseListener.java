/*
 * Callback with one success and one failure method, neither taking arguments.
 */
package tr.com.caltatia.migrenapp.Listeners;

public interface DatabaseListener {
    void onSuccess();
    void onError();
}
