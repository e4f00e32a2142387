package adcache.listener;

/**
 * A contact the Digits service knows about (one who joined through an invite).
 */
public class ExtraContact {
}
