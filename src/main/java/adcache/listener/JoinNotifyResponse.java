package adcache.listener;

import java.util.List;

/**
 * The Digits service's answer to joinNotify: the invited contacts who joined.
 */
public class JoinNotifyResponse {
    public List<ExtraContact> extraContacts;
}
