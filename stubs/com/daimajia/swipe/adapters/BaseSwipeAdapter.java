// Stand-in for com.daimajia.swipe.adapters.BaseSwipeAdapter: a BaseAdapter of swipe rows, built by generateView and bound by fillValues.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mMode = Attributes.Mode.Single;
    private SwipeLayout mOpenLayout;

    /**
     * In Single mode, a row that opens closes the one open before it.
     */
    private final SwipeLayout.SwipeListener mSingleOpenListener = new SimpleSwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single && mOpenLayout != null && mOpenLayout != layout)
                mOpenLayout.close(true);
            mOpenLayout = layout;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mOpenLayout == layout)
                mOpenLayout = null;
        }
    };

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            // Rows whose layout has no swipe layout (e.g. some date headers) simply do not swipe.
            SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            // A row without a swipe layout is left unbound in this stub; the library throws
            // IllegalStateException instead.
            if (swipeLayout != null)
                swipeLayout.addSwipeListener(mSingleOpenListener);
        }
        fillValues(position, v);
        return v;
    }
}
