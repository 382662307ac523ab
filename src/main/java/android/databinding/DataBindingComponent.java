/*
 * What the data-binding compiler generates as the component interface: it would list the getters of
 * instance binding adapters; the app's layouts use none, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
