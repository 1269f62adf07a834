package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads, written by the data-binding compiler for each app: it
 * adds the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Without this mapper DataBindingUtil finds no binding class for the app's layouts.
        addMapper(new org.calbetec.flashlight.DataBinderMapperImpl());
    }
}
