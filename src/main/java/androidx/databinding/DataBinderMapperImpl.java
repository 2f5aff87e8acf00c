package androidx.databinding;

/**
 * Written in the form the data-binding compiler generates it: DataBindingUtil creates this mapper by
 * name, and it asks the app's mapper (com.midavia.weatherapps.DataBinderMapperImpl).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.midavia.weatherapps.DataBinderMapperImpl());
  }
}
