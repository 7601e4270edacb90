package androidx.databinding;

/**
 * The app's merged data-binding mapper that DataBindingUtil loads by this name, in the shape the
 * data-binding compiler generates it (written by hand: no data-binding compiler runs in this build).
 * The app module's mapper brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.syronix.mql5channels.DataBinderMapperImpl());
  }
}
