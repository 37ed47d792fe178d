/*
 * Shows a list of ActionItem rows, each an icon and a text resource, backed by an AsyncListDiffer
 * rather than a plain list. onCreateViewHolder inflates item_action_option and puts a ClickHandler
 * of kind 0 on each row. That handler finds the clicked item in the differ's current list and
 * passes it to onItemClick.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.audio.ActionItem;

import com.pellania.addmusictovoice.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ActionListAdapter extends RecyclerView.Adapter {
    /**
     * Kind 2 makes the differ match ActionItems by id. getItemCount and onBindViewHolder both read
     * differ.getCurrentList(), so new data must be submitted through the differ.
     */
    public final AsyncListDiffer differ = new AsyncListDiffer(this, new ItemKindCallback(2));
    /**
     * While null, clicks on rows do nothing.
     */
    public Function1 onItemClick;

    @Override 
    public int getItemCount() {
        List currentList = this.differ.getCurrentList();
        return currentList.size();
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List currentList = this.differ.getCurrentList();
        ActionItem actionItem = (ActionItem) currentList.get(position);
        ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
        actionViewHolder.image.setImageResource(actionItem.imageId);
        TextView textView = actionViewHolder.text;
        textView.setText(actionItem.textId);
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_option, parent, false);
        ActionViewHolder actionViewHolder = new ActionViewHolder(inflate);
        ClickHandler clickHandler = new ClickHandler(0, this, actionViewHolder);
        actionViewHolder.row.setOnClickListener(clickHandler);
        return actionViewHolder;
    }
}
