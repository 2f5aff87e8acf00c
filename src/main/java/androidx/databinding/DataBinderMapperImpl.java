/*
 * Registers the app's own mapper at construction, so merged lookups can resolve the app's layouts.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; it hands every lookup to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.midavia.weatherapps.DataBinderMapperImpl());
  }
}
