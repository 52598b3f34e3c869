// Stand-in for carouselview's ViewListener (not served by any registry): builds the page for a position.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {

    View setViewForPosition(int position);
}
