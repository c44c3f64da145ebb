// Stand-in for the commentview library's StarsAdapter: only its click listener type, which
// StarsView calls with the 0-based index of the tapped star.
package com.kzz.commentview;

import android.view.View;

public class StarsAdapter {

    public interface OnMyItemClickListener {
        void myClick(View view, int position);
    }
}
