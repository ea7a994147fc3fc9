/*
 * Row of five size buttons and a back button: size1 to size5 report sizes 10, 20, 30, 40 and 50
 * through EraserSizeListener, and the back button calls onBackClicked. Taps made before
 * setListener is called are ignored.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

public class Bar_BMenu_EraserSize extends FrameLayout {


    /**
     * Both callbacks come from view click listeners, so they run on the UI thread.
     */
    public interface EraserSizeListener{

        public void onSizeSelected(int size);

        public void onBackClicked();
    }


    /**
     * Package-private; each handler checks it at tap time, so a listener set later applies to the
     * next tap.
     */
    EraserSizeListener listener;
    public Bar_BMenu_EraserSize(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_erasersize, this, true);

        findViewById(R.id.sizeback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onBackClicked();
            }
        });

        // Sizes step by 10 from size1; only these five values can be reported, never anything
        // between them.
        findViewById(R.id.size1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSizeSelected(10);
            }
        });

        findViewById(R.id.size2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSizeSelected(20);
            }
        });

        findViewById(R.id.size3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSizeSelected(30);
            }
        });
        findViewById(R.id.size4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSizeSelected(40);
            }
        });
        findViewById(R.id.size5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSizeSelected(50);
            }
        });
    }

    /**
     * Passing null stops further callbacks, since every handler null-checks the field.
     */
    public void setListener(EraserSizeListener listener) {
        this.listener = listener;
    }
}
