/*
 * Contract letting a fragment report whether it supports collapsing.
 */
package com.selmenia.portal.inherit;

public interface CollapseControllingFragment {
    boolean supportsCollapse();
}
