/*
 * Single query that each implementing screen answers for its own feature.
 */
package app.ui.adapter;

/**
 * A screen that can say whether a feature on it is turned on.
 */
public interface PageFeature {

    boolean isEnabled();
}
