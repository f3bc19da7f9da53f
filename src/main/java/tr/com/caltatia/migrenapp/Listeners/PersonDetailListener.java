package tr.com.caltatia.migrenapp.Listeners;

/**
 * onSuccess fires once the person is read and stored; onError when the request fails or the
 * reply holds no person.
 */
public interface PersonDetailListener {
    void onSuccess();
    void onError();
}
