/*
 * Shows a transparent, non-focusable dialog at the top of the window with one line of scrolling
 * text, then closes itself on a timer. init must be called before show, because onCreate reads the
 * speed, text and colour that init stores. Closing also writes a stored preference flag.
 */
package com.lorbevio.sdk.marquee;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;

public class MarqueeTextDialog extends Dialog {
    private int speed;
    private String content;
    private String textcolor;
    private Context context;

    public void init(int speed, String content, String textcolor) {
        this.speed = speed;
        this.content = content;
        this.textcolor = textcolor;
    }

    public MarqueeTextDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        setContentView(R.layout.pop_paomadeng);
        getWindow().setGravity(Gravity.TOP);
        MarqueeTextView mar1 = (MarqueeTextView) findViewById(R.id.marquee1);
        mar1.setText(content);
        // parseColor throws IllegalArgumentException if textcolor is not a colour string it
        // accepts, such as "#RRGGBB".
        mar1.setTextColor(Color.parseColor(textcolor));
        // Integer division happens first: speed 3 gives 300/3 = 100, times 40 = 4000, and speed 7
        // gives 42 * 40 = 1680. A speed of zero throws ArithmeticException here.
        mar1.setRndDuration(300 / speed * 40);
        mar1.startScroll();

        this.setCanceledOnTouchOutside(true);
        // Close the dialog after the marquee has scrolled twice
        Handler handler = new Handler();
        // The delay uses the same formula with 80 in place of 40, in milliseconds, so speed 3
        // closes the dialog after 8000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 300 / speed * 80);
    }

    private void close() {
        dismiss();
        PreferenceUtil.pubBoolean(context, "isPopGameCarouselGap", false);
    }

}
