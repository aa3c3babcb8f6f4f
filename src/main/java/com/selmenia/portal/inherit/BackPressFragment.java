/*
 * Contract for fragments that may handle a back press themselves.
 */
package com.selmenia.portal.inherit;

public interface BackPressFragment {
    boolean handleBackPress();
}
