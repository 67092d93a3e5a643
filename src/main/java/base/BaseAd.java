package base;

/**
 * Base of the ad types.
 */
public abstract class BaseAd {
}
