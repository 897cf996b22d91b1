package com.lorbevio.sdk.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One line of text that scrolls across from the right edge until it has left on the left, taking
 * the set duration for each round and starting again when a round ends.
 */
public class MarqueeTextView extends TextView {
    private Scroller scroller;
    private int rndDuration = 10000;
    private boolean scrolling = false;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // No ellipsis, so the whole text is drawn and can scroll past.
        setEllipsize(null);
    }

    /**
     * Takes effect from the next round; a round in progress keeps its duration.
     */
    public void setRndDuration(int duration) {
        rndDuration = duration;
    }

    public void startScroll() {
        scrolling = true;
        // Posted, so the round starts once the view is laid out and knows its width.
        post(new Runnable() {
            @Override
            public void run() {
                scrollRound();
            }
        });
    }

    private void scrollRound() {
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        int textWidth = (int) getPaint().measureText(getText().toString());
        // Starts with the text just past the right edge and moves width + textWidth, so it ends
        // fully off the left. With width 300 and text 500, scrollX goes from -300 to 500 over
        // rndDuration ms.
        scroller.startScroll(-getWidth(), 0, textWidth + getWidth(), 0, rndDuration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on every draw. Once a round is over the next starts, so the text
        // loops while scrolling is true.
        if (scrolling && scroller != null && scroller.isFinished()) {
            scrollRound();
        }
    }
}
