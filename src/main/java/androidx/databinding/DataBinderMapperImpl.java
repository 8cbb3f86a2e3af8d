package androidx.databinding;

/**
 * What the data binding compiler generates for the app: the mapper DataBindingUtil uses, which
 * registers the app's own layout mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Without this registration DataBindingUtil finds no binding class for any of the app's
        // layouts.
        addMapper(new com.fenrivel.base.LayoutBinderMapper());
    }
}
