/*
 * Empty subclass of DialogFragment, declared inside the support library's own package.
 */
package android.support.v4.app;

public class MyDialogFragment extends DialogFragment {
}
