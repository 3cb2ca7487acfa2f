/*
 * Declares callbacks for a scroll reaching its bottom or top.
 */
package com.brivevia.medibasehealth.view;

public interface ISmartScrollChangedListener {
    void onScrolledToBottom();
    void onScrolledToTop();
}
