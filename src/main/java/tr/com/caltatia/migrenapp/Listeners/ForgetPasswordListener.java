package tr.com.caltatia.migrenapp.Listeners;

/**
 * onError fires when ResultCode is 0 or the request fails; onSuccess fires for every other code.
 */
public interface ForgetPasswordListener {
    void onSuccess();
    void onError();
}
