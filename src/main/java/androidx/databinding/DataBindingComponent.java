package androidx.databinding;

/**
 * Written by the data-binding compiler for each app; this app binds no adapters of its own,
 * so it has no members.
 */
public interface DataBindingComponent {
}
