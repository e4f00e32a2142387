package adcache.listener;

/**
 * The reward the app hands out: its type and amount.
 */
public interface RewardItemCallback {

    String getType();

    int getAmount();
}
