/*
 * Saves the layout manager's state in a Bundle beside the normal RecyclerView state. On restore it
 * holds that state in a field instead of applying it, and the next setAdapter call applies it to
 * the layout manager and then drops it, so it is used only once.
 */
package com.org.app.lorvelor.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps its layout manager's saved state (the scroll position) until an adapter
 * is set, so a list whose data arrives after a restore comes back at the same place.
 */
public class StatefulRecyclerView extends RecyclerView {

    private static final String SAVED_SUPER_STATE = "super_state";
    private static final String SAVED_LAYOUT_MANAGER = "layout_manager_state";

    /**
     * Pending layout manager state from the last restore; null when there is none or once it has
     * been applied.
     */
    private Parcelable layoutManagerState;

    public StatefulRecyclerView(Context context) {
        super(context);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_SUPER_STATE, super.onSaveInstanceState());
        if (getLayoutManager() != null) {
            bundle.putParcelable(SAVED_LAYOUT_MANAGER, getLayoutManager().onSaveInstanceState());
        }
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The Bundle needs this class loader to unmarshal the layout manager's Parcelable.
            bundle.setClassLoader(getClass().getClassLoader());
            layoutManagerState = bundle.getParcelable(SAVED_LAYOUT_MANAGER);
            // Only the unwrapped super state reaches RecyclerView; a state that is not a Bundle is
            // passed through unchanged.
            state = bundle.getParcelable(SAVED_SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // If no layout manager is set yet, the state stays pending for a later setAdapter call.
        if (layoutManagerState != null && getLayoutManager() != null) {
            getLayoutManager().onRestoreInstanceState(layoutManagerState);
            layoutManagerState = null;
        }
    }
}
