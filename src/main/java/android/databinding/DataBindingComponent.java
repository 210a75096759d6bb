package android.databinding;

/*
    GENERATED CLASS
    No binding adapters with instance methods are used, so the component has no getters
 */
public interface DataBindingComponent {
}
