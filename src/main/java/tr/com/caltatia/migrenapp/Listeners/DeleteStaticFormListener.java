/*
 * Called by DeleteStaticFormService once a delete reply is parsed, whatever its code.
 */
package tr.com.caltatia.migrenapp.Listeners;

public interface DeleteStaticFormListener {
    void onSuccess();
}
