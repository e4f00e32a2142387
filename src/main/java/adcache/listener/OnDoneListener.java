package adcache.listener;

public interface OnDoneListener {
  void onDone();
}
