package adcache.listener;

/**
 * A contact given to ContactsLoader; its number decides which part of the cursor its rows go to.
 */
public class ContactItem {
    public String phoneNumber;
}
