package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil loads by this name. It adds this module's mapper, which
 * brings its own dependencies (the base adapters mapper) along.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.teltevia.android.web2rk.DataBinderMapperImpl());
  }
}
