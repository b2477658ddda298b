package core;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/** Leanback's row-selection callback under the guide's name. */
public abstract class ChildSelectedListener extends OnChildViewHolderSelectedListener {

    public abstract void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition);

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        onChildSelected(parent, child, position, subposition);
    }
}
