/*
 * Plain holder of an int id, a title and an icon URL string, all public.
 */
package adcache.listener;

public final class LikedEntry {

    public int id;
    public  String title;
    public  String iconUrl;


}
