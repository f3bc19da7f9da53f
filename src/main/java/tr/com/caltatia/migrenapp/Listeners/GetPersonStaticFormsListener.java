/*
 * Called by GetPersonStaticForms once records are sorted and the adapter bound.
 */
package tr.com.caltatia.migrenapp.Listeners;

public interface GetPersonStaticFormsListener {
    void onSuccess();
}
