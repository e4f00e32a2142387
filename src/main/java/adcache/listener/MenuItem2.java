/*
 * Plain pair of an int icon and a name string, both public and set by the constructor.
 */
package adcache.listener;

public final class MenuItem2 {

    public int icon;
    public String name;

    public MenuItem2(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }


}
