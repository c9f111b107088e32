/*
 * Blocks every user route to paging: key events, touches and interception all return false, and
 * the pager always reports it cannot scroll horizontally.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

// ViewPager that ignores touch and key input, so pages change only from code
class CustomViewPager: ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun executeKeyEvent(event: KeyEvent) : Boolean {
        return false
    }

    /**
     * Saying no sideways scroll is possible tells parent views this pager will not consume
     * horizontal drags.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent) : Boolean {
        return false
    }

    /**
     * Since touches are never intercepted, they still reach the page's child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) : Boolean {
        return false
    }
}
